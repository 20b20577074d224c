/*
 * Signpost signing strategy that writes the signature into an Authorization header of the form
 * OAuth realm="...", oauth_a="...", oauth_b="...". Only oauth_ and xoauth_ parameters go into the
 * header, in alphabetical order, with the signature added among them. The header is set on the
 * request and also returned.
 */
package com.selravan.lib.connection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;

import oauth.signpost.OAuth;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.http.HttpRequest;
import oauth.signpost.signature.SigningStrategy;

public class SelravanSigningStrategy implements SigningStrategy {

    private static final long serialVersionUID = -680898686056443270L;

    private static HttpParameters getOAuthParameters(HttpParameters requestParameters) {
        HttpParameters params = new HttpParameters();
        for (Map.Entry<String, SortedSet<String>> entry : requestParameters.entrySet()) {
            String key = entry.getKey();
            // Other request parameters, such as query values, are signed but left out of the
            // header.
            if (key.startsWith("oauth_") || key.startsWith("xoauth_")) {
                params.put(key, entry.getValue());
            }
        }
        return params;
    }

    @Override
    public String writeSignature(String signature, HttpRequest request, HttpParameters requestParameters) {
        StringBuilder sb = new StringBuilder();
        sb.append("OAuth ");

        // When present, realm always comes first, before the sorted OAuth parameters.
        if (requestParameters.containsKey("realm")) {
            sb.append(requestParameters.getAsHeaderElement("realm"));
            sb.append(", ");
        }

        HttpParameters oauthParams = getOAuthParameters(requestParameters);
        // The true flag asks Signpost to percent-encode the signature before it is stored.
        oauthParams.put(OAuth.OAUTH_SIGNATURE, signature, true);

        ArrayList<String> parameterKeys = new ArrayList<String>();
        parameterKeys.addAll(oauthParams.keySet());
        // Sorting fixes the order; for example, oauth_consumer_key comes before oauth_nonce, and
        // oauth_signature comes after oauth_nonce but before oauth_timestamp.
        Collections.sort(parameterKeys);
        for (Iterator<String> i = parameterKeys.iterator(); i.hasNext(); ) {
            String oauthParameterName = i.next();
            String headerElement = oauthParams.getAsHeaderElement(oauthParameterName);
            sb.append(headerElement);
            if (i.hasNext()) {
                sb.append(", ");
            }
        }
        String result = sb.toString();
        OAuth.debugOut("Auth Header", result);
        request.setHeader(OAuth.HTTP_AUTHORIZATION_HEADER, result);
        return result;
    }

}
