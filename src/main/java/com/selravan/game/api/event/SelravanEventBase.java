/*
 * Lifecycle callbacks that each event provider fans out to its listeners; KEY_RESULT names the map
 * entry read as an error message.
 */
package com.selravan.game.api.event;

import java.util.Map;

public abstract class SelravanEventBase {

	public static final String KEY_RESULT   = "__RESULT";

	public abstract void onCreate();
	public abstract void onDestroy();
	public abstract void onError(Exception e);
	public abstract void onError(Map<String,Object>... args);
	public abstract void onComplete(Map<String,Object>... args);
	public abstract void onCancel(Map<String,Object>... args);
}
