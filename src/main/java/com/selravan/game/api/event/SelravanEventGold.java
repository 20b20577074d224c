package com.selravan.game.api.event;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Map;

/**
 * Event provider of gold buy
 */
public class SelravanEventGold extends SelravanEventBase {
    private static SelravanEventGold sSelf = new SelravanEventGold();

    private static ArrayList<GoldEventListener> sListeners = new ArrayList<GoldEventListener>();
    /**
     * Interfaces that are capable of receiving events of gold buy.
     */
    public interface GoldEventListener extends EventListener {
        void onCreateGold();
        void onDestroyGold();
        void onErrorGold(Exception e);
        void onCompleteGold();
        void onCancelGold();
    }

    private SelravanEventGold(){}

    public static SelravanEventBase getInstance(){
        return sSelf;
    }

    /**
     * Register a listener to be notified when gold buy events
     * have been fired.
     * @param listener The GoldEventListener
     */
    public static void addEventListener(GoldEventListener listener) {
        sListeners.add(listener);
    }

    /**
     * Unregister a listener to be notified when gold buy events
     * have been fired.
     * @param listener The GoldEventListener
     */
    public static void removeEventListener(GoldEventListener listener) {
        sListeners.remove(listener);
    }

    @Override
    public void onCreate() {
        for(GoldEventListener listener:sListeners){
            listener.onCreateGold();
        }
    }

    @Override
    public void onDestroy() {
        for(GoldEventListener listener:sListeners){
            listener.onDestroyGold();
        }
    }

    @Override
    public void onComplete(Map<String,Object>... args) {
        for(GoldEventListener listener:sListeners){
            listener.onCompleteGold();
        }
    }

    @Override
    public void onCancel(Map<String,Object>... args) {
        for(GoldEventListener listener:sListeners){
            listener.onCancelGold();
        }
    }

    @Override
    public void onError(Exception e) {
        for(GoldEventListener listener:sListeners){
            listener.onErrorGold(e);
        }
    }

    @Override
    public void onError(Map<String, Object>... args) {
        // DO NOTHING
    }
}
