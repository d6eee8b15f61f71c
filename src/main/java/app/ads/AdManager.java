/*
 * One shared instance whose handler posts to the main looper, so its tasks run on the UI thread;
 * locked starts false.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;

/** The connection overlay's manager: its lock flag and the handler its back task runs on. */
public final class AdManager {
    public static final AdManager instance = new AdManager();
    public boolean locked = false;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public boolean isLocked() {
        return locked;
    }
}
