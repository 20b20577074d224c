/*
 * Gson model for one ignorelist entry, holding the owner and target ids, both as strings.
 */
package com.selravan.game.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * [Description] Ignorelist model
 */
public class SelravanIgnorelistItem implements Serializable {

    private static final long serialVersionUID = -1286815963632649133L;

    /**
     * Filled from the JSON key "id".
     */
    @SerializedName("id")
    private String mOwnerId;

    /**
     * Filled from the JSON key "ignorelistId". Renaming the Java field is harmless, but changing
     * this annotation breaks parsing.
     */
    @SerializedName("ignorelistId")
    private String mTargetId;

    public String getOwnerId() {
        return mOwnerId;
    }

    public void setOwnerId(String mOwnerId) {
        this.mOwnerId = mOwnerId;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public void setTargetId(String mTargetId) {
        this.mTargetId = mTargetId;
    }
}
