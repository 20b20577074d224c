/*
 * Builds the call that posts an activity: the path is activities/guid/selector, plus the app id
 * when one is set, and the body is the activity serialized to JSON. The reply is wrapped in a
 * SelravanActivityResponse. A read failure while building that reply is rethrown unchecked.
 */
package com.selravan.game.api.activity;

import android.net.Uri;

import com.selravan.game.api.base.SelravanApi;
import com.selravan.game.api.base.SelravanRequest;
import com.selravan.game.api.model.SelravanActivity;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class SelravanActivityRequest extends SelravanRequest<SelravanActivityResponse> {
    /** the target user id **/
    private String mGuid = "@me";

    // default value @self
    private String mSelector = "@self";

    /** the openSocial app id **/
    private String mAppId;

    // the activity
    private SelravanActivity mActivity;

    public SelravanActivityRequest(SelravanApi api) {
        super(api);
    }

    @Override
    protected String getJson() {
        // Overrides the base body so the activity object is sent instead of the parameter map. If
        // no activity was set, Gson writes the text null.
        return getGson().toJson(mActivity);
    }

    @Override
    protected void buildEndpoint(Uri.Builder uri) {
        uri.appendPath("activities");

        // The segments are appended without escaping, so tokens such as @me pass as written. With
        // the defaults and app id 42, the path ends in activities/@me/@self/42.
        uri.appendEncodedPath(mGuid);

        uri.appendEncodedPath(mSelector);

        if (mAppId != null) {
            uri.appendEncodedPath(mAppId);
        }

    }

    @Override
    protected SelravanActivityResponse getSelravanResponse(HttpResponse response) throws IOException {
        try {
            // The IOException is rethrown as a RuntimeException. In executeAsync it is still
            // caught by the generic Exception handler and passed to onException.
            return new SelravanActivityResponse(this, response);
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

    public String getSelector() {
        return mSelector;
    }

    public void setSelector(String selector) {
        mSelector = selector;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public SelravanActivity getActivity() {
        return mActivity;
    }

    public void setActivity(SelravanActivity activity) {
        mActivity = activity;
    }
}
