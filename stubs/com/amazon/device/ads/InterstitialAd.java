/*
 * Stand-in (stubs/) for the Amazon ad SDK's full-screen ad. No ad server is here, so each load
 * fails (the listener hears onAdFailedToLoad) and there is never an ad to show.
 */
package com.amazon.device.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private AdListener listener = null;

    public InterstitialAd(Context context) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd() {
        return NoAdServer.failLoad(this, listener);
    }

    public boolean showAd() {
        return false;
    }
}
