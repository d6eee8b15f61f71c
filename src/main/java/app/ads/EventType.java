package app.ads;

/** The type number of a StatsEvent. */
public final class EventType {
    public final int value;

    public EventType(int value) {
        this.value = value;
    }
}
