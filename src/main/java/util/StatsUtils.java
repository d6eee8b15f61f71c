package util;

import android.content.Context;

import org.json.JSONArray;

/** Analytics file names, the launch referer and the view-path join. */
public final class StatsUtils {
    public static final String sessionSuffix = "session";
    public static final String cacheSuffix = "cache";
    public static final String historyFileName = "analytics_history";

    /** Who launched the app; the app does not record one. */
    public static String getReferer(Context context) {
        return "";
    }

    /** Joins a view-path array with "/". */
    public static String joinPath(JSONArray path) {
        if (path == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < path.length(); i++) sb.append(i == 0 ? "" : "/").append(path.opt(i));
        return sb.toString();
    }
}
