/*
 * Unchecked exception for failures while setting up the SDK. Its four constructors follow those of
 * RuntimeException, so a caller can pass a message, a cause, both or neither.
 */
package com.selravan.game.api.exception;

/**
 * [Description] Notify exceptions related to the initialization of the Selravan SDK
 */
public class SelravanSdkInitializationException extends RuntimeException {

    private static final long serialVersionUID = 3074764402756956627L;

    /**
     * With no arguments the message and cause both stay null. The not-initialized exception's bare
     * constructor supplies a default text instead.
     */
    public SelravanSdkInitializationException() {
    }

    public SelravanSdkInitializationException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SelravanSdkInitializationException(String detailMessage) {
        super(detailMessage);
    }

    public SelravanSdkInitializationException(Throwable throwable) {
        super(throwable);
    }
}
