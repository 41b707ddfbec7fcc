/*
 * Stand-in (stubs/) for the AdMob SDK's full-screen ad: with no ad server here a load brings no
 * ad, so it never becomes loaded and show has nothing to show.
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
        // Always false, unlike AdMob once an ad loads.
        return false;
    }

    public void show() {
    }
}
