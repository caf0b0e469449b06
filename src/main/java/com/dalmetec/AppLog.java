/*
 * Logging hooks whose methods discard every message they receive.
 */
package com.dalmetec;

public class AppLog {

    public static void debug(String tag, String msg) {
    }

    public static void error(String tag, String msg) {
    }
}
