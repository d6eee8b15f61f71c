/*
 * Turns page and activity start and end calls into session events on the analytics thread. Each
 * call first checks, on the caller's thread, that analytics has started, is not disabled, has a
 * key and has consent. It then takes the time and posts a task to the Scheduler handler, which
 * updates the session tracker and openPages. All posted tasks run in order on one thread, so a
 * start posted before an end for the same name is handled first.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

/** Page tracking for the screens: which page is open and for how long, handed to the session tracker on the analytics thread. */
public final class PageTracker {
    // Start time of each open page; only touched on the analytics thread. Per name, because a new
    // fragment may start before the old one ends.
    public static final HashMap<String, Long> openPages = new HashMap<>();

    public static void onPageStart(Context context, String name) {
        start(context, name, 1);
    }

    public static void onPageEnd(Context context, String name) {
        end(context, name);
    }

    /** An activity is tracked as a page named after its class. */
    public static void onResume(Activity activity) {
        // Activities use event type 2 and fragment pages type 1; a resume and pause of the same
        // activity pair up by simple class name.
        start(activity, activity.getClass().getSimpleName(), 2);
    }

    public static void onPause(Activity activity) {
        end(activity, activity.getClass().getSimpleName());
    }

    /** True only once the welcome dialog's consent is stored (prefs "is", "isfer" false). */
    public static boolean isAllowed(Context context, String api) {
        return !context.getSharedPreferences("is", Context.MODE_PRIVATE).getBoolean("isfer", true);
    }

    /** True once MainActivity has prepared the scheduler and posted the start task. */
    public static boolean hasStarted(Context context) {
        return Scheduler.instance != null && Scheduler.instance.context != null;
    }

    // Page calls do nothing before start, after an opt-out, without a key or without consent.
    static boolean tracking(Context context) {
        SettingsHolder settings = SettingsHolder.getInstance();
        return context != null && hasStarted(context) && !settings.disabled
                && !TextUtils.isEmpty(settings.getKey(context)) && isAllowed(context, "onPage");
    }

    static void start(Context context, String name, int eventType) {
        if (!tracking(context)) return;
        // Only the application context goes into the posted task, so the task does not hold on to
        // the activity.
        Context appContext = context.getApplicationContext();
        // The time is taken at the call, not when the task runs, so queue delay does not stretch
        // the visit.
        long now = System.currentTimeMillis();
        Scheduler.instance.handler.post(() -> {
            SessionTracker tracker = Scheduler.instance.tracker;
            // A gap longer than the session timeout closes and reports the old session first.
            tracker.onSessionTick(appContext, tracker.lastTime, now, 0, eventType);
            openPages.put(name, now);
            tracker.lastTime = now;
        });
    }

    static void end(Context context, String name) {
        if (!tracking(context)) return;
        Context appContext = context.getApplicationContext();
        long now = System.currentTimeMillis();
        Scheduler.instance.handler.post(() -> {
            SessionTracker tracker = Scheduler.instance.tracker;
            // Kept only when the page that ends was opened.
            Long start = openPages.remove(name);
            // An end with no matching start still records an event, with a null second argument
            // and a start of 0.
            tracker.recordEvent(appContext, name, start != null ? name : null, start != null ? start : 0, now, name, "", "", true, false);
            tracker.lastTime = now;
        });
    }
}
