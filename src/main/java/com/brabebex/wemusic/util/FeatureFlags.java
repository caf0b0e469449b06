package com.brabebex.wemusic.util;

public class FeatureFlags {

    public static boolean enabledOne = false;
    public static boolean enabledTwo = false;
    public static boolean enabledThree = false;
    public static boolean enabledFour = false;
    public static boolean enabledFive = false;


    /**
     * All five flags start false; this is true when at least one is set.
     */
    public static boolean isAnyEnabled() {
        return  enabledOne || enabledTwo || enabledFour || enabledThree ||enabledFive;
    }

}
