/*
 * Receives network-level Volley failures for the login request. It only sets a cancelled result
 * carrying the Volley message when the caller asked for one, and dismisses the loading dialog,
 * with no on-screen message.
 */
package com.selravan.lib.auth.activity;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * （ログインに）失敗した場合のリスナクラス
 */
class LoginErrorListener implements Response.ErrorListener {

	final SelravanLoginActivity activity;

	/**
	 * コンストラクタ
	 *
	 * {@link SelravanLoginActivity}から呼ばれる。
	 */
	LoginErrorListener(SelravanLoginActivity activity) {
		super();
		this.activity = activity;
	}

	/** {@inheritDoc} */
	@Override
	public void onErrorResponse(VolleyError error) {
		if (activity.isUseOnResult == true) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("loginErrorMessageFromPortalApp", error.getMessage());
			activity.setResult(Activity.RESULT_CANCELED, returnIntent);
		}
		// プログレスダイアログ非表示
		activity.dismissLoading();
	}
}
