package com.selravan.lib.auth.entity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login id entered last, kept in SharedPreferences.
 */
public class SaveLoginInfo {

    private static final String PREF_NAME = "selravan_login_info";
    private static final String KEY_LOGIN_ID = "login_id";

    private final SharedPreferences mPref;

    public SaveLoginInfo(Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @param loginId the login id to keep; null clears it
     */
    public void setSaveLoginId(String loginId) {
        if (loginId == null) {
            mPref.edit().remove(KEY_LOGIN_ID).commit();
        } else {
            mPref.edit().putString(KEY_LOGIN_ID, loginId).commit();
        }
    }
}
