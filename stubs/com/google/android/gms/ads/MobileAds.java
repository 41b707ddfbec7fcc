/*
 * Stand-in (stubs/) for the AdMob SDK, which is not rebuilt here: there is no ad server, so it
 * only lets the app's ad code run.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Empty here; AdMob sets up its SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
