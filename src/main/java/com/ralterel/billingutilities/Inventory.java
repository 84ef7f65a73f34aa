package com.ralterel.billingutilities;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases owned, by SKU, as an inventory query found them.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public boolean hasPurchase(String sku) { return mPurchaseMap.containsKey(sku); }

    void addPurchase(Purchase p) { mPurchaseMap.put(p.getSku(), p); }
}
