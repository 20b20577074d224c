package com.selravan.lib.util;

import com.selravan.game.core.SelravanUtil;

/**
 * Settings of the login library. The endpoints are those of the SDK (SelravanUtil).
 */
public final class LibUtil {

    private static boolean sLibDebugLog = false;

    private LibUtil() {
    }

    public static void setLibDebugLog(boolean isDebugLog) {
        sLibDebugLog = isDebugLog;
    }

    public static boolean isLibDebugLog() {
        return sLibDebugLog;
    }

    /**
     * @param environment the environment of the SDK configuration
     * @return the mobile API endpoint of the environment
     */
    public static String getAndroidApiUrl(String environment) {
        return SelravanUtil.getSelravanApiEndpoint(environment);
    }

    /**
     * @param environment the environment of the SDK configuration
     * @param isR18 adult site or not
     * @return the web site's domain of the environment
     */
    public static String getDomain(String environment, boolean isR18) {
        return SelravanUtil.getMenuDomain(environment, isR18);
    }
}
