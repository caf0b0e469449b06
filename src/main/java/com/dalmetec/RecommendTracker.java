/*
 * Static holder for one long; setSource writes it and readers use the field directly.
 */
package com.dalmetec;

/**
 * Remembers where the recommend dialog was opened from (-1 = the toolbar icon).
 */
public class RecommendTracker {

    public static long source;

    public static void setSource(long from) {
        source = from;
    }
}
