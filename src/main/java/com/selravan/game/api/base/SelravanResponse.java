/*
 * Base wrapper for a server reply. The constructor records the status code and reads the whole
 * body as UTF-8 text. The body is kept as the error message when the status is not 2xx, and it is
 * always passed to the subclass's loadJson. Subclasses use the shared Gson and the entry helpers
 * to parse.
 */
package com.selravan.game.api.base;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.selravan.game.common.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public abstract class SelravanResponse<T extends SelravanRequest<?>> {

    private T mSourceRequest;

    /** the response code **/
    private int mResponseCode;

    /** the error message if the request failed **/
    private String mErrorMessage;

    private final Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd")
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    /** our own api **/
    private SelravanApi mApi;

    public SelravanResponse(T sourceRequest, HttpResponse response) throws IOException {
        mApi = sourceRequest.getApi();
        mSourceRequest = sourceRequest;
        mResponseCode = response.getStatusLine().getStatusCode();

        Log.d("Response Code: " + mResponseCode);
        
        // The entity is consumed here, so the body can be read only once, by this constructor.
        String json = EntityUtils.toString(response.getEntity(), "UTF-8");

        Log.d("json : " + json);

        if (!isSuccess())
            mErrorMessage = json;

        // Runs inside the base constructor, before any subclass field initializers. Values set in
        // loadJson to fields with initializers are overwritten afterward.
        loadJson(json);

    }

    protected abstract void loadJson(String json);

    public boolean isSuccess() {
        // Integer division keeps only the hundreds digit: 200 and 204 give 2 and succeed, while
        // 302 and 404 do not.
        return mResponseCode / 100 == 2;
    }

    public T getSourceRequest() {
        return mSourceRequest;
    }

    SelravanApi getApi() {
        return mApi;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    protected void setErrorMessage(String message) {
        mErrorMessage = message;
    }

    protected Gson getGson() {
        return mGson;
    }

    protected boolean isEntryEmpty(String json) {
        // Plain text checks, not parsing. They match only when there is no whitespace between the
        // colon and the bracket or brace.
        return !json.contains("\"entry\":[") && !json.contains("\"entry\":{");
    }

    protected boolean isEntryList(String json) {
        return json.contains("\"entry\":[");
    }

    /**
     * Base for parsed reply bodies, holding the paging fields. Their camel-case JSON names
     * override the underscore naming policy.
     */
    public static abstract class JsonParserObject {
        @SerializedName("totalResults")
        private int mTotalResults;
        @SerializedName("itemsPerPage")
        private int mItemsPerPage;
        @SerializedName("startIndex")
        private int mStartIndex;

        protected JsonParserObject() {

        }

        public int getTotalResults() {
            return mTotalResults;
        }

        public int getItemsPerPage() {
            return mItemsPerPage;
        }

        public int getStartIndex() {
            return mStartIndex;
        }
    }
}
