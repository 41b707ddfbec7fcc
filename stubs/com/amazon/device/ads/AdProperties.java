/*
 * Stand-in (stubs/) for the Amazon ad SDK's description of a loaded ad; no ad loads here.
 */
package com.amazon.device.ads;

public class AdProperties {
}
