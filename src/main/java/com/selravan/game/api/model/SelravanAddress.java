/*
 * Read-only address of a person, with country, region and locality filled by Gson from the JSON
 * keys of those names. Serializable, with getters only.
 */
package com.selravan.game.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * [Description] Address of a person
 */
public class SelravanAddress implements Serializable {

    private static final long serialVersionUID = -2231570869015573504L;

    @SerializedName("country")
    private String mCountry;

    @SerializedName("region")
    private String mRegion;

    @SerializedName("locality")
    private String mLocality;

    public String getCountry() {
        return mCountry;
    }

    public String getRegion() {
        return mRegion;
    }

    public String getLocality() {
        return mLocality;
    }
}
