package com.anjlab.android.iab.v3;

import java.util.Date;

/** Stand-in for the billing library's parsed purchase. */
public final class PurchaseData {
    public String productId;
    public Date purchaseTime;
    public boolean autoRenewing;

    @Override
    public String toString() {
        return productId + " at " + purchaseTime;
    }
}
