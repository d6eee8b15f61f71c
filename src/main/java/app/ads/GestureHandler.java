/*
 * The handler posts to the main thread; active is a shared static flag that starts false.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;

/** Receives the overlay's delayed three-finger message (what 100). */
public final class GestureHandler {
    public static boolean active = false;
    public final Handler handler = new Handler(Looper.getMainLooper());
}
