package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONObject;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Play Store's billing service, with only what IabHelper calls. It answers unpaid
 * (nothing owned, every buy cancelled by the user) until a test's own call to pay: then the SKU is
 * owned and its buy screen answers with the purchase JSON, signed by the test's key.
 */
public class IInAppBillingService {
    public static final Map<String, PrivateKey> paid = new HashMap<>();

    public static void pay(String sku, PrivateKey key) { paid.put(sku, key); }

    public int isBillingSupported(int apiVersion, String packageName, String type) { return 0; }

    public Bundle getPurchases(int apiVersion, String packageName, String type, String token) throws Exception {
        ArrayList<String> data = new ArrayList<>(), signatures = new ArrayList<>();
        for (String sku : paid.keySet()) {
            String json = purchaseJson(sku, "");
            data.add(json);
            signatures.add(sign(json, paid.get(sku)));
        }
        Bundle owned = new Bundle();
        owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return owned;
    }

    /** The buy screen, as an Intent to start for result. */
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
        Bundle buy = new Bundle();
        buy.putParcelable("BUY_INTENT", new Intent("com.android.vending.billing.PURCHASE")
                .putExtra("sku", sku).putExtra("payload", payload));
        return buy;
    }

    /** The result data that the buy screen started with buyIntent hands back. */
    public static Intent buyScreenResult(Intent buyIntent) throws Exception {
        String sku = buyIntent.getStringExtra("sku");
        if (!paid.containsKey(sku)) return new Intent().putExtra("RESPONSE_CODE", 1);
        String json = purchaseJson(sku, buyIntent.getStringExtra("payload"));
        return new Intent().putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", sign(json, paid.get(sku)));
    }

    private static String purchaseJson(String sku, String payload) throws Exception {
        return new JSONObject().put("productId", sku).put("developerPayload", payload).toString();
    }

    private static String sign(String data, PrivateKey key) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(key);
        signature.update(data.getBytes());
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
