/*
 * Stand-in (stubs/) for the Amazon ad SDK's registration; there is no ad server to register with.
 */
package com.amazon.device.ads;

public class AdRegistration {
    public static void enableLogging(boolean enable) {
    }

    public static void enableTesting(boolean enable) {
    }

    public static void setAppKey(String key) {
    }
}
