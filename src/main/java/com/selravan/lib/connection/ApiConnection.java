/*
 * Checks a caller's request parameters against a list of required names, then builds a JSON POST
 * request and puts it on a shared Volley queue. Call setRequiredParamNames before any connection
 * call, because isCheckData reads that array. Call setEnvironment and setConsumer before the first
 * connection call too: the queue is created once, from the environment and consumer values held at
 * that moment. Successful replies and API-level failures go to the SelravanListener. Transport and
 * parse failures go to the error listener.
 */
package com.selravan.lib.connection;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selravan.lib.common.SelravanCommonUtil;
import com.selravan.lib.util.LibUtil;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

public class ApiConnection<T> {
    /**
     * Holds a code and a message. When validation fails, connection shows them as "A system error
     * has occurred.(A001)".
     */
    public static final String[] API_PARAMS_ERR = {"A001", "A system error has occurred."};

    protected SelravanListener<T> mListener;

    Context mContext;
    private String mCommand;
    private Map<String, String> mParams;
    private Class<T> mEntity;
    private String mEnvironment;
    private String mConsumerKey;
    private String mConsumerSecret;
    private String[] mRequiredParamNames;
    private RequestQueue mQueue;

    /**
     * Default handler for transport and parse failures. It prints the stack trace and shows the
     * error text in a long toast, using mContext.
     */
    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            Toast.makeText(mContext,
                    "Error:" + error.toString(),
                    Toast.LENGTH_LONG).show();
        }
    };

    public ApiConnection(Context context,
                         String command,
                         Map<String, String> params,
                         Class<T> entity,
                         SelravanListener<T> listener) {
        this.mContext = context;
        this.mCommand = command;
        this.mParams = params;
        this.mEntity = entity;
        this.mListener = listener;
    }

    /**
     * Same as the first constructor, but the caller's handler replaces the default toast handler
     * for transport and parse failures.
     */
    public ApiConnection(Context context,
                         String command,
                         Map<String, String> params,
                         Class<T> entity,
                         SelravanListener<T> listener,
                         Response.ErrorListener errorListener) {
        this.mContext = context;
        this.mCommand = command;
        this.mParams = params;
        this.mEntity = entity;
        this.mListener = listener;
        this.mErrorListener = errorListener;
    }

    public boolean connection() {
        return connection(true);
    }

    public boolean connection(boolean showToast) {
        return connection(showToast, false, 0);
    }

    /**
     * Returns true once the request is queued, not when a reply arrives. It returns false when the
     * parameters fail isCheckData; nothing is sent in that case. cacheExpiry is only used when
     * shouldCache is true; a value of 0 is later turned into the one-hour default by the request.
     */
    public boolean connection(boolean showToast, boolean shouldCache, int cacheExpiry) {
        boolean result = false;
        if (isCheckData(mParams)) {
            // mQueue belongs to this instance, but SelravanRequestHolder hands back one
            // process-wide queue. After the first creation, this instance's environment and
            // consumer arguments have no effect on it.
            if (mQueue == null) {
                mQueue = SelravanRequestHolder.newRequestQueue(
                        mContext,
                        SelravanCommonUtil.isDevelopmentMode(mEnvironment),
                        mConsumerKey,
                        mConsumerSecret);
            }
            final SelravanApiRequest<T> request = new SelravanApiRequest<T>(
                    LibUtil.getAndroidApiUrl(mEnvironment),
                    mCommand,
                    mParams,
                    mEntity,
                    mListener,
                    mErrorListener);
            if (shouldCache) {
                request.setShouldCache(shouldCache);
                request.setCacheExpiry(cacheExpiry);
                // The key joins the command with the map's toString. For example, command "login"
                // with {id=1} gives "login{id=1}", so equal commands and maps that print the same
                // share one cache entry.
                request.setCacheKey(mCommand + mParams);
            }
            mQueue.add(request);
            result = true;
        } else {
            if (showToast) {
                Toast.makeText(mContext, String.format("%s(%s)", API_PARAMS_ERR[1], API_PARAMS_ERR[0]), Toast.LENGTH_LONG).show();
            }
        }
        return result;
    }

    public String[] getRequiredParamNames() {
        return mRequiredParamNames;
    }

    /**
     * Counts the map keys that appear among the required names, and marks the result invalid if
     * any of those values is empty. For example, required {"id","name"} with {id=1, name=""}
     * counts 2 but is invalid, so it returns false; {id=1} alone counts 1 < 2, so it also returns
     * false. An empty required array always passes. A name repeated in the array can never be
     * matched twice, because map keys are unique.
     */
    public boolean isCheckData(Map<String, String> params) {
        boolean result = false;
        boolean isValid = true;
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        int length = 0;
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (Arrays.asList(mRequiredParamNames).contains(entry.getKey())) {
                length++;
                isValid = SelravanCommonUtil.isEmpty(entry.getValue()) ? false : isValid;
            }
        }
        if (length >= mRequiredParamNames.length) {
            result = isValid;
        }
        return result;
    }

    public void setConsumer(String consumerKey, String consumerSecret) {
        this.mConsumerKey = consumerKey;
        this.mConsumerSecret = consumerSecret;
    }

    public void setEnvironment(String environment) {
        this.mEnvironment = environment;
    }

    public void setRequiredParamNames(String[] requiredParamNames) {
        this.mRequiredParamNames = requiredParamNames;
    }
}
