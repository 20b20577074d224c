/*
 * Handles parsed login responses from LoginConnection on behalf of SelravanLoginActivity. On success
 * it saves the ID and user info, optionally returns inputId, shows a toast and finishes the
 * screen. On error it shows a dialog or an inline message and optionally returns RESULT_CANCELED.
 * Both paths dismiss the loading dialog.
 */
package com.selravan.lib.auth.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.selravan.lib.R;
import com.selravan.lib.auth.entity.LoginEntity;
import com.selravan.lib.connection.SelravanApiError;
import com.selravan.lib.connection.SelravanListener;

/**
 * ログイン画面のリスナクラス
 *
 */
class LoginResponseListener implements SelravanListener<LoginEntity> {

	final SelravanLoginActivity activity;

	/**
	 * コンストラクタ
	 *
	 * {@link SelravanLoginActivity}から呼ばれる。
	 */
	LoginResponseListener(SelravanLoginActivity activity) {
		super();
		this.activity = activity;
	}

	/** {@inheritDoc} */
	@Override
	public void onResponse(LoginEntity response) {
		// The entered ID is saved before doAuthInit parses and stores the response.
		activity.saveLoginId();
		activity.doAuthInit(response);

		if (activity.isUseOnResult == true) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("inputId", activity.mLoginId);
			activity.setResult(Activity.RESULT_OK, returnIntent);
		}
		// Toastでログイン成功を表示
		Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.msg_login_success),
				Toast.LENGTH_LONG).show();

		// プログレスダイアログ非表示
		activity.dismissLoading();

		// 画面を閉じる
		activity.finish();
	}

	/** {@inheritDoc} */
	@Override
	public void onErrorResponse(SelravanApiError error) {
		// Error code 102 opens the reset-password dialog instead of the inline message.
		if (error.getErrorCode() == SelravanApiError.ERROR_102) {
			// パスワード再設定ダイアログ
			activity.showResetPasswordDialog(error);
		} else {
			// エラー
			activity.showErrorMessage(error);
		}
		// The result carries the API error message under the same key the back key uses.
		if (activity.isUseOnResult == true) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("loginErrorMessageFromPortalApp", error.getErrorMessage());
			activity.setResult(Activity.RESULT_CANCELED, returnIntent);
		}
		// プログレスダイアログ非表示
		activity.dismissLoading();
	}
}
