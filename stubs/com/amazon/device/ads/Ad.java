/*
 * Stand-in (stubs/) for the Amazon ad SDK, which is not rebuilt here: an ad, banner or full
 * screen.
 */
package com.amazon.device.ads;

public interface Ad {
}
