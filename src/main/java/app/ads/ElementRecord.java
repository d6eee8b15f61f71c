/*
 * Holds one element's values as public mutable fields for a collector to fill.
 */
package app.ads;

import org.json.JSONArray;

/** One view element seen on a page, for BatchSaveTask. */
public final class ElementRecord {
    public String id;
    public String page;
    public String name;
    public JSONArray path;
    public String title;
    public int index;
    public boolean byUser;
    public String detail;
    public String extras;
    public String content;
    public int count;
    public long time;
    public long elapsed;

    /** The element's identity as one string; records with the same sign are merged. */
    public static String sign(String id, String page, JSONArray path, String title, int index, String name, boolean byUser) {
        // Joins the seven parts with "|", writing null parts as "null", and returns the String
        // hash code in decimal, so equal parts always give the same sign.
        return String.valueOf((id + "|" + page + "|" + path + "|" + title + "|" + index + "|" + name + "|" + byUser).hashCode());
    }
}
