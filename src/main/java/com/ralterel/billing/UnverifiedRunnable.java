package com.ralterel.billing;

import com.ralterel.billingutilities.IabResult;
import com.ralterel.billingutilities.Purchase;

/**
 * Posted when the flow succeeded but the developer payload did not match.
 */
class UnverifiedRunnable implements Runnable {
    private final IabResult result;
    private final Purchase purchase;
    final PurchaseFinishedListener outer;

    UnverifiedRunnable(PurchaseFinishedListener outer, IabResult result, Purchase purchase) {
        this.outer = outer;
        this.result = result;
        this.purchase = purchase;
    }

    public void run() {
        // Sends the result's response code with the purchase's SKU to the stored callback.
        InAppBilling.nativeRequestComplete( result.getResponse(), purchase != null ? purchase.getSku() : "", InAppBilling.callbackAddress );
    }
}
