/*
 * A plain holder of public fields, zero or null until a collector sets them.
 */
package app.ads;

/** One page visit for BatchSaveTask: name, start, end and whether the user opened it. */
public final class PageVisit {
    public String name;
    public long startTime;
    public long endTime;
    public boolean byUser;
}
