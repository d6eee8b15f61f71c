/*
 * Runs on the timer thread, so it posts ActionTask kind 6 to the loader activity's UI thread
 * instead of touching views itself.
 */
package app.ads;

import advert.AdLoader;
import app.core.ActionTask;

import java.util.TimerTask;

/** The full-screen ad's timer tick: hands the showing to the UI thread (ActionTask case 6). */
public final class AdHolder extends TimerTask {
    public final AdLoader loader;

    public AdHolder(AdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.adState.activity.runOnUiThread(new ActionTask(6, this));
    }
}
