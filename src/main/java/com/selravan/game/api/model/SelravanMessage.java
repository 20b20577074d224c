/*
 * Gson model for a message: title, body, recipients and attached URLs. SelravanMessageRequest
 * serializes it as the request body, so the annotated keys decide what the server receives.
 */
package com.selravan.game.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * [Description] Message model
 */

public class SelravanMessage implements Serializable {

    private static final long serialVersionUID = -35879094823174902L;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("body")
    private String mBody;

    /**
     * Recipients are plain string ids. A null list is left out of the JSON, since Gson skips null
     * fields by default.
     */
    @SerializedName("recipients")
    private List<String> mRecipients;

    /**
     * Attached links as SelravanUrl objects, serialized under "urls".
     */
    @SerializedName("urls")
    private List<SelravanUrl> mUrls;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        this.mBody = body;
    }

    public List<String> getRecipients() {
        return mRecipients;
    }

    public void setRecipients(List<String> recipients) {
        this.mRecipients = recipients;
    }

    public List<SelravanUrl> getUrls() {
        return mUrls;
    }

    public void setUrls(List<SelravanUrl> urls) {
        this.mUrls = urls;
    }
}
