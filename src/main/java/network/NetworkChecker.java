package network;

import android.content.Context;

/** The result of a connectivity check. */
public final class NetworkChecker {
    public final Context context;
    public boolean connected = false;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
