package com.selravan.game.api.event;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Map;

/**
 * Event provider of Splash
 */
public class SelravanEventSplash extends SelravanEventBase {
	private static SelravanEventSplash sSelf = new SelravanEventSplash();

	private static ArrayList<SplashEventListener> sListeners = new ArrayList<SplashEventListener>();
	/**
	 * Interfaces that are capable of receiving events of Splash.
	 */
	public interface SplashEventListener extends EventListener {
		void onCreateSplash();
		void onDestroySplash();
		void onErrorSplash(Exception e);
		void onCompleteSplash(Map<String,Object> args);
		void onCancelSplash(Map<String,Object> args);
	}

	private SelravanEventSplash(){}

	public static SelravanEventBase getInstance(){
		return sSelf;
	}

	/**
	 * Register a listener to be notified when Splash events
	 * have been fired.
	 * @param listener The SplashEventListener
	 */
	public static void addEventListener(SplashEventListener listener) {
		sListeners.add(listener);
	}

	/**
	 * Unregister a listener to be notified when Splash events
	 * have been fired.
	 * @param listener The SplashEventListener
	 */
	public static void removeEventListener(SplashEventListener listener) {
		sListeners.remove(listener);
	}

	@Override
	public void onCreate() {
		for(SplashEventListener listener:sListeners){
			listener.onCreateSplash();
		}
	}

	@Override
	public void onDestroy() {
		for(SplashEventListener listener:sListeners){
			listener.onDestroySplash();
		}
	}

	@Override
	public void onComplete(Map<String,Object>... args) {
		for(SplashEventListener listener:sListeners){
			listener.onCompleteSplash(args[0]);
		}
	}

	@Override
	public void onCancel(Map<String,Object>... args) {
		for(SplashEventListener listener:sListeners){
			listener.onCancelSplash(args[0]);
		}
	}

	@Override
	public void onError(Exception e) {
		for(SplashEventListener listener:sListeners){
			listener.onErrorSplash(e);
		}
	}

	@Override
	public void onError(Map<String, Object>... args) {
		// DO NOTHING
	}
}
