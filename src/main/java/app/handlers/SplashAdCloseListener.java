/*
 * Splash ad listener that leaves the splash screen when the ad closes. It holds the activity only
 * weakly, so the ad SDK keeping this listener does not keep a finished activity alive.
 */
package app.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.example.magictools.MainActivity;
import splash.AppState;

import java.lang.ref.WeakReference;

public final class SplashAdCloseListener implements CSJSplashAd.SplashAdListener {
    public final WeakReference activityRef;

    public SplashAdCloseListener(Activity activity) {
        this.activityRef = new WeakReference(activity);
    }

    public final void onSplashAdShow(CSJSplashAd ad) {
    }

    public final void onSplashAdClick(CSJSplashAd ad) {
    }

    public final void onSplashAdClose(CSJSplashAd ad, int closeType) {
        if(this.activityRef.get() != null) {
            AppState state = AppState.getInstance();
            // SplashLoadCallback resets skipMain to false when the ad renders; while it is true,
            // closing the ad starts nothing and finishes nothing.
            if(!state.skipMain) {
                Intent intent = new Intent((Context)this.activityRef.get(), MainActivity.class);
                ((Activity)this.activityRef.get()).startActivity(intent);
                ((Activity)this.activityRef.get()).finish();
            }
        }
    }
}
