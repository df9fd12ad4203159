package hot.deepmusic.radio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.anjlab.android.iab.v3.BillingService;

import hot.deepmusic.radio.ui.activities.MainActivity;
import hot.deepmusic.radio.utils.preferences.SharedManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import pasteserver.PasteServer;

/**
 * Runs the app as Robolectric starts it from the manifest (App, then MainActivity), with its base
 * URL pointed at the replacement paste server serving a copy of stubs/pastes (in pastes).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static PasteServer server;
    protected static Path pastes;

    @BeforeClass
    public static void startServer() throws Exception {
        pastes = Files.createTempDirectory("pastes");
        // Only these two pastes are copied into the temporary folder.
        for (String name : new String[] {"show_paste", "tracks"}) {
            Files.copy(Paths.get("stubs/pastes", name), pastes.resolve(name));
        }
        server = new PasteServer(pastes, 0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        // Set before each test, because some tests point the property elsewhere and it stays set
        // for the rest of the JVM.
        System.setProperty("radio.base_url", server.baseUrl());
    }

    @After
    public void stopApp() {
        // Koin's global context is stopped so that the next launch's App can start it again.
        GlobalContextExtKt.stopKoin();
        BillingService.resetForTest();
    }

    protected static SharedManager sharedManager() {
        return KoinJavaComponent.get(SharedManager.class);
    }

    /** Starts MainActivity and lets the three-second splash run out. */
    protected static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The paused main looper does not run delayed posts by itself. Idling 3000 ms lets the
        // splash delay fire.
        idle(3000);
        return activity;
    }

    /** Reaches the main screen, by the close button when not subscribed, and waits for the stream data. */
    protected static MainActivity launchMain(boolean subscribed) throws InterruptedException {
        if (subscribed) sharedManager().setSubscribed(true);
        MainActivity activity = launch();
        if (!subscribed) activity.findViewById(R.id.close).performClick();
        // Runs whatever the start or the click posted before polling begins.
        idle(0);
        waitUntil(() -> ((ViewPager) activity.findViewById(R.id.autoScrollPager)).getAdapter() != null);
        return activity;
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, while the app's network calls go on. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds plus the time each idle takes.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // Sleeping lets the network threads progress. idle then delivers what they posted to
            // the main thread.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a condition met in the last round does not fail.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    protected static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }
}
