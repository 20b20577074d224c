/*
 * Persists the logged-in user's ids and tokens in a private SharedPreferences file, one string key
 * per value. They are written from a LoginEntity and read back by the getters, which return null
 * for keys never written. saveAutoLoginInfo builds on saveUserInfo so that a reply without an
 * auto-login token keeps the stored one.
 */
package com.selravan.lib.auth.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.selravan.lib.common.SelravanCommonUtil;

/**
 * The logged-in user's ids and tokens, kept in SharedPreferences.
 */
public class UserInfo {

    private static final String PREF_NAME = "selravan_user_info";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_OAUTH_TOKEN = "oauth_token";
    private static final String KEY_OAUTH_TOKEN_SECRET = "oauth_token_secret";
    private static final String KEY_AUTOLOGIN_TOKEN = "autologin_token";

    private final SharedPreferences mPref;

    public UserInfo(Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Keeps what a login with email and password returned.
     */
    public void saveUserInfo(LoginEntity entity) {
        // All five values go in one edit, and commit writes it synchronously. A null value from
        // the entity removes its key, since putString with null acts as remove.
        mPref.edit()
                .putString(KEY_USER_ID, entity.getUserId())
                .putString(KEY_SESSION_ID, entity.getSessionId())
                .putString(KEY_OAUTH_TOKEN, entity.getOauthToken())
                .putString(KEY_OAUTH_TOKEN_SECRET, entity.getOauthTokenSecret())
                .putString(KEY_AUTOLOGIN_TOKEN, entity.getAutoLoginToken())
                .commit();
    }

    /**
     * Keeps what an auto-login returned; the stored auto-login token stays unless a new one came.
     */
    public void saveAutoLoginInfo(LoginEntity entity) {
        // Read first because saveUserInfo overwrites the token with the reply's. For example,
        // stored "abc" and a reply with none: saveUserInfo drops or blanks it, then the next lines
        // write "abc" back.
        String storedToken = getAutoLoginToken();
        saveUserInfo(entity);
        // isEmpty covers both null and "", so either restores the stored token.
        if (SelravanCommonUtil.isEmpty(entity.getAutoLoginToken())) {
            mPref.edit().putString(KEY_AUTOLOGIN_TOKEN, storedToken).commit();
        }
    }

    public String getUserId() {
        return mPref.getString(KEY_USER_ID, null);
    }

    public String getSessionId() {
        return mPref.getString(KEY_SESSION_ID, null);
    }

    public String getOauthToken() {
        return mPref.getString(KEY_OAUTH_TOKEN, null);
    }

    public String getOauthTokenSecret() {
        return mPref.getString(KEY_OAUTH_TOKEN_SECRET, null);
    }

    public String getAutoLoginToken() {
        return mPref.getString(KEY_AUTOLOGIN_TOKEN, null);
    }
}
