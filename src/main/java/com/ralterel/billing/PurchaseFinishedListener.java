/*
 * Sends each purchase result to one of three runnables on the UI thread (failure, payload mismatch
 * or success) and clears the in-progress flag on every path.
 */
package com.ralterel.billing;

import android.util.Log;

import com.ralterel.billingutilities.IabHelper;
import com.ralterel.billingutilities.IabResult;
import com.ralterel.billingutilities.Purchase;

class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        Log.d(InAppBilling.TAG, "Purchase finished");

        if (result.isFailure()) {
            InAppBilling.mActivity.runOnUiThread(new FailedRunnable( this, result, purchase ));
            InAppBilling.isBillingInProgress = false;
            // Oh noes!
            return;
        }

        // Only a successful result reaches this check, so a failed result is never tested against
        // the payload.
        if (!InAppBilling.verifyDeveloperPayload(purchase)) {
            Log.d(InAppBilling.TAG, "Error purchasing. Authenticity verification failed.");
            InAppBilling.mActivity.runOnUiThread( new UnverifiedRunnable( this, result, purchase ) );
            InAppBilling.isBillingInProgress = false;
            return;
        }

        // The flag is cleared right after posting, so a new purchase may start before this
        // runnable runs.
        InAppBilling.mActivity.runOnUiThread( new PurchasedRunnable( this, purchase ) );

        InAppBilling.isBillingInProgress = false;
    }
}
