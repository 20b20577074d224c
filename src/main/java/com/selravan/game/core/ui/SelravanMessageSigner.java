package com.selravan.game.core.ui;

import oauth.signpost.signature.HmacSha1MessageSigner;

/**
 * HMAC-SHA1 signer of the user's API calls, keyed by the consumer secret and the token secret;
 * signpost's own HMAC-SHA1 signer does the signing.
 */
public class SelravanMessageSigner extends HmacSha1MessageSigner {

    private static final long serialVersionUID = 4381915626254405279L;
}
