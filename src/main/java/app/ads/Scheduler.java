/*
 * On the first getInstance call, creates a dedicated "analytics" thread with a handler on it, plus
 * the session tracker; the thread is never stopped, so it lasts as long as the process. prepare
 * must run before page tracking does anything, since PageTracker checks that context is set.
 */
package app.ads;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/** Owns the session tracker and the background thread all analytics work runs on. */
public final class Scheduler {
    public static Scheduler instance;
    public final SessionTracker tracker = new SessionTracker();
    public final Handler handler;
    // The application context, set by prepare; null until analytics has started.
    public Context context;

    private Scheduler() {
        HandlerThread thread = new HandlerThread("analytics");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized Scheduler getInstance() {
        if (instance == null) instance = new Scheduler();
        return instance;
    }

    /** Keeps the application context and stamps the launch time of the first session. */
    public void prepare(Context ctx) {
        context = ctx.getApplicationContext();
        // Only the first prepare sets the time; later calls keep it.
        if (tracker.startTime <= 0) tracker.startTime = System.currentTimeMillis();
    }
}
