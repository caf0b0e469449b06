package com.tonyodev.fetch.O00000Oo;

/**
 * Unchecked exception whose status code is fixed at construction.
 */
public final class O00000o0_2 extends RuntimeException {

    private final int O000000o;

    public O00000o0_2(final String message, final int responseStatusCode) {
        super(message);
        this.O000000o = responseStatusCode;
    }
}
