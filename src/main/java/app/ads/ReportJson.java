/*
 * Packs one custom event's fields into short JSON keys and appends built events to a queue.
 */
package app.ads;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Builds the JSON of one custom event and appends it to a queue. */
public final class ReportJson {
    public static JSONObject buildEvent(long interval, String tag, String name, String key, int version, long timestamp, long duration, Object page, Object view, String url, String referer, String channel, int type, Map params, String statsPath, String eventPath, boolean enabled, JSONObject extra, String signature, JSONArray attachments) {
        JSONObject json = new JSONObject();
        try {
            // put with a null value removes the key, so a missing page, view, params, extra or
            // attachments leaves that key out.
            json.put("i", interval).put("tg", tag).put("n", name).put("k", key).put("v", version).put("t", timestamp).put("d", duration)
                    .put("p", page).put("vw", view).put("u", url).put("r", referer).put("ch", channel).put("ty", type)
                    .put("pa", params != null ? new JSONObject(params) : null).put("sp", statsPath).put("ep", eventPath)
                    .put("en", enabled ? 1 : 0).put("ex", extra).put("sign", signature).put("at", attachments);
        } catch (JSONException ignored) { }
        return json;
    }

    public static void append(JSONArray queue, JSONObject event) {
        queue.put(event);
    }
}
