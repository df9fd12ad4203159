/*
 * Drives the app's main screen under Robolectric through AppTest's launchMain, waitUntil, idle and
 * screen helpers, launching as a subscriber or not. A tab's content is read as the recycler
 * adapter's item count after that tab is selected. Taps are checked through the started intent,
 * the latest dialog or toast, and view visibility. One test rewrites and restores the tracks file
 * in the pastes folder, another makes BillingService own a product, and a third sets MainScreen's
 * private lastAdSeenTime by reflection.
 */
package hot.deepmusic.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingService;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;

import hot.deepmusic.radio.ui.activities.MainActivity;
import hot.deepmusic.radio.ui.screens.MainScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

/** The track list and its tabs, a track tap, the main screen's buttons. */
public class TracksTest extends AppTest {

    /**
     * Reads whatever list the selected tab last gave the adapter; with no adapter set yet the call
     * throws a NullPointerException.
     */
    private static int shownTracks(MainActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter().getItemCount();
    }

    /**
     * Positions count from 0, and select() fires the tab listeners as a tap would.
     */
    private static void selectTab(MainActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(position).select();
    }

    /** The main screen of a subscriber once the track list asked for at its start has arrived. */
    private static MainActivity subscriberWithTracks() throws Exception {
        MainActivity activity = launchMain(true);
        // Waiting for any item, not a fixed count, only marks the list asked for at launch as
        // arrived; the tests check the counts themselves.
        waitUntil(() -> shownTracks(activity) > 0);
        return activity;
    }

    @Test
    public void subscriberSeesListAndEachTabItsOwn() throws Exception {
        MainActivity activity = subscriberWithTracks();
        // The first 10, 20 and 15 tracks, less the "unknown" artist and, in the adapter, the empty one.
        assertEquals(9, shownTracks(activity));
        // No wait follows a tab change, so each count must be right as soon as select() returns.
        selectTab(activity, 2);
        assertEquals(18, shownTracks(activity));
        selectTab(activity, 3);
        assertEquals(13, shownTracks(activity));
    }

    @Test
    public void onlyChangedListRebuildsTabs() throws Exception {
        MainActivity activity = subscriberWithTracks();
        selectTab(activity, 2);
        // The idling, a real half-second sleep and a last idle give any refresh of the unchanged
        // file time to run; the count must still be 18.
        idle(10000);
        Thread.sleep(500);
        idle(0);
        assertEquals(18, shownTracks(activity));
        List<String> lines = Files.readAllLines(pastes.resolve("tracks"));
        // The first 11 tracks: the selected tab shows them all, popular would show 9.
        Files.writeString(pastes.resolve("tracks"), String.join("\n", lines.subList(0, 12)).replaceAll(",$", "") + "\n]");
        try {
            idle(10000);
            // Exactly 11 means the selected tab was rebuilt from the shorter list.
            waitUntil(() -> shownTracks(activity) == 11);
        } finally {
            // Restored even when the wait fails, since later tests expect the full list.
            Files.write(pastes.resolve("tracks"), lines);
        }
    }

    @Test
    public void nonSubscriberTabChangeShowsAdOnlyAfter30Seconds() throws Exception {
        MainActivity activity = launchMain(false);
        // A new interstitial object afterwards is the test's sign that an ad was shown.
        Object ad = activity.mInterstitialAd;
        selectTab(activity, 1);
        // Just after launch the gap since the last ad is under 30 seconds, so the first tab change
        // shows none.
        assertSame(ad, activity.mInterstitialAd);
        // The gap is measured on the wall clock, which Robolectric does not move: it is set back.
        Field lastAdSeenTime = MainScreen.class.getDeclaredField("lastAdSeenTime");
        lastAdSeenTime.setAccessible(true);
        // 31000 ms before now is one second past the 30-second gap, so the next tab change shows
        // an ad.
        lastAdSeenTime.set(screen(activity), System.currentTimeMillis() - 31000);
        selectTab(activity, 2);
        assertNotSame(ad, activity.mInterstitialAd);
    }

    @Test
    public void trackTapSearchesYoutube() throws Exception {
        MainActivity activity = subscriberWithTracks();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        assertEquals("com.google.android.youtube", search.getPackage());
        assertEquals("Petit Biscuit Sunset Lover", search.getStringExtra("query"));
    }

    @Test
    public void subscriberButtons() throws Exception {
        MainActivity activity = launchMain(true);
        activity.findViewById(R.id.info).performClick();
        assertTrue(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString().contains(BuildConfig.VERSION_NAME));
        activity.findViewById(R.id.offer).performClick();
        assertEquals("market://details?id=hot.deepmusic.radio", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.share).performClick();
        // Share goes through a chooser, so the share intent itself is the started intent's
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=hot.deepmusic.radio"));
        activity.findViewById(R.id.download).performClick();
        assertEquals(activity.getString(R.string.in_development), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.backImage).getVisibility());
    }

    @Test
    public void nonSubscriberGetsBannerAndSheetThatBuysOnce() throws Exception {
        MainActivity activity = launchMain(false);
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(activity.findViewById(R.id.bottom));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad).getVisibility());
        // Three seconds of idling let the sheet expand by itself, with no tap.
        idle(3000);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        // The stub store then reports billing as supported, answers a buy request for this product
        // with ITEM_ALREADY_OWNED and lists it as a subscription; the set is static and keeps the
        // product until resetForTest clears it.
        BillingService.setOwnedForTest("ad_free_00_1");
        activity.findViewById(R.id.confirm).performClick();
        idle(0);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        assertTrue(MainActivity.Companion.isSubscribed());
        assertEquals(View.GONE, activity.findViewById(R.id.ad).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.backImage).getVisibility());
        // No polling timer, the first one or the one started again, outlives the screen.
        activity.getSupportFragmentManager().beginTransaction().remove(screen(activity)).commitNow();
        idle(10000);
    }
}
