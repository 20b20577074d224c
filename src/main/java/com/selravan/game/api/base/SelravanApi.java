/*
 * Base of the API classes, which build, sign and send HTTP requests. Each instance gets its own
 * OAuth consumer from SelravanSdkCore when constructed. A method name and URL become an Apache
 * HttpClient request, which is signed with that consumer and sent through the SDK's default
 * client. One SelravanBatchApi, created on first use, is shared through a static field.
 */
package com.selravan.game.api.base;

import com.selravan.game.core.SelravanSdkCore;

import java.security.InvalidParameterException;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.exception.OAuthException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Base of the APIs: makes, signs and sends the requests with its own OAuth consumer.
 */
public abstract class SelravanApi {

    /**
     * Null until the first getBatchApi call; after that the same instance is returned every time.
     */
    private static SelravanBatchApi sBatchApi;

    private final OAuthConsumer mConsumer;

    public SelravanApi() {
        mConsumer = SelravanSdkCore.newConsumer();
    }

    /**
     * The API signed with the consumer key alone, for calls without a user.
     *
     * @return the batch api
     */
    public static SelravanBatchApi getBatchApi() {
        if (sBatchApi == null) {
            sBatchApi = new SelravanBatchApi();
        }
        return sBatchApi;
    }

    protected OAuthConsumer getConsumer() {
        return mConsumer;
    }

    /**
     * The method name is matched without regard to case, so "get" and "GET" both give HttpGet. Any
     * other name, such as "PATCH", throws InvalidParameterException.
     */
    HttpRequestBase newHttpRequest(String method, String url) {
        if ("GET".equalsIgnoreCase(method)) {
            return new HttpGet(url);
        } else if ("POST".equalsIgnoreCase(method)) {
            return new HttpPost(url);
        } else if ("PUT".equalsIgnoreCase(method)) {
            return new HttpPut(url);
        } else if ("DELETE".equalsIgnoreCase(method)) {
            return new HttpDelete(url);
        }
        throw new InvalidParameterException("unsupported method: " + method);
    }

    HttpClient getHttpClient() {
        return SelravanSdk.getDefaultHttpClient();
    }

    /**
     * The consumer adds the OAuth parameters and signature to the request. A checked
     * OAuthException is rethrown unchecked, so callers need no throws clause.
     */
    void signRequest(HttpRequestBase request) {
        try {
            mConsumer.sign(request);
        } catch (OAuthException e) {
            throw new IllegalStateException(e);
        }
    }
}
