/*
 * Stand-in (stubs/) for the Amazon ad SDK's banner: a plain empty view. No ad server is here, so
 * each load fails and the listener hears onAdFailedToLoad, on the main thread.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {

    private AdListener listener = null;

    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The body is empty here; in the Amazon SDK, AdLayout shows each loaded ad by itself after
     * this call.
     */
    public void enableAutoShow() {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd() {
        return NoAdServer.failLoad(this, listener);
    }
}
