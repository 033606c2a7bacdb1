package com.applovin.adview;

import android.content.Context;

/**
 * Stand-in for the AppLovin interstitial: ad services are not rebuilt here, so no ad is ever
 * ready to display.
 */
public class AppLovinInterstitialAd {

    public static boolean isAdReadyToDisplay(Context context) {
        return false;
    }

    /**
     * Shows nothing, unlike the SDK.
     */
    public static void show(Context context) {
    }
}
