/*
 * The constructor discards its value, so instances carry no type number.
 */
package app.ads;

/** The type number of a StatsEvent. */
public final class EventType {

    public EventType(int value) {
    }
}
