/*
 * Gson-filled version settings from the config reply: version code, description, force-update flag
 * and the URL to update from.
 */
package com.selravan.game.core.api.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The class with version configuration.
 */
public class VersionConfig implements Serializable {

    private static final long serialVersionUID = -3513413248204924617L;

    private static final int FORCE_UPDATE_FLAG_TRUE = 1;

    private static final int FORCE_UPDATE_FLAG_FALSE = 0;

    @SerializedName("code")
    private int mCode;
    @SerializedName("description")
    private String mDescription;
    /**
     * Numeric flag from the server; read through isForceUpdate rather than directly.
     */
    @SerializedName("is_force_update")
    private int isForceUpdateFlag;
    @SerializedName("update_url")
    private String mUpdateUrl;

    public int getCode() {
        return mCode;
    }

    public String getDescription() {
        return mDescription;
    }

    public boolean isForceUpdate() {
        // Only 1 means a forced update; 0 and any other value mean it is not forced.
        return isForceUpdateFlag == FORCE_UPDATE_FLAG_TRUE;
    }

    public String getUpdateUrl() {
        return mUpdateUrl;
    }
}
