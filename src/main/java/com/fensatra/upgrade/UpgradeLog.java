/*
 * Logging hook; log discards its arguments, so calls to it have no effect.
 */
package com.fensatra.upgrade;

public class UpgradeLog {

    public static void log(String tag, String msg) {
    }
}
