/*
 * Builds a request to the inspection endpoint. The path is inspection, then an app id, then an
 * optional text id, appended when the base class calls buildEndpoint. The text and format travel
 * in the shared parameter map. getSelravanResponse hands the reply to SelravanInspectionResponse.
 */
package com.selravan.game.api.inspection;

import android.net.Uri;

import com.selravan.game.api.base.SelravanApi;
import com.selravan.game.api.base.SelravanRequest;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * [Description] Inspection API Request
 */

public final class SelravanInspectionRequest extends SelravanRequest<SelravanInspectionResponse> {

    private String mTextId;
    /**
     * Default app segment, written into the path as is by appendEncodedPath.
     */
    private String mAppId = "@app";

    public SelravanInspectionRequest(SelravanApi api) {
        super(api);
    }

    @Override
    protected void buildEndpoint(Uri.Builder uri) {

        // appendPath escapes its argument. The app id and text id go through appendEncodedPath,
        // which leaves them unescaped, so they must already be URL-safe.
        uri.appendPath("inspection");
        uri.appendEncodedPath(mAppId);

        // When the text id is null the path ends at the app segment. For example, with the
        // defaults the path is inspection/@app.
        if (mTextId!=null)
            uri.appendEncodedPath(mTextId);
    }

    @Override
    protected SelravanInspectionResponse getSelravanResponse(HttpResponse response) throws IOException {

        try {
            // An IOException from parsing reaches callers as an unchecked RuntimeException.
            return new SelravanInspectionResponse(this, response);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public String getFormat() {
        return (String) getParameters().get("format");
    }

    public void setFormat(String format) {
        getParameters().put("format", format);
    }

    public String getText() {
        // The text is stored under the "data" parameter key, not "text", so both accessors use
        // that key.
        return (String) getParameters().get("data");
    }

    public void setText(String text) {
        getParameters().put("data", text);
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getTextId() {
        return mTextId;
    }

    public void setTextId(String textId) {
        mTextId = textId;
    }

}
