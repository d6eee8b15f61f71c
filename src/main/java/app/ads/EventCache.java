/*
 * Both constructors ignore their input, and the class holds no state.
 */
package app.ads;

/** Per-event-type cache of SessionTracker; nothing reads it. */
public final class EventCache {

    public EventCache() {
    }

    public EventCache(String eventType) {
    }
}
