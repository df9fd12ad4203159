package com.anjlab.android.iab.v3;

/** Stand-in for the billing library's product listing. */
public final class SkuDetails {
    public final String productId;

    public SkuDetails(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        return productId;
    }
}
