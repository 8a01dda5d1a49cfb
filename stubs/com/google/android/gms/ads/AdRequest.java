/*
 * Stand-in for the Google Mobile Ads request (play-services-ads is not to be had here). It carries
 * nothing, since no ad network is asked.
 */
package com.google.android.gms.ads;

public class AdRequest {
}
