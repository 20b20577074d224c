/*
 * Turns the login command's result map into five strings when parseResult is called: user id,
 * session id, OAuth token, token secret and auto-login token. The getters return null before that
 * call and for keys the reply lacks.
 */
package com.selravan.lib.auth.entity;

import com.selravan.lib.connection.SelravanApiEntity;

import java.util.Map;

/**
 * Reply of the login command: the user, the session, the OAuth token and the auto-login token.
 */
public class LoginEntity extends SelravanApiEntity {

    private String mUserId;
    private String mSessionId;
    private String mOauthToken;
    private String mOauthTokenSecret;
    private String mAutoLoginToken;

    @Override
    public void parseResult() {
        Map<String, Object> result = getResult();
        // Without a result map, the fields keep whatever they held before, which is null on a
        // fresh entity.
        if (result == null) {
            return;
        }
        mUserId = getString(result, "user_id");
        mSessionId = getString(result, "session_id");
        mOauthToken = getString(result, "oauth_token");
        mOauthTokenSecret = getString(result, "oauth_token_secret");
        mAutoLoginToken = getString(result, "autologin_token");
    }

    /**
     * Converts a result value to text. Null stays null, and a number becomes its whole part, so
     * 12.7 gives "12". Anything else uses toString.
     */
    private static String getString(Map<String, Object> result, String key) {
        Object value = result.get(key);
        if (value instanceof Number) {
            // Gson reads every JSON number as a double: an id of 12 arrives as 12.0
            return String.valueOf(((Number) value).longValue());
        }
        return value == null ? null : value.toString();
    }

    public String getUserId() {
        return mUserId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getOauthToken() {
        return mOauthToken;
    }

    public String getOauthTokenSecret() {
        return mOauthTokenSecret;
    }

    public String getAutoLoginToken() {
        return mAutoLoginToken;
    }
}
