/*
 * Abstract event base with a fixed name and timestamp, a settable config and listener, and one
 * shared defaultType.
 */
package app.ads;

public abstract class StatsEvent {
    public static final EventType defaultType = new EventType(2);
    public StatsConfig config;
    public FileStore listener;
    public final String name;
    public final long timestamp;

    public StatsEvent(String name, long when) {
        this.name = name;
        this.timestamp = when;
    }
}
