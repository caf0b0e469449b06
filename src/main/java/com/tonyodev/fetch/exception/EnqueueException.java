/*
 * Final and unchecked; the constructor, the only one, always overwrites the field's initial 0.
 */
package com.tonyodev.fetch.exception;

/**
 * Unchecked exception carrying the response code passed in; getErrorCode() returns it.
 */
public final class EnqueueException extends RuntimeException {

    private int errorCode = 0;

    public EnqueueException(String message, int responseCode) {
        super(message);
        this.errorCode = responseCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
