/*
 * Listener whose callbacks do nothing, so lifecycle events pass without any network monitoring.
 */
package app.lifecycle;

/** Used without ACCESS_NETWORK_STATE: the network is not watched. */
public final class NullConnectivityMonitor implements LifecycleListener {
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
