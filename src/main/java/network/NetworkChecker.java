package network;

import android.content.Context;

/** The result of a connectivity check. */
public final class NetworkChecker {
    public boolean connected = false;

    public NetworkChecker(Context context) {
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
