/*
 * Wraps the record only, copying out no fields.
 */
package com.anjlab.android.iab.v3;

/** Stand-in for the billing library's transaction details. */
public final class TransactionDetails {
    public final PurchaseInfo purchaseInfo;

    public TransactionDetails(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }

    @Override
    public String toString() {
        return String.valueOf(purchaseInfo.purchaseData);
    }
}
