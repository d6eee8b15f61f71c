/*
 * Holds one shared runtime config, reached as config.report.interval, which starts at 0 so
 * collecting starts off. Report.toJson writes the interval under "interval", swallowing any
 * JSONException and returning the object as it stands.
 */
package app.ads;

import org.json.JSONException;
import org.json.JSONObject;

/** Runtime config of the custom event collectors: the report interval (0 = collecting off). */
public final class AdRuntime {
    public static final AdRuntime instance = new AdRuntime();
    public final Config config = new Config();

    public static AdRuntime getInstance() {
        return instance;
    }

    public static final class Config {
        public final Report report = new Report();
    }

    public static final class Report {
        public long interval = 0;

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("interval", interval);
            } catch (JSONException ignored) { }
            return json;
        }
    }
}
