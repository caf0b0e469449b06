package com.tonyodev.fetch.O00000Oo;

/**
 * Unchecked exception carrying the response code passed in; O000000o() returns it.
 */
public final class O00000Oo_2 extends RuntimeException {

    private int O000000o = 0;

    public O00000Oo_2(String message, int responseCode) {
        super(message);
        this.O000000o = responseCode;
    }

    public int O000000o() {
        return O000000o;
    }
}
