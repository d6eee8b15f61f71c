/*
 * Requests a full-screen video ad sized to the screen and shows it later from a timer thread. The
 * fullscreen AdState receives the load result and holds the activity. The AdHolder tick reaches
 * that activity through loader.adState, so adState is assigned before the timer is scheduled.
 */
package advert;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import app.ads.AdHolder;
import fullscreen.AdState;

import java.util.Timer;

/** Loads a full-screen video ad for an activity and shows it once, a few seconds later, from a timer. */
public final class AdLoader {
    public final String codeId = "YOUR_CODE_ID";
    public AdState adState;
    public Timer timer;

    public void load(Activity activity, Context context) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels)
                .build();
        adState = new AdState(activity);
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(adSlot, adState);
        // A daemon timer, so a pending ad never keeps the process alive; AdHolder's tick shows the
        // ad (if one loaded) and cancels the timer.
        timer = new Timer(true);
        // The delay is fixed at 3000 ms from this call, however long loading takes.
        timer.schedule(new AdHolder(this), 3000);
    }
}
