package com.ralterel.billing;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's native engine: implements InAppBilling's native methods under
 * Robolectric and records each call with its arguments for runs to read.
 */
@Implements(InAppBilling.class)
public class ShadowInAppBilling {
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void nativeAppBillingResultGoogle(int response, String sku) {
        calls.add("nativeAppBillingResultGoogle " + response + " " + sku);
    }

    @Implementation
    protected static void nativeAlien2Availability() {
        calls.add("nativeAlien2Availability");
    }

    @Implementation
    protected static void nativeRequestComplete(int response, String sku, long callbackAddress) {
        calls.add("nativeRequestComplete " + response + " " + sku + " " + callbackAddress);
    }
}
