package j5;

import java.util.ArrayDeque;

import app.camera.CameraLogger;

/** Camera library internal: the engine's job queue: a the engine (b5.y_2), d the lock. */
public final class d_2 {
    public static final CameraLogger e = new CameraLogger();
    public Object a;
    public final Object d = new Object();
    public final ArrayDeque<c_2> jobs = new ArrayDeque<>();

    /** Removes the job from the queue. */
    public static void a(d_2 owner, c_2 job) {
        owner.jobs.remove(job);
    }
}
