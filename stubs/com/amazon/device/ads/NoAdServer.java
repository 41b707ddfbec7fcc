/*
 * Part of the stand-in (stubs/) for the Amazon ad SDK: what a load comes to with no ad server.
 */
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

class NoAdServer {
    /**
     * Tells the listener, on the main thread, that the ad failed to load; returns whether the
     * load was started.
     */
    static boolean failLoad(final Ad ad, final AdListener listener) {
        if (listener == null) return false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onAdFailedToLoad(ad, new AdError());
            }
        });
        return true;
    }
}
