/*
 * Stand-in (stubs/) for the Amazon ad SDK's reason that a load failed.
 */
package com.amazon.device.ads;

public class AdError {
}
