/*
 * Unlike the library's, parsing keeps only productId, purchaseTime and autoRenewing; fields such
 * as orderId are not read.
 */
package com.anjlab.android.iab.v3;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/** Stand-in for the billing library's purchase record: the store's JSON, its signature, parsed. */
public final class PurchaseInfo {
    public final String responseData;
    public final String signature;
    public final PurchaseData purchaseData;

    public PurchaseInfo(String responseData, String signature) {
        this.responseData = responseData;
        this.signature = signature;
        this.purchaseData = parse(responseData);
    }

    private static PurchaseData parse(String responseData) {
        try {
            JSONObject json = new JSONObject(responseData);
            PurchaseData data = new PurchaseData();
            data.productId = json.optString("productId");
            data.purchaseTime = new Date(json.optLong("purchaseTime", 0));
            data.autoRenewing = json.optBoolean("autoRenewing");
            return data;
        } catch (JSONException e) {
            return null;
        }
    }
}
