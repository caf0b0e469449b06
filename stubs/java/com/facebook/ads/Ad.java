// Stand-in for Audience Network's Ad: the ad object handed to listener callbacks.
package com.facebook.ads;

public interface Ad {
}
