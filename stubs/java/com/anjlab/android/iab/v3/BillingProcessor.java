/*
 * Stands between the app and the in-process BillingService; isInitialized stays false until
 * bindPlayServices runs.
 */
package com.anjlab.android.iab.v3;

import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the billing library's processor, joined to the in-process BillingService in place
 * of the Play store. Its members are public because the app's activity reaches them directly.
 */
public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    public final Context context;
    public final String signatureBase64;
    public final IBillingHandler eventHandler;
    public final String contextPackageName;
    public final String preferencesBaseKey;
    public final BillingCache cachedProducts = new BillingCache();
    public final BillingCache cachedSubscriptions = new BillingCache();
    public ServiceConnection serviceConnection;
    public BillingService billingService;
    public boolean isSubsUpdateSupported;
    private final String developerMerchantId = null;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.context = context.getApplicationContext();
        this.signatureBase64 = licenseKey;
        this.eventHandler = handler;
        this.contextPackageName = this.context.getPackageName();
        this.preferencesBaseKey = contextPackageName + "_preferences";
    }

    /** The store is always at hand: it lives in this process. */
    public static boolean isIabServiceAvailable(Context context) {
        // Unlike the library, which asks the package manager for the Play billing service, this
        // answers true with no check.
        return true;
    }

    public void bindPlayServices() {
        // Creates the service and calls onBillingInitialized at once, where the library binds to
        // Play asynchronously.
        billingService = new BillingService();
        if (eventHandler != null) eventHandler.onBillingInitialized();
    }

    public boolean isInitialized() {
        return billingService != null;
    }

    /** Caches the subscriptions the store's account owns. */
    public boolean loadOwnedPurchasesFromGoogle() {
        if (!isInitialized()) return false;
        for (String purchase : billingService.ownedPurchases()) {
            // Purchases are cached with an empty signature, where the library stores the store's.
            PurchaseInfo info = new PurchaseInfo(purchase, "");
            cachedSubscriptions.data.put(info.purchaseData.productId, info);
        }
        return true;
    }

    /** The store lists no products. */
    public List<SkuDetails> getSubscriptionListingDetails(ArrayList<String> productIdList) {
        return new ArrayList<>();
    }

    public TransactionDetails getPurchaseTransactionDetails(String productId, BillingCache cache) {
        PurchaseInfo details = cache.getDetails(productId);
        return details == null ? null : new TransactionDetails(details);
    }

    /** No merchant id is set, so every purchase passes. */
    public boolean checkMerchant(TransactionDetails details) {
        return developerMerchantId == null;
    }

    public void reportBillingError(int errorCode, Throwable error) {
        if (eventHandler != null) eventHandler.onBillingError(errorCode, error);
    }

    public void savePurchasePayload(String value) {
        preferences().edit().putString(preferencesBaseKey + ".purchase.last.v2_6", value).apply();
    }

    public String loadString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(preferencesBaseKey, Context.MODE_PRIVATE);
    }
}
