/*
 * Declares a single callback method that takes one string message.
 */
package com.facebook.soloader;

public interface O00oOooO {

    void O000000o(String msg);
}
