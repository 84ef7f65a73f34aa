/*
 * Wraps the billing service for setup, inventory queries and a pending purchase flow. Answers
 * become IabResult codes: the store's own, or the negative codes below for exceptions,
 * cancellation and bad signatures. launchPurchaseFlow stores a request code and listener in
 * fields, and handleActivityResult takes and clears them, so the buy screen's answer must come
 * back through the activity's onActivityResult. verified is where purchase JSON becomes a
 * Purchase, only under a good signature for the constructor's key.
 */
package com.ralterel.billingutilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to the store's billing service. Every purchase and owned item is checked against the
 * public key; one that fails is a failure, never an owned item. Every outcome reaches its listener.
 */
public class IabHelper {
    /**
     * Zero is the store's success code; the negative codes below are the helper's own.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private final String mPackageName;
    private final String mSignatureBase64;
    /**
     * dispose sets this to null; later calls on it throw, which queryInventoryAsync and
     * launchPurchaseFlow catch and report as -1001.
     */
    private IInAppBillingService mService = new IInAppBillingService();
    private boolean mDebugLog = false;
    /**
     * Zero until a flow is launched. handleActivityResult also needs a pending listener, so a
     * stray result with code 0 is not claimed.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mPackageName = ctx.getPackageName();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) { mDebugLog = enable; }

    void logDebug(String msg) {
        if (mDebugLog) Log.d("IabHelper", msg);
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Setup's result is the service's isBillingSupported code for API version 3 and in-app
        // items. The listener is called before startSetup returns.
        listener.onIabSetupFinished(new IabResult(mService.isBillingSupported(3, mPackageName, "inapp"), "Setup"));
    }

    /** The listener hears later, on the main thread. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // Posted to the main looper, so even a call on the main thread hears back only after the
        // current message ends; tests idle the looper to see the answer.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Inventory inv = new Inventory();
                IabResult result;
                try {
                    result = queryPurchases(inv);
                } catch (Exception e) {
                    // Any exception, such as a null service or a missing list, becomes -1001. inv
                    // keeps whatever purchases were added before the throw.
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
                }
                logDebug("Inventory query: " + result);
                // The listener gets inv on failure too, possibly partly filled.
                listener.onQueryInventoryFinished(result, inv);
            }
        });
    }

    private IabResult queryPurchases(Inventory inv) throws Exception {
        // One call with a null continuation token; no further pages are asked for.
        Bundle owned = mService.getPurchases(3, mPackageName, "inapp", null);
        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // The two lists are read in parallel: signature i belongs to data i. The first bad
        // signature ends the query. For example, with two owned items where the second fails, the
        // result is -1003 while inv already holds the first.
        for (int i = 0; i < data.size(); i++) {
            Purchase p = verified(data.get(i), signatures.get(i));
            if (p == null) return new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed");
            inv.addPurchase(p);
        }
        // Bundle.getInt gives 0, success, when RESPONSE_CODE is absent.
        return new IabResult(owned.getInt("RESPONSE_CODE"), "Inventory");
    }

    /** Starts the store's buy screen for result; handleActivityResult takes its answer. */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            Bundle buy = mService.getBuyIntent(3, mPackageName, sku, itemType, extraData);
            // Stored only after getBuyIntent returns; a later launch replaces both.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startActivityForResult(buy.getParcelable("BUY_INTENT"), requestCode);
        } catch (Exception e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Unable to buy: " + e), null);
        }
    }

    /** False for a result that is not the buy screen's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the listener runs, so a second result with the same code returns false
        // and the listener hears once.
        mPurchaseListener = null;
        // No data counts as cancelled; data without RESPONSE_CODE counts as 0. For example,
        // RESULT_CANCELED with data lacking RESPONSE_CODE gives 0 here, which the next step turns
        // into -1005.
        int response = data == null ? IABHELPER_USER_CANCELLED : data.getIntExtra("RESPONSE_CODE", 0);
        if (response == BILLING_RESPONSE_RESULT_OK && resultCode != Activity.RESULT_OK) response = IABHELPER_USER_CANCELLED;
        Purchase purchase = response != BILLING_RESPONSE_RESULT_OK ? null
                : verified(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
        // A success whose data fails verification, or has no JSON at all, becomes -1003 with a
        // null purchase.
        if (response == BILLING_RESPONSE_RESULT_OK && purchase == null) response = IABHELPER_VERIFICATION_FAILED;
        listener.onIabPurchaseFinished(new IabResult(response, "Purchase"), purchase);
        return true;
    }

    /** The purchase, when its signature (SHA1withRSA over the JSON) checks out; else null. */
    Purchase verified(String signedData, String signature) {
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT)) ? new Purchase(signedData, signature) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public void dispose() {
        mService = null;
        mPurchaseListener = null;
    }
}
