/*
 * Keeps one process-wide Volley queue whose HTTP stack signs requests with OAuth. The first call
 * creates it; after that, every call returns the same queue and ignores its arguments. The
 * development flag only decides whether the stack gets a socket factory from a fresh TLS context.
 */
package com.selravan.lib.connection;

import android.content.Context;
import android.util.AndroidRuntimeException;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public final class SelravanRequestHolder {

    private static RequestQueue sRequestQueue;

    private static SSLSocketFactory getDevelopmentSocketFactory() {
        try {
            // init with three nulls uses the platform's default key managers, trust managers and
            // random source. A missing TLS provider or a setup failure is rethrown as an unchecked
            // AndroidRuntimeException.
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);

            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            throw new AndroidRuntimeException(e);
        } catch (KeyManagementException e) {
            throw new AndroidRuntimeException(e);
        }
    }

    public static RequestQueue newRequestQueue(Context context,
                                               boolean isDevelopment,
                                               String consumerKey,
                                               String consumerSecret) {
        // The first call's context, flag and consumer credentials fix the queue for the rest of
        // the process.
        if (sRequestQueue == null) {
            if (isDevelopment) {
                sRequestQueue = Volley.newRequestQueue(context,
                        new OAuthPostHurlStack(consumerKey, consumerSecret, getDevelopmentSocketFactory()));
            } else {
                sRequestQueue = Volley.newRequestQueue(context,
                        new OAuthPostHurlStack(consumerKey, consumerSecret));
            }
        }

        return sRequestQueue;
    }

}
