/*
 * Parses the store's purchase JSON once, at construction, and keeps it with its signature. A
 * string that is not JSON throws JSONException, which IabHelper.verified turns into null.
 */
package com.ralterel.billingutilities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, parsed from the store's purchase JSON, which is kept with its signature.
 */
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final String mSku;
    private final String mDeveloperPayload;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        JSONObject o = new JSONObject(mOriginalJson);
        // optString gives an empty string for a missing key rather than throwing.
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
    }

    public String getSku() { return mSku; }

    public String getDeveloperPayload() { return mDeveloperPayload; }
}
