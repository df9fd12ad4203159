/*
 * Exercises single library and app classes directly under a plain Application, so the manifest's
 * own application class is not created. Each test drives its subject with fixed inputs, real
 * threads or sleeps and checks what comes back. The hostname test changes the process-wide default
 * verifier and puts the platform's one back in finally.
 */
package hot.deepmusic.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.android.exoplayer2.metadata.id3.NoFramesPredicate;
import com.yandex.browser.crashreports.a;
import com.yandex.metrica.impl.ob.ld;
import com.yandex.metrica.impl.ob.ll;
import com.yandex.metrica.impl.ob.us;

import hot.deepmusic.radio.utils.network.PlatformHostnameVerifier;
import hot.deepmusic.radio.utils.views.DurationScroller;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.JobSupport;
import kotlinx.coroutines.SupervisorKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The parts whose callers are outside the app's screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PartsTest {

    @Test
    public void watchdogTellsOnceWhenMainThreadStalls() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        a watchdog = new a(calls::incrementAndGet);
        watchdog.d.start();
        // For 5 s the main looper is idled every 100 ms and no call is expected; then 6.5 s pass
        // with the looper left alone, and exactly one call is expected.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, calls.get());
        Thread.sleep(6500);
        // Interrupting d ends the thread started above, so it does not outlive the test.
        watchdog.d.interrupt();
        assertEquals(1, calls.get());
    }

    @Test
    public void crashDataConvertsIntoReport() {
        Throwable error = new IllegalStateException("boom", new RuntimeException("cause"));
        // The assertions below expect each of these to reappear in the report: the error's class,
        // its message, the cause's message, the thread name, the first frame's method, the string
        // and the map value.
        us.c report = new ll().a(new ld(error, Thread.currentThread(), Arrays.asList(error.getStackTrace()), "main", Map.of("k", "v")));
        assertEquals(IllegalStateException.class.getName(), report.b.className);
        assertEquals("boom", report.b.message);
        assertEquals("cause", report.b.cause.message);
        assertEquals(Thread.currentThread().getName(), report.c.name);
        assertEquals(error.getStackTrace()[0].getMethodName(), report.f[0].methodName);
        assertEquals("main", report.d);
        assertEquals("v", report.e[0].value);

        // All-null input is expected to yield null fields and an empty array, not an exception.
        us.c empty = new ll().a(new ld(null, null, null, null, null));
        assertNull(empty.b);
        assertNull(empty.c);
        assertNull(empty.f);
        assertNull(empty.d);
        assertEquals(0, empty.e.length);
        assertThrows(UnsupportedOperationException.class, () -> new ll().a((Object) report));
        assertThrows(ClassCastException.class, () -> new ll().b("not crash data"));
    }

    @Test
    public void supervisorJobOutlivesFailedChild() {
        // A supervisor without a parent: a child that fails through completeExceptionally must
        // cancel neither it nor the sibling, where a plain Job would cancel both.
        CompletableJob job = SupervisorKt.SupervisorJob(null);
        assertEquals(JobSupport.class, job.getClass().getSuperclass());
        CompletableJob failing = JobKt.Job(job);
        CompletableJob sibling = JobKt.Job(job);
        failing.completeExceptionally(new IllegalStateException());
        assertTrue(job.isActive());
        assertTrue(sibling.isActive());
        sibling.complete();
        // The sibling is completed first; with no active children left, job.complete() finishes
        // the job at once.
        job.complete();
        assertTrue(job.isCompleted());
    }

    @Test
    public void framePredicateAndHostnameVerifier() {
        assertFalse(NoFramesPredicate.INSTANCE.evaluate(4, 'T', 'I', 'T', '2'));
        HostnameVerifier platform = HttpsURLConnection.getDefaultHostnameVerifier();
        // The default verifier now accepts only radio.example, so matching results show
        // PlatformHostnameVerifier answering through the process-wide default.
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> host.equals("radio.example"));
        try {
            assertTrue(PlatformHostnameVerifier.INSTANCE.verify("radio.example", null));
            assertFalse(PlatformHostnameVerifier.INSTANCE.verify("other.example", null));
        } finally {
            HttpsURLConnection.setDefaultHostnameVerifier(platform);
        }
    }

    @Test
    public void durationScrollerScalesAndTruncates() {
        DurationScroller scroller = new DurationScroller(RuntimeEnvironment.getApplication());
        scroller.setScrollDurationFactor(0.5);
        // 255 ms times 0.5 is 127.5, and the expected 127 shows that the scaled duration is
        // truncated, not rounded.
        scroller.startScroll(0, 0, 100, 0, 255);
        assertEquals(127, scroller.getDuration());
    }
}
