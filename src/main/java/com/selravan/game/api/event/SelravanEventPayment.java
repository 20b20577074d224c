/*
 * Singleton event provider that relays payment lifecycle calls to every registered
 * PaymentEventListener. Callers get the shared instance through getInstance and invoke the base
 * callbacks on it. Each call walks the static listener list in registration order. Listeners must
 * not add or remove themselves during a callback, because changing the list mid-iteration makes
 * ArrayList throw ConcurrentModificationException.
 */
package com.selravan.game.api.event;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Map;

/**
 * Event provider of Payment
 */
public class SelravanEventPayment extends SelravanEventBase {
    private static SelravanEventPayment sSelf = new SelravanEventPayment();

    /**
     * Static and unsynchronized; registering the same listener twice delivers each event twice,
     * and each removal drops one occurrence.
     */
    private static ArrayList<PaymentEventListener> sListeners = new ArrayList<PaymentEventListener>();
    /**
     * Interfaces that are capable of receiving events of payment.
     */
    public interface PaymentEventListener extends EventListener {
        void onCreatePayment();
        void onDestroyPayment();
        void onErrorPayment(Exception e);
        void onCompletePayment(Map<String,Object> args);
        void onCancelPayment(Map<String,Object> args);
    }

    private SelravanEventPayment(){}

    public static SelravanEventBase getInstance(){
        return sSelf;
    }

    /**
     * Register a listener to be notified when payment events
     * have been fired.
     * @param listener The PaymentEventListener
     */
    public static void addEventListener(PaymentEventListener listener) {
        sListeners.add(listener);
    }

    /**
     * Unregister a listener to be notified when payment events
     * have been fired.
     * @param listener The PaymentEventListener
     */
    public static void removeEventListener(PaymentEventListener listener) {
        sListeners.remove(listener);
    }

    @Override
    public void onCreate() {
        for(PaymentEventListener listener:sListeners){
            listener.onCreatePayment();
        }
    }

    @Override
    public void onDestroy() {
        for(PaymentEventListener listener:sListeners){
            listener.onDestroyPayment();
        }
    }

    @Override
    public void onComplete(Map<String,Object>... args) {
        for(PaymentEventListener listener:sListeners){
            // Only the first map is forwarded; with any listener registered, a call with no maps
            // throws ArrayIndexOutOfBoundsException.
            listener.onCompletePayment(args[0]);
        }
    }

    @Override
    public void onCancel(Map<String,Object>... args) {
        for(PaymentEventListener listener:sListeners){
            listener.onCancelPayment(args[0]);
        }
    }

    @Override
    public void onError(Exception e) {
        for(PaymentEventListener listener:sListeners){
            listener.onErrorPayment(e);
        }
    }

    @Override
    public void onError(Map<String, Object>... args) {
        for(PaymentEventListener listener:sListeners){
            // The KEY_RESULT value becomes the exception message and must be a String or null; a
            // new Exception is built for each listener.
            listener.onErrorPayment(new Exception((String)args[0].get(KEY_RESULT)));
        }
    }
}
