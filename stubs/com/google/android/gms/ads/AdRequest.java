package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads request: ad services are not rebuilt here, so it carries
 * nothing.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
