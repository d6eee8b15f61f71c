/*
 * Holds the times, flags and event list of the current session and turns them into one JSON
 * record. reset returns every field to its starting value and empties the list, so the same object
 * can be reused for the next session.
 */
package app.ads;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The open analytics session: its times and the page visits recorded in it. */
public final class SessionData {
    public long begin = 0;
    public long eventTime = 0;
    public long launchTime = 0;
    public long endTime = 0;
    public int flags = 0;
    public long lastStart = 0;
    public final ArrayList events = new ArrayList();
    public JSONObject launchData;

    /** The session as one page record: "s" start, "e" last activity, "l" launch time, "f" flags, "p" visits, "launch". */
    public JSONObject getSessionData() {
        JSONObject json = new JSONObject();
        try {
            json.put("s", begin);
            json.put("e", eventTime);
            json.put("l", launchTime);
            json.put("f", flags);
            JSONArray visits = new JSONArray();
            // The list is raw, so every element must be an EventRecord or the cast throws.
            for (Object event : events) visits.put(((EventRecord) event).toJson());
            json.put("p", visits);
            // The "launch" key appears only when launch data was set.
            if (launchData != null) json.put("launch", launchData);
        } catch (JSONException ignored) { }
        return json;
    }

    public void reset() {
        begin = 0;
        eventTime = 0;
        launchTime = 0;
        endTime = 0;
        flags = 0;
        lastStart = 0;
        events.clear();
        launchData = null;
    }
}
