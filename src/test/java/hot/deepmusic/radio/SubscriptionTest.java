/*
 * Covers the subscription screen that a launch with nothing saved reaches after the splash.
 * Closing it moves to the main screen with or without a loaded ad, and confirming with no usable
 * billing blocks the button. An owned product subscribes and saves, while a purchase result whose
 * signature cannot be verified leaves both flags false. AppTest's stopApp resets BillingService
 * after each test.
 */
package hot.deepmusic.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.anjlab.android.iab.v3.BillingService;
import com.google.android.gms.ads.InterstitialAd;

import hot.deepmusic.radio.ui.activities.MainActivity;
import hot.deepmusic.radio.ui.screens.MainScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The subscription screen's close and confirm, against the billing stand-in. */
public class SubscriptionTest extends AppTest {

    @Test
    public void closePlaysAnimationShowsAdAndOpensMainScreen() throws Exception {
        MainActivity activity = launch();
        Object ad = activity.mInterstitialAd;
        LottieAnimationView animation = activity.findViewById(R.id.animation_view);
        waitUntil(() -> animation.getComposition() != null);
        activity.findViewById(R.id.close).performClick();
        assertEquals(View.VISIBLE, animation.getVisibility());
        assertTrue(animation.isAnimating());
        // The interstitial is expected to be replaced by a new object during close.
        assertTrue(activity.mInterstitialAd != ad);
        idle(0);
        assertTrue(screen(activity) instanceof MainScreen);
    }

    @Test
    public void closeWithNoAdLoadedOpensMainScreen() {
        MainActivity activity = launch();
        // A fresh InterstitialAd that was never loaded takes the place of the launch's ad.
        activity.mInterstitialAd = new InterstitialAd(activity);
        activity.findViewById(R.id.close).performClick();
        idle(0);
        assertTrue(screen(activity) instanceof MainScreen);
    }

    @Test
    public void confirmWithoutStoreBlocksAndStaysUnsubscribed() {
        MainActivity activity = launch();
        View confirm = activity.findViewById(R.id.confirm);
        confirm.performClick();
        // The button is expected to stay unclickable, so a second tap cannot retry the purchase.
        assertFalse(confirm.isClickable());
        assertEquals(activity.getString(R.string.billing_or_subscription_not_supported), ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.Companion.isSubscribed());
    }

    @Test
    public void ownedSubscriptionSubscribesSavesAndOpensMainScreen() {
        // The product must be owned before launch; stopApp clears it after the test.
        BillingService.setOwnedForTest("ad_free_00_1");
        MainActivity activity = launch();
        activity.findViewById(R.id.confirm).performClick();
        idle(0);
        assertEquals(activity.getString(R.string.product_purchased), ShadowToast.getTextOfLatestToast());
        assertTrue(MainActivity.Companion.isSubscribed());
        assertTrue(sharedManager().isSubscribed());
        assertTrue(screen(activity) instanceof MainScreen);
        // The ad view is expected to be gone once the user is subscribed.
        assertEquals(View.GONE, activity.findViewById(R.id.ad).getVisibility());
    }

    @Test
    public void purchaseResultWithUnverifiableSignatureDoesNotSubscribe() {
        MainActivity activity = launch();
        // The result pairs purchase data for the product with a signature that cannot be verified,
        // so neither the companion flag nor the saved value may change.
        shadowOf(activity).callOnActivityResult(32459, Activity.RESULT_OK, new Intent()
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"ad_free_00_1\",\"autoRenewing\":true}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl"));
        assertFalse(MainActivity.Companion.isSubscribed());
        assertFalse(sharedManager().isSubscribed());
    }
}
