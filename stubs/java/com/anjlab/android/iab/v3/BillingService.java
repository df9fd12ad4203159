package com.anjlab.android.iab.v3;

import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Play store's billing service, in process: this machine has no store and no
 * account, so billing is unavailable and nothing is owned. Only a test's own call to
 * setOwnedForTest gives the account a subscription.
 */
public final class BillingService {
    private static final Set<String> owned = new HashSet<>();

    public static void setOwnedForTest(String productId) {
        owned.add(productId);
    }

    public static void resetForTest() {
        owned.clear();
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return owned.isEmpty() ? Constants.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                : Constants.BILLING_RESPONSE_RESULT_OK;
    }

    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
        Bundle bundle = new Bundle();
        // Never answers OK with a BUY_INTENT, as the store does for unowned products.
        bundle.putInt("RESPONSE_CODE", owned.contains(sku) ? Constants.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED
                : Constants.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
        return bundle;
    }

    /** The account's subscriptions, as the store's purchase JSON. */
    Set<String> ownedPurchases() {
        Set<String> purchases = new HashSet<>();
        for (String productId : owned) {
            purchases.add("{\"productId\":\"" + productId + "\",\"purchaseTime\":" + System.currentTimeMillis()
                    + ",\"autoRenewing\":true}");
        }
        return purchases;
    }
}
