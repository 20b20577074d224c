/*
 * Volley HTTP stack that adds an OAuth Authorization header to each connection it opens. Signpost
 * signs a throwaway HttpPost that carries only the URL, and the resulting headers are copied onto
 * the real HttpURLConnection. The request body is never handed to the signer. Header signing uses
 * SelravanSigningStrategy.
 */
package com.selravan.lib.connection;

import com.android.volley.toolbox.HurlStack;
import com.selravan.lib.common.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLSocketFactory;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;

public class OAuthPostHurlStack extends HurlStack {

    private final OAuthConsumer mConsumer;

    public OAuthPostHurlStack(String consumerKey, String consumerSecret) {
        // No URL rewriter and no custom socket factory, so connections use the platform's default
        // TLS settings.
        super(null, null);
        this.mConsumer = new CommonsHttpOAuthConsumer(consumerKey, consumerSecret);
        this.mConsumer.setSigningStrategy(new SelravanSigningStrategy());
    }

    public OAuthPostHurlStack(String consumerKey, String consumerSecret, SSLSocketFactory sslSocketFactory) {
        super(null, sslSocketFactory);
        this.mConsumer = new CommonsHttpOAuthConsumer(consumerKey, consumerSecret);
        // The only difference from the other constructor is the socket factory handed to
        // HurlStack, which SelravanRequestHolder supplies in development mode.
        this.mConsumer.setSigningStrategy(new SelravanSigningStrategy());
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            HttpPost post = new HttpPost(url.toString());
            mConsumer.sign(post);
            for (Header header : post.getAllHeaders()) {
                Log.d(header.getName() + " -> " + header.getValue());
                connection.setRequestProperty(header.getName(), header.getValue());
            }
        } catch (OAuthMessageSignerException e) {
            e.printStackTrace();
        } catch (OAuthExpectationFailedException e) {
            e.printStackTrace();
        } catch (OAuthCommunicationException e) {
            e.printStackTrace();
        }
        return connection;
    }

}
