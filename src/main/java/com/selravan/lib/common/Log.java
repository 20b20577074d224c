package com.selravan.lib.common;

import com.selravan.lib.util.LibUtil;

/**
 * Debug log of the login library, written only when {@link LibUtil#setLibDebugLog(boolean)} is on.
 */
public final class Log {
    private Log() {
    }

    public static void d(String text) {
        if (LibUtil.isLibDebugLog()) {
            android.util.Log.d("com.selravan.lib", text);
        }
    }
}
