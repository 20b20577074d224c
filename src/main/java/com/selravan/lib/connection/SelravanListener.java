package com.selravan.lib.connection;

import com.android.volley.Response;

/**
 * Adds a callback for API replies whose code is not "ok" to Volley's success listener; network and
 * parse failures still go to the separate Volley ErrorListener.
 */
public interface SelravanListener<T> extends Response.Listener<T> {
    void onErrorResponse(SelravanApiError error);
}
