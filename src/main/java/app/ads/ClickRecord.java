/*
 * A plain holder with public fields, all zero or null until a collector sets them.
 */
package app.ads;

/** One click for DispatchTask kind 1: the view, times and where the finger and the view were. */
public final class ClickRecord {
    public String name;
    public String className;
    public String sign;
    public long time;
    public long duration;
    public long timestamp;
    public float clickX;
    public float clickY;
    public float targetX;
    public float targetY;
}
