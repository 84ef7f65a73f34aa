package com.ralterel.billing;

import com.ralterel.billingutilities.IabHelper;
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
        // The purchase is rejected, so a verification failure is sent with its SKU to the stored callback.
        InAppBilling.nativeRequestComplete( IabHelper.IABHELPER_VERIFICATION_FAILED, purchase != null ? purchase.getSku() : "", InAppBilling.callbackAddress );
    }
}
