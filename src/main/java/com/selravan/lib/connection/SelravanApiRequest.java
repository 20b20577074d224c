/*
 * Volley request that POSTs a JSON body of the form {"command":..., "params":{...}} and parses the
 * reply with Gson into the caller's entity class. The reply's code field decides which listener
 * callback runs: success goes to onResponse, anything else to onErrorResponse with a
 * SelravanApiError. Caching is off unless the caller enables it. When enabled, an entry lives for
 * at least the client expiry, even if the server's headers say otherwise.
 */
package com.selravan.lib.connection;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.selravan.lib.common.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class SelravanApiRequest<T> extends Request<T> {
    private static final String PROTOCOL_CHARSET = "utf-8";
    private static final int DEFAULT_TIMEOUT_MS = 20000;

    /**
     * One hour in milliseconds (3,600,000). It is used whenever no positive expiry was set.
     */
    protected static final int DEFAULT_CACHE_EXPIRY = 3600 * 1000;

    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    private final Gson mGson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private final Class<T> mResponseObjectClass;

    private String mRequestBody;
    private SelravanListener<T> mListener;

    private Map<String, String> mHeaders;
    private String mCacheKey;
    private int mCacheExpiry;

    protected SelravanApiRequest(String url,
                               String command,
                               Map<String, String> params,
                               Class<T> entityClass,
                               SelravanListener<T> listener,
                               Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.mListener = listener;
        // The body is built here, once, from the command and params as they are at construction
        // time.
        this.mRequestBody = getRequestBody(command, params);
        Log.d("POST : " + url);
        Log.d("RequestBody : " + mRequestBody);
        this.mResponseObjectClass = entityClass;

        // Allows 20 seconds per attempt, with Volley's default retry count and backoff.
        setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        setShouldCache(false);
    }

    private String getRequestBody(String command, Map<String, String> params) {
        RequestJsonObject json = new RequestJsonObject();
        json.setCommand(command);
        json.setParams(params);
        return mGson.toJson(json);
    }

    @Override
    protected void deliverResponse(T response) {
        // T must be a SelravanApiEntity subtype, or this cast throws.
        SelravanApiEntity entity = (SelravanApiEntity) response;
        if (entity.isSuccess()) {
            mListener.onResponse(response);
        } else {
            // The server's error_no and error_message are passed through unformatted. A missing
            // error_no arrives as 0.
            SelravanApiError error = new SelravanApiError(entity.getErrorNo(), entity.getErrorMessage());
            mListener.onErrorResponse(error);
        }
    }

    /**
     * getClientCacheExpiry never returns null, so this override always runs. When the server
     * headers produce no entry, it builds one that lives for the client expiry from now. When the
     * entry from the headers has already expired, it moves both TTLs forward to the same point.
     */
    protected Cache.Entry enforceClientCaching(Cache.Entry entry, NetworkResponse response) {
        if (getClientCacheExpiry() != null) {
            long now = System.currentTimeMillis();
            if (entry == null) {
                entry = new Cache.Entry();
                entry.data = response.data;
                entry.etag = response.headers.get("ETag");
                // For example, with no expiry set, softTtl = now + 3,600,000. ttl is given the
                // same value, so the entry is never served stale while a refresh runs.
                entry.softTtl = now + getClientCacheExpiry();
                entry.ttl = entry.softTtl;
                entry.serverDate = now;
                entry.responseHeaders = response.headers;
            } else if (entry.isExpired()) {
                entry.softTtl = now + getClientCacheExpiry();
                entry.ttl = entry.softTtl;
            }
        }
        return entry;
    }

    @Override
    public byte[] getBody() {
        byte[] body = null;
        try {
            // A null body sends no content; otherwise the JSON string is encoded as UTF-8.
            body = mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    mRequestBody, PROTOCOL_CHARSET);
        }
        return body;
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public String getCacheKey() {
        // Without a custom key, Volley's own key is used instead.
        return mCacheKey != null ? mCacheKey : super.getCacheKey();
    }

    protected Integer getClientCacheExpiry() {
        // A value of 0 means "not set" and gives the one-hour default; any other value is used as
        // given.
        return mCacheExpiry == 0 ? DEFAULT_CACHE_EXPIRY : mCacheExpiry;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Headers set through setHeaders replace Volley's defaults entirely. The OAuth
        // Authorization header is added later by the HTTP stack, not here.
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;
        try {
            String json = new String(response.data, PROTOCOL_CHARSET);
            Log.d("Response Json : " + json);
            // Gson throws on malformed JSON; such failures reach the Volley error listener as a
            // ParseError, never the SelravanListener.
            T entity = mGson.fromJson(json, mResponseObjectClass);
            // An empty body or a JSON null parses to null, which is no reply to deliver.
            result = entity == null ? Response.<T>error(new ParseError(response))
                    : Response.success(entity, enforceClientCaching(HttpHeaderParser.parseCacheHeaders(response), response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            result = Response.error(new ParseError(e));
        } catch (Exception e) {
            e.printStackTrace();
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    public void setCacheExpiry(int cacheExpiry) {
        this.mCacheExpiry = cacheExpiry;
    }

    public void setCacheKey(String cacheKey) {
        this.mCacheKey = cacheKey;
    }

    public void setHeaders(Map<String, String> headers) {
        this.mHeaders = headers;
    }

    /**
     * Shape of the outgoing JSON. Gson leaves out params when it is null, because null fields are
     * skipped by default.
     */
    private class RequestJsonObject {
        @SerializedName("command")
        private String mCommand;

        @SerializedName("params")
        private Map<String, String> mParams = new HashMap<String, String>();

        public void setCommand(String command) {
            this.mCommand = command;
        }

        public void setParams(Map<String, String> params) {
            this.mParams = params;
        }

    }
}
