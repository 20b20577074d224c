/*
 * Writes debug text to the platform log only in development mode, and stays silent if the SDK
 * settings are not yet initialized.
 */
package com.selravan.game.common;

import com.selravan.game.api.base.SelravanSdk;
import com.selravan.game.api.exception.SelravanSdkNotInitializedException;

public final class Log {
    public static void d(String text) {
        try {
            if (SelravanSdk.getSettings().isDevelopmentMode()) {
                android.util.Log.d("com.selravan.game", text);
            }
        } catch (SelravanSdkNotInitializedException e) {
        }
    }
}
