/*
 * Gson model for one inspected piece of user text, as returned by SelravanInspectionResponse. It
 * holds numeric ids, the text itself, a moderation status and create and modify times. The STATUS_
 * constants give names to the status codes.
 */
package com.selravan.game.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * [Description] Inspection model
 */

public class SelravanUserText implements Serializable {

    private static final long serialVersionUID = -8640663159845435307L;

    /**
     * Accepted / Ok
     */
    public static final int STATUS_COMPLETED = 1;

    /**
     * No longer available / Deleted
     */
    public static final int STATUS_DELETED = 2;

    /**
     * Rejected / Denied
     */
    public static final int STATUS_DENIED = 3;

    /**
     * Pending / Initial status
     */
    public static final int STATUS_PENDING = 0;


    /**
     * Parsed as an int, while SelravanInspectionRequest takes the text id as a string path
     * segment. Convert with String.valueOf when building a follow-up request.
     */
    @SerializedName("textId")
    private int mTextId;

    /**
     * Also an int. A missing key gives 0.
     */
    @SerializedName("appId")
    private int mAppId;

    @SerializedName("authorId")
    private int mAuthorId;

    @SerializedName("ownerId")
    private int mOwnerId;

    /**
     * The text under inspection, sent by SelravanInspectionRequest under the same "data" key.
     */
    @SerializedName("data")
    private String mData;

    /**
     * Default: 0
     * 1 - Accepted / Ok
     * 2 - No longer available / Deleted
     * 3 - Rejected / Denied
     */
    @SerializedName("status")
    private int mStatus;

    /**
     * Creation time from the JSON key "ctime". Null when absent.
     */
    @SerializedName("ctime")
    private Date mCreatedTime;

    /**
     * Last-modified time from the JSON key "mtime". Null when absent.
     */
    @SerializedName("mtime")
    private Date mModifiedTime;

    public int getTextId() {
        return mTextId;
    }

    public void setTextId(int textId) {
        this.mTextId = textId;
    }

    public int getAppId() {
        return mAppId;
    }

    public void setAppId(int appId) {
        this.mAppId = appId;
    }

    public int getAuthorId() {
        return mAuthorId;
    }

    public void setAuthorId(int authorId) {
        this.mAuthorId = authorId;
    }

    public int getOwnerId() {
        return mOwnerId;
    }

    public void setOwnerId(int ownerId) {
        this.mOwnerId = ownerId;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        this.mData = data;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public Date getCreatedTime() {
        return mCreatedTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.mCreatedTime = createdTime;
    }

    public Date getModifiedTime() {
        return mModifiedTime;
    }

    public void setModifiedTime(Date modifiedTime) {
        this.mModifiedTime = modifiedTime;
    }
}
