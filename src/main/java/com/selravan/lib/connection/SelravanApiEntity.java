/*
 * Base type for API replies that Gson fills from the JSON keys code, error_no, error_message and
 * result. Subclasses turn the raw result map into their own fields through parseResult.
 */
package com.selravan.lib.connection;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public abstract class SelravanApiEntity {

    @SerializedName("code")
    private String mCode;

    @SerializedName("error_no")
    private int mErrorNo;

    @SerializedName("error_message")
    private String mErrorMessage;

    @SerializedName("result")
    private Map<String, Object> mResult;

    public abstract void parseResult();

    public String getCode() {
        return mCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public int getErrorNo() {
        return mErrorNo;
    }

    public Map<String, Object> getResult() {
        return mResult;
    }

    /**
     * Only the exact code "ok" counts as success; a missing code (null) counts as failure.
     */
    public boolean isSuccess() {
        return null == getCode() ? false : getCode().equals("ok");
    }

}
