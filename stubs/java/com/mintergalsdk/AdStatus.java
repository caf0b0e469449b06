// Stand-in for the backup ad SDK's AdStatus: no ad is ever active.
package com.mintergalsdk;

public final class AdStatus {
    public static boolean isActive() {
        return false;
    }
}
