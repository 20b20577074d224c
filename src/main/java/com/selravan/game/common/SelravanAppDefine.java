/*
 * Holds the intent extra key used when launching the login screen.
 */
package com.selravan.game.common;

public final class SelravanAppDefine {
	public static final String EXTRA_LOGIN_REFERER_USER_RESULT = "loginActivityRefererUserOnResult";
	
	private SelravanAppDefine() {
    }
}
