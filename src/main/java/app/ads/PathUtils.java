/*
 * Gives a fixed file-name prefix whatever the context, and builds network history entries.
 */
package app.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Names of the analytics files and the network history entry. */
public final class PathUtils {
    /** Prefix of the analytics files in the app's private files dir. */
    public static String getFilePrefix(Context context) {
        return "analytics_";
    }

    /** One network history entry: the time and the active network's type ("none" when offline). */
    public static String getNetworkEntry(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The time in millis and the type are joined with "|", such as the time then "|WIFI"; with
        // no active network, getActiveNetworkInfo is null and "|none" follows the time.
        return System.currentTimeMillis() + "|" + (info != null ? info.getTypeName() : "none");
    }
}
