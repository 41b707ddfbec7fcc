/*
 * Stand-in (stubs/) for the AdMob SDK's banner size.
 */
package com.google.android.gms.ads;

public class AdSize {
    /**
     * As wide as the screen; the height follows the screen.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}
