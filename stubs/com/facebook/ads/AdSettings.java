package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network settings: ad services are not rebuilt here, so a
 * test device changes nothing.
 */
public class AdSettings {

    public static void addTestDevice(String deviceHash) {
    }
}
