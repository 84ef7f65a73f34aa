/*
 * Records a completed alien.2 purchase in activity preferences and reports success to native code
 * on the UI thread.
 */
package com.ralterel.billing;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralterel.billingutilities.IabHelper;
import com.ralterel.billingutilities.Purchase;

class PurchasedRunnable implements Runnable {
    private final Purchase purchase;
    final PurchaseFinishedListener outer;

    PurchasedRunnable(PurchaseFinishedListener outer, Purchase purchase) {
        this.outer = outer;
        this.purchase = purchase;
    }

    public void run() {
        // Any other SKU is ignored, so native code gets no completion for it.
        if ("alien.2".equals(purchase.getSku())) {
            Log.d(InAppBilling.TAG, "SKU equals to: alien.2");

            SharedPreferences pref = InAppBilling.mActivity.getPreferences(Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("alien2Purchased", true);
            // commit writes synchronously, so checkAlien2Purchased sees the purchase before native
            // code is told.
            editor.commit();
            InAppBilling.nativeRequestComplete( IabHelper.BILLING_RESPONSE_RESULT_OK, purchase.getSku(), InAppBilling.callbackAddress );
        }
    }
}
