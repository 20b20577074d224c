/*
 * Serializable record of an activity: a title plus plain, mobile and touch URLs, mapped by Gson to
 * JSON keys of those names. It has setters and no getters.
 */
package com.selravan.game.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * [Description] Activity model
 */
public class SelravanActivity implements Serializable {

    /**
     * Must stay unchanged so that copies serialized earlier still read back.
     */
    private static final long serialVersionUID = 2467188424719846537L;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("url")
    private String mUrl;

    @SerializedName("mobileUrl")
    private String mMobileUrl;

    @SerializedName("touchUrl")
    private String mTouchUrl;

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mMobileUrl = mobileUrl;
    }

    public void setTouchUrl(String touchUrl) {
        this.mTouchUrl = touchUrl;
    }
}
