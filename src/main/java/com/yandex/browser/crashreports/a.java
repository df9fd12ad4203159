/*
 * A main-thread watchdog. Worker thread b posts runnable f to the main looper, sleeps one interval
 * and checks flag e, which only f sets. Each interval that f stays unrun adds one to a counter. On
 * the fourth such interval in a row, with no debugger attached, listener b is called on the worker
 * thread.
 */
package com.yandex.browser.crashreports;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.WorkerThread;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class a {
    public static final long a_5;
    public final a_2 b;
    public final Handler c = new Handler(Looper.getMainLooper());
    public final Runnable f = new Runnable() {
        @Override
        public void run() {
            a.this.e.set(true);
        }
    };
    public final AtomicBoolean e = new AtomicBoolean();
    public final Thread d = new b();

    public interface a_2 {
        @WorkerThread
        void a();
    }

    public class b extends Thread {
        @Override
        public void run() {
            // Posts a tick to the main thread and reports once it has stayed unhandled for four intervals.
            boolean shouldPost = true;
            // While the main thread stays stalled, no new tick is posted, so the counter keeps
            // rising. Because the check is equality, one stall of any length gives a single
            // report, at its fourth second.
            int delayedTicks = 0;
            while (!isInterrupted()) {
                if (shouldPost) {
                    a.this.e.set(false);
                    a.this.c.post(a.this.f);
                    delayedTicks = 0;
                }
                try {
                    Thread.sleep(a.a_5);
                    // Once the pending tick runs, the next loop posts a fresh tick and resets the
                    // counter. So a stall of 2 s followed by one of 3 s never reaches 4.
                    if (a.this.e.get()) {
                        shouldPost = true;
                    } else {
                        shouldPost = false;
                        delayedTicks++;
                        if (delayedTicks == 4 && !Debug.isDebuggerConnected()) {
                            a.this.b.a();
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt during the sleep ends the watchdog for good.
                    return;
                }
            }
        }
    }

    static {
        // A one-second interval makes the report fire about four seconds into a stall.
        a_5 = TimeUnit.SECONDS.toMillis(1);
    }

    public a(a_2 listener) {
        this.b = listener;
    }
}
