/*
 * Holds process-wide start flags for the ad SDK and opens the splash-ad screen. The two flags are
 * plain static fields that callers set and read so that init and start each run once per process.
 */
package ads;

import android.content.Context;
import android.content.Intent;

import com.example.magictools.CSJSplashActivity;

/** The ad SDK's start state: init and start run once each per process. */
public final class AdState {
    public static boolean initialized;
    public static boolean started;

    /**
     * Opens the splash-ad screen, which goes on to MainActivity: from AdStartCallback once the SDK
     * has started, and from MainApplication when it was already started.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CSJSplashActivity.class);
        // Started from the Application, so it needs a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
