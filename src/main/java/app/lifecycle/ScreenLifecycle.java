/*
 * Fans owner lifecycle events out to the registered listeners and remembers the latest state, so a
 * listener added late gets a matching callback at once. An activity (any LifecycleOwner) drives it
 * through onStateChanged. Any other owner leaves it started forever, with no events.
 */
package app.lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;

/**
 * The lifecycle the image loader follows: an activity's (start, stop, destroy reach every
 * listener), or for any other context the application's, which is always started.
 */
public final class ScreenLifecycle implements AdLoadListener, LifecycleEventObserver {
    public final ArrayList<LifecycleListener> listeners = new ArrayList<>();
    public boolean started;
    public boolean destroyed;

    public ScreenLifecycle(Object owner) {
        if (owner instanceof LifecycleOwner) {
            // Adding the observer replays the events the owner has already passed.
            ((LifecycleOwner) owner).getLifecycle().addObserver(this);
        } else {
            // No events will ever come, so listeners only ever see onStart.
            started = true;
        }
    }

    @Override
    public void addListener(LifecycleListener listener) {
        listeners.add(listener);
        // A late listener is brought to the current state at once.
        if (destroyed) {
            listener.onDestroy();
        } else if (started) {
            listener.onStart();
        } else {
            // Not yet started, or stopped: a ConnectivityMonitor gets onStop here and stays
            // unregistered.
            listener.onStop();
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            started = true;
            // Iterating a copy means a listener that registers another during the callback doesn't
            // break the loop.
            for (LifecycleListener listener : new ArrayList<>(listeners)) {
                listener.onStart();
            }
        } else if (event == Lifecycle.Event.ON_STOP) {
            started = false;
            for (LifecycleListener listener : new ArrayList<>(listeners)) {
                listener.onStop();
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            // Listeners stay in the list, and any added afterwards get onDestroy right away.
            destroyed = true;
            for (LifecycleListener listener : new ArrayList<>(listeners)) {
                listener.onDestroy();
            }
        }
    }
}
