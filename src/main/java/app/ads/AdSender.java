/*
 * Keeps four JSON arrays that the collectors fill, with helpers to check entry size, drop or
 * persist the queues, and merge duplicate element records by sign. The queues are public,
 * replaceable fields on one shared instance. flush swaps in new arrays rather than clearing them,
 * so a caller still holding an old array keeps its contents. save writes all four as one JSON
 * array in a fixed order: events, pages, elements, clicks.
 */
package app.ads;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.FileUtils;

/** In-memory queues of the custom event, page, element and click collectors (ReportTask, BatchSaveTask, DispatchTask 1). */
public final class AdSender {
    public static final AdSender instance = new AdSender();
    // Size limit of one queued entry, in characters.
    public static final int limit = 102400;
    public JSONArray eventQueue = new JSONArray();
    public JSONArray pageQueue = new JSONArray();
    public JSONArray elementQueue = new JSONArray();
    public JSONArray clickQueue = new JSONArray();

    public boolean isOverLimit(String entry) {
        // Counts characters, not bytes: a 102400-character entry passes, and one of 102401 is
        // over.
        return entry.length() > limit;
    }

    /** Empties the queues. */
    public void flush(Context context) {
        eventQueue = new JSONArray();
        pageQueue = new JSONArray();
        elementQueue = new JSONArray();
        clickQueue = new JSONArray();
    }

    /** Writes the queues to a private file. */
    public void save(Context context) {
        FileUtils.writeFile(context, PathUtils.getFilePrefix(context) + "sender", new JSONArray().put(eventQueue).put(pageQueue).put(elementQueue).put(clickQueue).toString());
    }

    /** Two element records are the same element when their signs match. */
    public static boolean isSameElement(JSONObject a, JSONObject b) {
        return a.optString("sign").equals(b.optString("sign"));
    }

    /** Adds the incoming record's count to the existing one. */
    public static void mergeElement(JSONObject existing, JSONObject incoming) {
        try {
            // optInt gives 0 for a missing count, so an existing count of 2 plus an absent one
            // stays 2.
            existing.put("c", existing.optInt("c") + incoming.optInt("c"));
        } catch (JSONException ignored) { }
    }

    /** Makes sure the queue has its first entry, which holds the start time "s" and the config "c". */
    public static JSONArray prepareQueue(JSONArray queue, JSONObject config) {
        if (queue == null) queue = new JSONArray();
        // Only an empty queue gets the header, so calling this again on a filled queue adds
        // nothing.
        if (queue.length() == 0) {
            try {
                queue.put(new JSONObject().put("s", System.currentTimeMillis()).put("c", config));
            } catch (JSONException ignored) { }
        }
        return queue;
    }
}
