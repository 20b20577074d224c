/*
 * Unchecked exception thrown when an SDK call needs a state the SDK is not in. Because it extends
 * RuntimeException, callers do not have to declare or catch it.
 */
package com.selravan.game.api.exception;

/**
 * [Description] Notify exceptions related to SDK's state
 */
public class SelravanSdkNotInitializedException extends RuntimeException {

    private static final long serialVersionUID = -1875968812207255899L;

    public SelravanSdkNotInitializedException() {
        // A fixed default message means a bare throw still tells the reader what went wrong.
        super("Selravan SDK is not initialized.");
    }

    public SelravanSdkNotInitializedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SelravanSdkNotInitializedException(String detailMessage) {
        super(detailMessage);
    }

    public SelravanSdkNotInitializedException(Throwable throwable) {
        super(throwable);
    }
}
