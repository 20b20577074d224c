/*
 * OK handler for the reset-password dialog. It sends the user to the password reset page through
 * the login activity.
 */
package com.selravan.lib.auth.activity;

import android.content.DialogInterface;

class PasswordForgotClickListener implements DialogInterface.OnClickListener {

	final SelravanLoginActivity activity;

	/**
	 * コンストラクター
	 *
	 * @param activity
	 *            アクティビティ
	 */
	PasswordForgotClickListener(SelravanLoginActivity activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.goToPasswordForgotScreen();
	}
}
