/*
 * Holds one timed event with a category, action and label, and turns it into JSON with short keys.
 * Only duration can change after construction, through merge, so repeated visits can add up into
 * one record.
 */
package app.ads;

import org.json.JSONException;
import org.json.JSONObject;

/** One recorded event in a session, for this app a page visit: name, start and duration. */
public final class EventRecord {
    public final String category;
    public final String action;
    public final String label;
    public long duration;
    public final long start;
    // A record that carries a duration closes what it measures.
    public final boolean isEnd;
    // Records with the same non-empty key belong together; empty when hasKey is false.
    public final String key;

    public EventRecord(String category, String action, String label, long duration, long start, boolean hasTime, boolean hasKey, String sessionKey) {
        this.category = category;
        this.action = action;
        this.label = label;
        this.duration = duration;
        this.start = start;
        this.isEnd = hasTime;
        // When hasKey is false, sessionKey is dropped, so such a record never groups with others.
        this.key = hasKey ? sessionKey : "";
    }

    /** Adds the other record's duration to this one. */
    public void merge(EventRecord other) {
        // Only the duration adds up and start keeps this record's own value: 300 ms merged with
        // 200 ms gives 500 ms.
        duration += other.duration;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("n", category);
            json.put("a", action);
            json.put("l", label);
            json.put("s", start);
            json.put("d", duration);
        } catch (JSONException ignored) { }
        return json;
    }
}
