/*
 * Callbacks a lifecycle source sends to each listener registered with it.
 */
package app.lifecycle;

/** Told when the screen that owns the image loads starts, stops or is destroyed. */
public interface LifecycleListener {
    void onStart();

    void onStop();

    void onDestroy();
}
