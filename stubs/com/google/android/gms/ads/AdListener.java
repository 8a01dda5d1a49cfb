/*
 * Stand-in for the Google Mobile Ads listener (play-services-ads is not to be had here). With no
 * ad network no ad ever closes, so the stand-in never calls it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
