package com.anjlab.android.iab.v3;

import java.util.HashMap;

/** Stand-in for the billing library's purchase cache; it lives in memory, filled from the store. */
public final class BillingCache {
    public final HashMap<String, PurchaseInfo> data = new HashMap<>();

    public void put(String productId, String details, String signature) {
        data.put(productId, new PurchaseInfo(details, signature));
    }

    public PurchaseInfo getDetails(String productId) {
        return data.get(productId);
    }

    /** Nothing is kept outside memory, so there is nothing to reload. */
    public void reloadDataIfNeeded() {
    }
}
