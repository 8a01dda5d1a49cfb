/*
 * Stand-in for the Google Mobile Ads interstitial (play-services-ads is not to be had here). There
 * is no ad network behind it: it loads nothing and never has an ad ready, so callers always take
 * their direct path.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void setAdListener(AdListener listener) {
    }

    /** With no ad ready there is nothing to show. */
    public void show() {
    }
}
