/*
 * Forwards a failed purchase result to native code on the UI thread, together with the callback
 * address stored by startBilling.
 */
package com.ralterel.billing;

import com.ralterel.billingutilities.IabResult;
import com.ralterel.billingutilities.Purchase;

class FailedRunnable implements Runnable {
    private final IabResult result;
    private final Purchase purchase;
    final PurchaseFinishedListener outer;

    FailedRunnable(PurchaseFinishedListener outer, IabResult result, Purchase purchase) {
        this.outer = outer;
        this.result = result;
        this.purchase = purchase;
    }

    public void run() {
        // A null purchase sends an empty SKU instead of being dereferenced.
        InAppBilling.nativeRequestComplete( result.getResponse(), purchase != null ? purchase.getSku() : "", InAppBilling.callbackAddress );
    }
}
