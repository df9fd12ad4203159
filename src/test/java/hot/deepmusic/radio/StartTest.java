/*
 * Checks which fragment fills the container after launch, and how the subscription flag moves
 * between MainActivity's companion and SharedManager. The saved value picks the first screen, and
 * destroying the activity writes the companion value back.
 */
package hot.deepmusic.radio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import hot.deepmusic.radio.ui.activities.MainActivity;
import hot.deepmusic.radio.ui.screens.MainScreen;
import hot.deepmusic.radio.ui.screens.SplashScreen;
import hot.deepmusic.radio.ui.screens.SubscriptionScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The start, the splash and the saved subscription. */
public class StartTest extends AppTest {

    @Test
    public void freshInstallShowsSplashThenSubscriptionScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle() runs only tasks that are due now, so the three-second splash is still showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(activity) instanceof SplashScreen);
        assertTrue(activity.mInterstitialAd.isLoaded());

        // Once the splash time passes, an unsaved subscription leads to the subscription screen.
        idle(3000);
        assertTrue(screen(activity) instanceof SubscriptionScreen);
        assertFalse(MainActivity.Companion.isSubscribed());
    }

    @Test
    public void savedSubscriptionShowsMainScreen() {
        sharedManager().setSubscribed(true);
        MainActivity activity = launch();
        assertTrue(screen(activity) instanceof MainScreen);
        assertTrue(MainActivity.Companion.isSubscribed());
    }

    @Test
    public void subscriptionIsSavedOnDestroyAndClearedByDeleteAll() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(sharedManager().isSubscribed());
        MainActivity.Companion.setSubscribed(true);
        // The companion value reaches the preferences on destroy; before that, the saved value
        // stays false.
        controller.destroy();
        assertTrue(sharedManager().isSubscribed());
        sharedManager().deleteAll();
        assertFalse(sharedManager().isSubscribed());
    }
}
