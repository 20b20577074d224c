/*
 * Callbacks for executeAsync. Only onSuccess must be implemented. The default onException prints
 * the stack trace and returns true, meaning the exception counts as handled.
 */
package com.selravan.game.api.base;

public abstract class SelravanRequestEventListener<T extends SelravanResponse<?>> {

    abstract public void onSuccess(T response);

    public void onError(T response) {

    }

    public void onComplete(T response) {

    }

    public boolean onException(Exception exception) {
        // default implementation
        exception.printStackTrace();
        return true;
    }

}
