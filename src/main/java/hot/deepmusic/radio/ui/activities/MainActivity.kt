/*
 * Hosts the app's fragment container and opens a splash screen. The splash screen then shows the
 * main screen or the subscription screen, depending on a subscription flag kept in preferences. A
 * subscription purchase runs through the billing processor: processBilling saves a payload and
 * launches the buy intent, and onActivityResult verifies and caches the returned purchase.
 * onProductPurchased then marks the user subscribed and posts the screen that asked for the
 * purchase to the view model. Interstitial ads load at creation and are shown by showInterAd, and
 * closing an ad posts the stored fragment tag to the same shared data.
 */
package hot.deepmusic.radio.ui.activities

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Handler
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import com.anjlab.android.iab.v3.BillingCache
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.Constants
import com.anjlab.android.iab.v3.PurchaseInfo
import com.anjlab.android.iab.v3.Security
import com.anjlab.android.iab.v3.TransactionDetails
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.yandex.metrica.YandexMetrica
import hot.deepmusic.radio.R
import hot.deepmusic.radio.base.BaseActivity
import hot.deepmusic.radio.base.BaseViewModel
import hot.deepmusic.radio.base.initialFragment
import hot.deepmusic.radio.ui.screens.MainScreen
import hot.deepmusic.radio.ui.screens.SplashScreen
import hot.deepmusic.radio.ui.screens.SubscriptionScreen
import hot.deepmusic.radio.utils.extensions.loge
import hot.deepmusic.radio.utils.extensions.toast
import hot.deepmusic.radio.utils.preferences.SharedManager
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class MainActivity : BaseActivity(R.layout.activity_main), BillingProcessor.IBillingHandler {

    companion object {
        const val SHOW_INTER_AD_DELAY = 30L
        const val INTER_AD_ID = R.string.admob_interstitial_unit_id

        /**
         * Shared by every instance. It is restored from SharedManager in onActivityCreated, set
         * true on purchase and written back in onDestroy, and the splash listener reads it.
         */
        var isSubscribed: Boolean = false
    }

    val viewModel: BaseViewModel by viewModel()
    val sharedManager: SharedManager by inject<SharedManager>()
    /**
     * Stays null until initBilling runs, and onActivityResult and processBilling dereference it
     * with !!, so onActivityCreated must come first.
     */
    private var bp: BillingProcessor? = null

    /**
     * Replaced by a fresh ad object on every initAd call, including right after an ad is shown.
     */
    lateinit var mInterstitialAd: InterstitialAd
    /**
     * True for a short window after showInterAd found no loaded ad; while it is set, further calls
     * navigate without scheduling another reset.
     */
    private var next = false
    /**
     * The tag from the last showInterAd call, posted to shared data when an ad closes so
     * navigation resumes after the ad.
     */
    private var fragmentTag = ""
    /**
     * Records which screen requested the purchase, so onProductPurchased can post it back once the
     * subscription succeeds.
     */
    private var currentScreen = Screens.SUBS

    /**
     * Volume key-down events return false before super is reached, so the activity's views never
     * see them and the event counts as unhandled; every other event, including volume key-up, goes
     * through super.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_UP -> return false
            }
        }
        return super.dispatchKeyEvent(event)
    }

    private fun fetchData() = viewModel.getStreamData()

    /**
     * Creates the processor with this activity as both context and handler, then loads owned
     * purchases and the listing and cached transaction for the single SKU; those results are only
     * logged.
     */
    private fun initBilling() {
        bp = BillingProcessor(
            this,
            "YOUR_LICENSE_KEY",
            this
        )
        bp?.bindPlayServices()

        bp?.loadOwnedPurchasesFromGoogle()
        val subSkus = arrayListOf("ad_free_00_1")
        // takeIf stops first() from throwing on an empty list, and a null list ends the chain
        // early.
        bp?.getSubscriptionListingDetails(subSkus)?.takeIf { it.isNotEmpty() }?.first()?.let {
            loge("getSubscriptionListingDetails: $it")
        }
        bp?.getPurchaseTransactionDetails(subSkus[0], bp?.cachedSubscriptions)?.let {
            loge("getSubscriptionTransactionDetails: $it")
        }
    }

    private fun initAd() {
        // Loading starts as soon as the ad object is built, so it may be ready by the first
        // showInterAd call.
        mInterstitialAd = InterstitialAd(this).apply {
            adUnitId = getString(INTER_AD_ID)
            loadAd(AdRequest.Builder().build())
            adListener = object : AdListener() {
                // Posts the stored tag to finish the navigation the ad interrupted, then preloads
                // the next ad on the same object.
                override fun onAdClosed() {
                    viewModel.getSharedData().value = fragmentTag
                    this@apply.loadAd(AdRequest.Builder().build())
                }
            }
        }
    }

    /**
     * The splash listener reads isSubscribed when it fires, not when the splash is created, so a
     * purchase made before it fires is seen.
     */
    private fun startFragment() {
        initialFragment(
            SplashScreen().apply {
                setListener {
                    initialFragment(if (MainActivity.isSubscribed) MainScreen() else SubscriptionScreen())
                }
            })
    }

    /**
     * Order matters here: the container id is set before any fragment is added, and isSubscribed
     * is restored before startFragment so the splash listener sees the saved value.
     */
    override fun onActivityCreated() {
        setContentView(R.layout.activity_main)
        viewModel.setParentLayoutId(R.id.fragmentContainer)
        isSubscribed = sharedManager.isSubscribed
        initBilling()
        initAd()
        fetchData()
        startFragment()
    }

    /**
     * Persists the flag first, then unbinds the billing service if it is bound; an unbind failure
     * is only logged, so destruction continues.
     */
    override fun onDestroy() {
        sharedManager.setSubscribed(isSubscribed)
        bp?.run {
            if (isInitialized) {
                if (serviceConnection != null) {
                    try {
                        context.unbindService(serviceConnection!!)
                    } catch (e: Exception) {
                        Log.e("iabv3", "Error in release", e)
                    }
                    billingService = null
                }
            }
        }
        super.onDestroy()
    }

    /**
     * Only request code 32459 is handled, the same code processBilling launches the buy intent
     * with; any other code, or null data, goes to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        bp!!.run {
            var hasHandled = false
            if (requestCode == 32459) {
                if (data == null) {
                    Log.e("iabv3", "handleActivityResult: data is null!")
                } else {
                    // A missing RESPONSE_CODE defaults to 0, which counts as success when
                    // resultCode is RESULT_OK.
                    val responseCode = data.getIntExtra("RESPONSE_CODE", 0)
                    Log.d("iabv3", String.format("resultCode = %d, responseCode = %d", resultCode, responseCode))
                    if (resultCode == Activity.RESULT_OK && responseCode == 0) {
                        val purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA")
                        val dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE")

                        var json: JSONObject

                        try {
                            json = JSONObject(purchaseData!!)

                            val productId = json.getString("productId")

                            // An empty signatureBase64 skips verification, and the purchase is
                            // accepted; an exception during verification counts as a failed check.
                            val checkedSignature = try {
                                TextUtils.isEmpty(signatureBase64) || Security.verifyPurchase(
                                    productId,
                                    signatureBase64!!,
                                    purchaseData,
                                    dataSignature
                                )
                            } catch (e: Exception) {
                                false
                            }

                            if (checkedSignature) {
                                val billingBeingLastInitiated = loadString("$preferencesBaseKey.purchase.last.v2_6", null)

                                // Example: processBilling stores the payload "subs:ad_free_00_1",
                                // which starts with "subs", so the purchase goes to the
                                // subscription cache. A JSON field autoRenewing also marks it as a
                                // subscription.
                                val fromSubs = !TextUtils.isEmpty(billingBeingLastInitiated) && billingBeingLastInitiated.startsWith("subs")
                                        || json.has("autoRenewing")
                                val productType = if (fromSubs) "subs" else "inapp"
                                val cache: BillingCache = if (productType == "subs") cachedSubscriptions else cachedProducts
                                // Caching comes before the callback, so onProductPurchased already
                                // finds the purchase in the cache.
                                cache.put(productId, purchaseData, dataSignature)
                                eventHandler?.onProductPurchased(productId, TransactionDetails(PurchaseInfo(purchaseData, dataSignature)))
                            } else {
                                Log.e("iabv3", "Public key signature doesn't match!")
                                reportBillingError(102, null)
                            }
                        } catch (e: Exception) {
                            // Null purchase data (the !! throws) or malformed JSON ends up here
                            // and is reported as code 110.
                            Log.e("iabv3", "Error in handleActivityResult", e)
                            reportBillingError(110, e)
                        }

                        // Clears the stored payload once a successful result is processed, so a
                        // later result is not classified by this purchase's payload.
                        savePurchasePayload(null)

                    } else {
                        reportBillingError(responseCode, null)
                    }
                    // Set for every non-null result with the matching request code, including
                    // error responses, so none of them reach super.
                    hasHandled = true
                }
            }
            if (!hasHandled) {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onBillingInitialized() {

    }

    /**
     * The flag is persisted right away rather than only in onDestroy. Posting currentScreen lets
     * that screen react to the purchase. The time value becomes "null" when details or any link in
     * the chain is missing.
     */
    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        toast(getString(R.string.product_purchased))
        loge("productId : $productId")
        loge("details : $details")
        isSubscribed = true
        sharedManager.setSubscribed(true)
        viewModel.getSharedData().value = currentScreen
        YandexMetrica.reportEvent("Purchase", mapOf("productId" to productId, "time" to details?.purchaseInfo?.purchaseData?.purchaseTime.toString()))
    }

    override fun onPurchaseHistoryRestored() {

    }

    /**
     * Only the listed library codes are logged; any other code, such as 101 to 110 reported here,
     * produces no output.
     */
    override fun onBillingError(errorCode: Int, error: Throwable?) {
        when (errorCode) {
            Constants.BILLING_RESPONSE_RESULT_USER_CANCELED -> loge("BILLING_RESPONSE_RESULT_USER_CANCELED")
            Constants.BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE -> loge("BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE")
            Constants.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE -> loge("BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE")
            Constants.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE -> loge("BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE")
            Constants.BILLING_RESPONSE_RESULT_DEVELOPER_ERROR -> loge("BILLING_RESPONSE_RESULT_DEVELOPER_ERROR")
            Constants.BILLING_RESPONSE_RESULT_ERROR -> loge("BILLING_RESPONSE_RESULT_ERROR")
            Constants.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED -> loge("BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED")
            Constants.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED -> loge("BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED")
        }
    }

    /**
     * Stores the calling screen, checks that billing and subscriptions are available, and then
     * starts the buy flow.
     */
    fun processBilling(screen: Screens) {
        currentScreen = screen
        val available = BillingProcessor.isIabServiceAvailable(this)
        var subscriptionSupported = true
        bp!!.run {
            // the subscription update support is queried once and then kept on the processor
            if (!isSubsUpdateSupported) {
                try {
                    // Any nonzero result marks subscriptions as unsupported. For example, a first
                    // call returning 0 stores true, and later calls skip the query.
                    if (billingService.isBillingSupported(5, contextPackageName, "subs") != 0) {
                        subscriptionSupported = false
                    }
                    isSubsUpdateSupported = subscriptionSupported
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
                // After a RemoteException the stored flag stays false, so this reads false and the
                // purchase is refused with a toast.
                subscriptionSupported = isSubsUpdateSupported
            }
        }
        if (available && subscriptionSupported) {
            bp!!.run {
                if (isInitialized) {
                    if (TextUtils.isEmpty("ad_free_00_1") || TextUtils.isEmpty("subs")) {
                        return
                    }

                    try {
                        val payload = "subs:ad_free_00_1"
                        // Saved before the buy intent is requested, so onActivityResult can read
                        // it back and choose the subscription cache.
                        savePurchasePayload(payload)
                        val bundle = billingService.getBuyIntent(3, contextPackageName, "ad_free_00_1", "subs", payload)

                        if (bundle != null) {
                            val response = bundle.getInt("RESPONSE_CODE")
                            if (response == Constants.BILLING_RESPONSE_RESULT_OK) {
                                val pendingIntent = bundle.getParcelable<PendingIntent>("BUY_INTENT")
                                if (pendingIntent != null) {
                                    // Uses the request code that onActivityResult matches on.
                                    startIntentSenderForResult(pendingIntent.intentSender, 32459, Intent(), 0, 0, 0)
                                } else {
                                    reportBillingError(103, null)
                                }

                            } else if (response == Constants.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                                cachedProducts.reloadDataIfNeeded()
                                if (!cachedProducts.data.containsKey("ad_free_00_1")) {
                                    cachedSubscriptions.reloadDataIfNeeded()
                                    if (!cachedSubscriptions.data.containsKey("ad_free_00_1")) {
                                        loadOwnedPurchasesFromGoogle()
                                    }
                                }

                                // The product cache is looked up first, and the subscription cache
                                // only when that lookup returns null.
                                var transactionDetails = getPurchaseTransactionDetails("ad_free_00_1", cachedProducts)

                                if (!checkMerchant(transactionDetails)) {
                                    Log.i("iabv3", "Invalid or tampered merchant id!")
                                    reportBillingError(104, null)
                                } else if (eventHandler != null) {
                                    if (transactionDetails == null) {
                                        transactionDetails = getPurchaseTransactionDetails("ad_free_00_1", cachedSubscriptions)
                                    }

                                    eventHandler.onProductPurchased("ad_free_00_1", transactionDetails)
                                }
                            } else {
                                reportBillingError(101, null)
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("iabv3", "Error in purchase", e)
                        reportBillingError(110, e)
                    }
                }
            }
        } else {
            toast(getString(R.string.billing_or_subscription_not_supported))
        }
    }

    /**
     * Takes one of three paths. A loaded ad is shown and a new one loaded, and navigation waits
     * for onAdClosed. Otherwise the tag is posted at once, unless it is "MainFragment". On the
     * first miss a reset is scheduled after 30 * 100 = 3000 ms on the current thread's looper.
     */
    fun showInterAd(fragmentTag: String) {
        this.fragmentTag = fragmentTag
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
            initAd()
        } else if (next) {
            if (fragmentTag != "MainFragment") {
                viewModel.getSharedData().value = fragmentTag
            }
        } else {
            if (fragmentTag != "MainFragment") {
                viewModel.getSharedData().value = fragmentTag
            }
            next = true
            Handler().postDelayed({
                next = false
            }, SHOW_INTER_AD_DELAY * 100)
        }
    }

}
