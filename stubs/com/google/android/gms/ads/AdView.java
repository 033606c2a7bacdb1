package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads banner: ad services are not rebuilt here. An empty view
 * that the layouts hold; no ad is ever fetched or shown.
 */
public class AdView extends View {

    /**
     * Ad size and ad unit attributes are never read here.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
