package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK: ad services are not rebuilt here, so initializing does nothing.
 */
public class AppLovinSdk {

    public static void initializeSdk(Context context) {
    }
}
