/*
 * Unchecked, so callers need not declare it; the code is set once by the only constructor.
 */
package com.tonyodev.fetch.exception;

/**
 * Unchecked exception that carries an int code along with its message.
 */
public class DownloadInterruptedException extends RuntimeException {

    private int errorCode = 0;

    public DownloadInterruptedException(String message, int code) {
        super(message);
        this.errorCode = code;
    }
}
