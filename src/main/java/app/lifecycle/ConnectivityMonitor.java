/*
 * Broadcast receiver that listens for connectivity broadcasts between onStart and onStop, and
 * tells the SdkSingleton only when the connected state actually flips. The lifecycle calls onStart
 * and onStop. The fields connected and registered are shared by those two and by onReceive, which
 * runs on the main thread.
 */
package app.lifecycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.sdk.SdkSingleton;

/** Watches the network while the screen is started; on reconnect the listener restarts unfinished loads. */
public final class ConnectivityMonitor extends BroadcastReceiver implements LifecycleListener {
    public final Context context;
    public final SdkSingleton listener;
    public boolean connected;
    public boolean registered;

    public ConnectivityMonitor(Context context, SdkSingleton listener) {
        // The application context keeps the registration from holding on to an activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public boolean isConnected() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean wasConnected = connected;
        connected = isConnected();
        // Only a flip is reported: false then true calls onConnectivityChanged(true) once.
        if (connected != wasConnected) {
            listener.onConnectivityChanged(connected);
        }
    }

    @Override
    public void onStart() {
        if (!registered) {
            // The state is sampled before registering, so the broadcast delivered at registration
            // is not seen as a change.
            connected = isConnected();
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    @Override
    public void onStop() {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onDestroy() {
    }
}
