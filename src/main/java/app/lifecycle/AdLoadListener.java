/*
 * Registers listeners with the lifecycle that the image loader follows.
 */
package app.lifecycle;

/** A screen's (or the application's) lifecycle as the image loader sees it. */
public interface AdLoadListener {
    void addListener(LifecycleListener listener);
}
