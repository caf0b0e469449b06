// Stand-in for MoPub's MoPubErrorCode.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    /**
     * Only NO_CONNECTION exists here; MoPub's enum defines many more codes.
     */
    NO_CONNECTION("No internet connection detected.");

    private final String message;

    MoPubErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
