/*
 * Wraps one call to the owner's tracker restoreSession as a Runnable, fixing the context, time and
 * fromApplication flag at construction so the call can be posted and run later on whatever thread
 * executes it.
 */
package app.ads;

import android.content.Context;

public final class RestoreTask implements Runnable {
    public final Scheduler owner;
    public final Context context;
    public final long time;
    public final boolean fromApplication;

    public RestoreTask(Scheduler owner, Context context, long time, boolean fromApplication) {
        this.owner = owner;
        this.context = context;
        this.time = time;
        this.fromApplication = fromApplication;
    }

    @Override
    public final void run() {
        this.owner.tracker.restoreSession(this.context, this.time, this.fromApplication);
    }
}
