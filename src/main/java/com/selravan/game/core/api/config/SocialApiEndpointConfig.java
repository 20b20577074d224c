package com.selravan.game.core.api.config;

import android.net.Uri;

import com.selravan.game.api.base.SelravanSdk;
import com.selravan.game.core.SelravanUtil;

import java.io.Serializable;

public final class SocialApiEndpointConfig implements Serializable {
	
	private static final long serialVersionUID = 7574360187751534957L;

    private String mScheme;
    private String mHost;
    private String mEndpoint;

    public SocialApiEndpointConfig() {
        Uri social = Uri.parse(SelravanUtil.getSocialEndpoint(SelravanSdk.getSettings().getEnvironment()));
        mScheme = social.getScheme();
        // The encoded authority keeps any port or user info that the URL contains, not just the
        // bare host.
        mHost = social.getEncodedAuthority();
        mEndpoint = social.getPath();
    }

    public String getEndpoint() {
        return mEndpoint;
    }

    public String getHost() {
        return mHost;
    }

    public String getScheme() {
        return mScheme;
    }
}
