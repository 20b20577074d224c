package com.selravan.game.core.ui;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import oauth.signpost.OAuth;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.http.HttpRequest;
import oauth.signpost.signature.OAuthMessageSigner;
import oauth.signpost.signature.SignatureBaseString;

/**
 * HMAC-SHA1 signer of the user's API calls, keyed by the consumer secret and the token secret.
 */
public class SelravanMessageSigner extends OAuthMessageSigner {

    private static final long serialVersionUID = 4381915626254405279L;

    private static final String MAC_NAME = "HmacSHA1";

    @Override
    public String getSignatureMethod() {
        return "HMAC-SHA1";
    }

    @Override
    public String sign(HttpRequest request, HttpParameters requestParams) throws OAuthMessageSignerException {
        try {
            String keyString = OAuth.percentEncode(getConsumerSecret()) + '&' + OAuth.percentEncode(getTokenSecret());
            Mac mac = Mac.getInstance(MAC_NAME);
            mac.init(new SecretKeySpec(keyString.getBytes(OAuth.ENCODING), MAC_NAME));

            String baseString = new SignatureBaseString(request, requestParams).generate();
            OAuth.debugOut("SBS", baseString);

            return base64Encode(mac.doFinal(baseString.getBytes(OAuth.ENCODING))).trim();
        } catch (GeneralSecurityException e) {
            throw new OAuthMessageSignerException(e);
        } catch (UnsupportedEncodingException e) {
            throw new OAuthMessageSignerException(e);
        }
    }
}
