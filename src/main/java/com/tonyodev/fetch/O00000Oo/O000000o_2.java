package com.tonyodev.fetch.O00000Oo;

/**
 * Unchecked exception that carries an int code along with its message.
 */
public class O000000o_2 extends RuntimeException {

    private int O000000o = 0;

    public O000000o_2(String message, int code) {
        super(message);
        this.O000000o = code;
    }
}
