/*
 * Mutable holder for SDK-wide flags and the signed-in user's identifiers. SelravanSdkCore keeps
 * one shared instance: it fills the adult and maintenance flags from the config response and the
 * user id from initializeUser. Fields start as false and null until those calls run, and the
 * static strings are fixed constants.
 */
package com.selravan.game.core;

public class SelravanCoreSetting {
    public static final CharSequence[] COOKIE_DOMAINS = new CharSequence[]{"selravan.net", "selravan.com"};

    public static final String COOKIE_NUTAKUID = "NUTAKUID";
    public static final String CUSTOM_HEADER_KEY = "NATIVE-APP-TYPE";
    public static final String CUSTOM_HEADER_OS_NAME = "Android";
    public static final String CUSTOM_HEADER_PACKAGE_NAME = "com.selravan.game";
    public static final String CUSTOM_HEADER_SDK_VERSION = "1.2.4";
    private boolean isAdult;
    private boolean isMaintenance;
    /** userId*/
    private String mUserId;
    /** sessionId */
    private String mSessionId;

    public boolean isAdult() {
        return isAdult;
    }

    public void setAdult(boolean adult) {
        this.isAdult = adult;
    }

    public boolean isMaintenance() {
        return isMaintenance;
    }

    public void setMaintenance(boolean maintenance) {
        this.isMaintenance = maintenance;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }
}
