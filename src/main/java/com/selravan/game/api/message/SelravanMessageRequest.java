/*
 * Builds a request that posts a message. The path is messages, then the guid, then the collection
 * id. The body is the Gson JSON of the SelravanMessage set on the request. getSelravanResponse
 * wraps the reply in a SelravanMessageResponse, which reads nothing from it.
 */
package com.selravan.game.api.message;

import android.net.Uri;

import com.selravan.game.api.base.SelravanApi;
import com.selravan.game.api.base.SelravanRequest;
import com.selravan.game.api.model.SelravanMessage;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * [Description] Message API Request
 */

public class SelravanMessageRequest extends SelravanRequest<SelravanMessageResponse> {

    private SelravanMessage mMessage;
    /**
     * Default guid segment, appended unescaped unless setGuid replaces it.
     */
    private String mGuid = "@me";
    private String mMessageCollectionId = "@outbox";

    public SelravanMessageRequest(SelravanApi api) {
        super(api);
    }

    @Override
    protected String getJson() {
        // The body holds only the message object; the guid and collection go in the path. If no
        // message is set, Gson writes the JSON literal null.
        return getGson().toJson(this.mMessage);
    }

    @Override
    protected void buildEndpoint(Uri.Builder uri) {

        // appendPath escapes "messages". The next two segments are appended raw and must already
        // be URL-safe.
        uri.appendPath("messages");
        uri.appendEncodedPath(mGuid);
        uri.appendEncodedPath(mMessageCollectionId);
    }

    @Override
    protected SelravanMessageResponse getSelravanResponse(HttpResponse response) throws IOException {

        try {
            // An IOException from building the response is rethrown as an unchecked
            // RuntimeException.
            return new SelravanMessageResponse(this, response);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public String getGuid() {
        return mGuid;
    }

    public void setGuid(String guid) {
        mGuid = guid;
    }

    public String getMessageCollectionId() {
        return mMessageCollectionId;
    }

    public void setMessageCollectionId(String messageCollectionId) {
        this.mMessageCollectionId = messageCollectionId;
    }

    public SelravanMessage getMessage() {
        return mMessage;
    }

    public void setMessage(SelravanMessage message) {
        this.mMessage = message;
    }
}
