package app.ads;

/** Per-event-type cache of SessionTracker; only its type is kept. */
public final class EventCache {
    public final String eventType;

    public EventCache() {
        this("");
    }

    public EventCache(String eventType) {
        this.eventType = eventType;
    }
}
