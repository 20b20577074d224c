/*
 * Link attached to a message. Its value and type are set once in the constructor and written by
 * Gson under the keys value and type.
 */
package com.selravan.game.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * [Description] Link of a message
 */
public class SelravanUrl implements Serializable {

    private static final long serialVersionUID = -4975306617325416092L;

    @SerializedName("value")
    private String mValue;

    @SerializedName("type")
    private String mType;

    public SelravanUrl(String value, String type) {
        this.mValue = value;
        this.mType = type;
    }
}
