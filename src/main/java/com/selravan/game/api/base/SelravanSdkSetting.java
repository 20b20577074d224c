/*
 * Holds the configuration values parsed by SelravanSdk.initialize and validates the required keys
 * as it is built. appId, gameName and mainActivity must be present or construction throws, while
 * environment falls back to release. Building an instance also switches the library's debug
 * logging according to that environment. User id and adult status are not stored here; they are
 * read from the core settings on every call.
 */
package com.selravan.game.api.base;

import com.selravan.game.api.exception.SelravanSdkInitializationException;
import com.selravan.game.core.SelravanSdkCore;
import com.selravan.lib.common.SelravanCommonUtil;
import com.selravan.lib.util.LibUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * An object class for Selravan SDK configuration.
 */
public class SelravanSdkSetting implements Serializable {
    private static final long serialVersionUID = -3425318789280368847L;

    private static final String     CONFIG_KEY_APPID        = "appId";
    private static final String     CONFIG_KEY_GAMENAME     = "gameName";
    private static final String     CONFIG_KEY_ENVIRONMENT  = "environment";
    private static final String     CONFIG_KEY_MAINACTIVITY = "mainActivity";

    private String      mAppId;
    private String      mGameName;
    private String      mMainClassName;
    private String      mEnvironment;

    /**
     * Creates an instance.
     * @param config A map of key-value pairs which represents setting values.
     */
    public SelravanSdkSetting(Map<String, String> config) {
        String appId = config.get(CONFIG_KEY_APPID);
        if (appId == null) {
            throw new SelravanSdkInitializationException("appId is not found in Selravan_asdk_configuration.xml.");
        }
        mAppId = appId;

        String gameName = config.get(CONFIG_KEY_GAMENAME);
        if (gameName == null) {
            throw new SelravanSdkInitializationException("gameName is not found in Selravan_asdk_configuration.xml.");
        }
        mGameName = gameName;

        // environment is optional; with no value it becomes release, which isDevelopmentMode
        // treats as not in development.
        mEnvironment = config.get(CONFIG_KEY_ENVIRONMENT);
        if (mEnvironment == null) {
            mEnvironment = "release";
        }
        // Global side effect: each construction resets the library debug-log switch.
        LibUtil.setLibDebugLog(SelravanCommonUtil.isDevelopmentMode(mEnvironment));

        String activity = config.get(CONFIG_KEY_MAINACTIVITY);
        if (activity == null) {
            throw new SelravanSdkInitializationException("mainActivity is not found in Selravan_asdk_configuration.xml.");
        }
        mMainClassName = activity;
    }

    public String getMainClassName() {
        return mMainClassName;
    }

    public String getGameName() {
        return mGameName;
    }

    public String getEnvironment() {
        return mEnvironment;
    }

    /**
     * Check if the application is under development, verification or sandbox.
     * @return {@code true} if under development, verification or sandbox, otherwise {@code false}.
     */
    public boolean isDevelopmentMode() {
        // Only exact, case-sensitive matches count; for example, Develop or production yields
        // false.
        return  (getEnvironment().equals("develop") ||
                 getEnvironment().equals("verification") ||
                 getEnvironment().equals("sandbox") );
    }

    public String getAppId() {
        return mAppId;
    }

    /**
     * Not cached: each call goes through SelravanSdkCore, so the value follows the core's current
     * settings.
     */
    public String getUserId() {
        return SelravanSdkCore.getSettings().getUserId();
    }

    public boolean isAdult() {
        return SelravanSdkCore.getSettings().isAdult();
    }

}
