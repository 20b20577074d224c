package com.selravan.lib.auth.connection;

import android.content.Context;

import com.android.volley.Response;
import com.selravan.lib.connection.ApiConnection;
import com.selravan.lib.connection.SelravanListener;

import java.util.Map;

/**
 * The login command of the mobile API, with email and password or with an autologin_token.
 * Every parameter given is required.
 */
public class LoginConnection<T> extends ApiConnection<T> {

    public static final String COMMAND_LOGIN = "User.Login";

    public LoginConnection(Context context,
                           Map<String, String> params,
                           Class<T> entity,
                           SelravanListener<T> listener,
                           Response.ErrorListener errorListener) {
        super(context, COMMAND_LOGIN, params, entity, listener, errorListener);
        setRequiredParamNames(params.keySet().toArray(new String[params.size()]));
    }
}
