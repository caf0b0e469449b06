/*
 * Final and unchecked; the final field receives the status code once in the only constructor and
 * never changes.
 */
package com.tonyodev.fetch.exception;

/**
 * Unchecked exception whose status code is fixed at construction.
 */
public final class InvalidStatusException extends RuntimeException {

    private final int errorCode;

    public InvalidStatusException(final String message, final int responseStatusCode) {
        super(message);
        this.errorCode = responseStatusCode;
    }
}
