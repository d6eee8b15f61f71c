package j5;

import app.camera.CameraLogger;

/** Camera library internal: the engine's jobs: a the engine (b5.y_2), d the lock. */
public final class d_2 {
    public static final CameraLogger e = new CameraLogger();
    public Object a;
    public final Object d = new Object();

    /** Removes a finished job; this stand-in keeps no queue. */
    public static void a(d_2 owner, c_2 job) {
    }
}
