/*
 * Process-wide switches that start false and can be set from anywhere; isAnyEnabled reports
 * whether any of the five is set.
 */
package com.brabebex.wemusic.util;

public class FeatureFlags {

    public static boolean admobOpened = false;
    public static boolean enabledTwo = false;
    public static boolean enabledThree = false;
    public static boolean otherOpened = false;
    public static boolean facebookOpened = false;


    public static boolean isAnyEnabled() {
        return  admobOpened || enabledTwo || otherOpened || enabledThree ||facebookOpened;
    }

}
