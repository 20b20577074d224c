/*
 * Constants for launching the login activity: its package and class name, joined by concatenation,
 * plus the request codes that results are matched against.
 */
package com.selravan.game.auth;

public final class SelravanAuthDefine {
	
	/** ログインアクティビティパッケージ*/
	public static final String LOGIN_PACKAGE = "com.selravan.lib.auth.activity";
	/** ログインアクティビティ*/
	public static final String ACTIVITY_LOGIN = ".SelravanLoginActivity";
	
	/** ログイン要求コード */
	public static final int REQ_CODE_LOGIN = 30000;
	/** オートログイン要求コード */
	public static final int REQ_CODE_AUTOLOGIN = 40000;

	private SelravanAuthDefine() {}
}
