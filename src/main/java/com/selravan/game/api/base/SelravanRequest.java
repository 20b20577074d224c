/*
 * Base for every social API call. A subclass adds its path in buildEndpoint, and execute then
 * builds the URL from the configured endpoint. Parameters go into the query for GET and DELETE, or
 * into a JSON body when the HTTP request can carry one. The request is signed through the owning
 * api, sent on the calling thread, and the HttpResponse is handed back to the subclass to wrap.
 * executeAsync runs the same path in an AsyncTask and reports through a listener.
 */
package com.selravan.game.api.base;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selravan.game.common.Log;
import com.selravan.game.core.SelravanSdkCore;
import com.selravan.game.core.SelravanUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;

public abstract class SelravanRequest<T extends SelravanResponse<?>> {

    /** our own api **/
    private SelravanApi mApi;

    /** the rest api method, default value is get **/
    private String mMethod = "GET";

    /**
     * For GET and DELETE these become query values. For other methods the default getJson
     * serializes this whole map as the body.
     */
    private Map<String, Object> mParameters = new HashMap<String, Object>();

    /**
     * Java field names are written in lower case with underscores in the JSON, unless a field
     * overrides this with SerializedName.
     */
    private final Gson mGson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    /**
     * Constructs a new opensocial api request.
     * 
     * @param api the api used to create, sign and send the request
     */
    public SelravanRequest(SelravanApi api) {
        mApi = api;
    }

    protected abstract void buildEndpoint(Uri.Builder uri);

    /**
     * Executes the request synchronously. The current thread is blocked while the request is sent to the server.
     * 
     * @return the base response object
     */
    public T execute() throws IOException {
        // The order matters: base URI, subclass path, query, HTTP object, body, and signing last,
        // so the signer sees the final URL and body.
        Uri.Builder uri = getBaseUri();

        buildEndpoint(uri);

        // The method is compared case-insensitively. Null values are skipped, and empty lists are
        // left out. For example, a key pid holding a list of a and b becomes one pid parameter
        // with the text a,b. Because the map is a HashMap, the order of query parameters is not
        // fixed.
        if (mMethod.equalsIgnoreCase("get") || mMethod.equalsIgnoreCase("delete")) {
            for (Map.Entry<String, Object> set : mParameters.entrySet()) {

                if (set.getValue() != null) {
                    if (set.getValue() instanceof List<?>) {
                        List<?> list = (List<?>) set.getValue();
                        if (!list.isEmpty()) {
                            uri.appendQueryParameter(set.getKey(), SelravanUtil.join(list, ","));
                        }
                    } else if (set.getValue() instanceof Iterable<?>) {
                        uri.appendQueryParameter(set.getKey(), SelravanUtil.join(((Iterable<?>) set.getValue()), ","));

                    } else {
                        uri.appendQueryParameter(set.getKey(), set.getValue().toString());
                    }
                }
            }
        }

        String url = uri.build().toString();
        Log.d(mMethod + ":" + url);
        HttpRequestBase request = mApi.newHttpRequest(mMethod, url);
        // Hook for subclasses to adjust the request before the body is added and before signing.
        prepareRequest(request);

        if (request instanceof HttpEntityEnclosingRequestBase) {
            preparePostOrPutRequest((HttpEntityEnclosingRequestBase) request);
        }

        signRequest(request);

        for (Header h : request.getAllHeaders()) {
            Log.d(" " + h.getName() + " -> " + h.getValue());
        }

        // Blocks until the server replies. The raw response is then turned into the typed result
        // by the subclass.
        HttpResponse response = mApi.getHttpClient().execute(request);
        return getSelravanResponse(response);
    }

    protected abstract T getSelravanResponse(HttpResponse response) throws IOException;

    protected void preparePostOrPutRequest(HttpEntityEnclosingRequestBase request) throws UnsupportedEncodingException {
        String json = getJson();

        Log.d("post json : " + json);

        // Only entity-enclosing methods such as POST and PUT get here. The JSON is encoded as
        // UTF-8 and labelled application/json.
        StringEntity entity = new StringEntity(json, "UTF8");
        entity.setContentType("application/json");
        request.setEntity(entity);
    }

    protected void signRequest(HttpRequestBase request) {
        mApi.signRequest(request);
    }

    /**
     * Execute the request asynchronously.
     * 
     * @param callback the event callback
     */
    public void executeAsync(final SelravanRequestEventListener<T> callback) {
        // The AsyncTask is created and started from the main looper, so onPostExecute and
        // onComplete always run on the UI thread whatever thread called executeAsync.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {

                AsyncTask<Void, Void, T> task = new AsyncTask<Void, Void, T>() {
                    @Override
                    protected void onCancelled() {
                        super.onCancelled();
                    }

                    @Override
                    protected void onPostExecute(T result) {
                        callback.onComplete(result);
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected void onProgressUpdate(Void... values) {
                        super.onProgressUpdate(values);
                    }

                    @Override
                    protected T doInBackground(Void... params) {
                        // onSuccess and onError run on the background thread. onComplete runs
                        // later on the UI thread and gets null when an exception was handled. If
                        // onException returns false, the exception is rethrown on the worker
                        // thread.
                        T response = null;
                        try {
                            response = SelravanRequest.this.execute();
                            if (response.isSuccess())
                                callback.onSuccess(response);
                            else
                                callback.onError(response);
                        } catch (Exception e) {
                            if (!callback.onException(e))
                                throw new RuntimeException(e);
                            response = null;
                        }

                        return response;
                    }
                };

                task.execute();
            }
        });

    }

    /**
     * Gets the base uri builder by preset the settings scheme, authority and the app's endpoint
     * 
     * @return the base uri builder
     */
    protected Uri.Builder getBaseUri() {
        // Scheme, host and base path come from the SDK's endpoint settings, and the host is set
        // without further encoding. buildEndpoint then appends below this path.
        Uri.Builder uri = new Uri.Builder();
        uri.scheme(SelravanSdkCore.getSocialApiEndpoints().getScheme());
        uri.encodedAuthority(SelravanSdkCore.getSocialApiEndpoints().getHost());
        uri.path(SelravanSdkCore.getSocialApiEndpoints().getEndpoint());
        return uri;
    }

    /**
     * Prepare the request for further operations
     * 
     * @param request the http request
     */
    protected void prepareRequest(HttpRequest request) {

    }

    /**
     * Get the json string of the parameters
     * 
     * @return the json
     */
    protected String getJson() {
        // Default body: the parameter map as JSON. Subclasses with a model object override this.
        return mGson.toJson(mParameters);
    }

    /**
     * Http request method
     * 
     * @return the method
     */
    public String getMethod() {
        return mMethod;
    }

    public void setMethod(String method) {
        // Null is rejected. Any other text is accepted and is only matched against get and delete
        // in execute.
        if (method == null)
            throw new InvalidParameterException();

        mMethod = method;
    }

    SelravanApi getApi() {
        return mApi;
    }

    protected Map<String, Object> getParameters() {
        return mParameters;
    }

    protected Gson getGson() {
        return mGson;
    }

}
