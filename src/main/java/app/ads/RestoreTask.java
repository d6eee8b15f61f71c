package app.ads;

import android.content.Context;

/**
 * Runs restoreSession on the owner's tracker with the captured time and flag. The call does
 * nothing once that tracker has loaded.
 */
public final class RestoreTask implements Runnable {
    public final Scheduler owner;
    public final Context context;
    public final long time;
    public final boolean force;

    public RestoreTask(Scheduler owner, Context context, long time, boolean force) {
        this.owner = owner;
        this.context = context;
        this.time = time;
        this.force = force;
    }

    @Override
    public final void run() {
        SessionTracker tracker = this.owner.tracker;
        tracker.restoreSession(this.context, this.time, this.force);
    }
}
