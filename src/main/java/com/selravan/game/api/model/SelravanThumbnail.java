/*
 * Read-only thumbnail holding an id and an image URL, filled by Gson from the JSON keys id and
 * url.
 */
package com.selravan.game.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * [Description] Thumbnail model
 */
public class SelravanThumbnail implements Serializable {

    private static final long serialVersionUID = 6309217743582211374L;

    @SerializedName("id")
    private String mId;

    @SerializedName("url")
    private String mUrl;

    public String getId() {
        return mId;
    }

    public String getUrl() {
        return mUrl;
    }
}
