package app.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** Analytics settings: the app key from the manifest, the opt-out flag and the page-record mode. */
public final class SettingsHolder {
    public static final SettingsHolder instance = new SettingsHolder();
    // With enhanced off SessionTracker keeps no page records, so it is on.
    public static boolean enhanced = true;
    // Opt-out: while set, analytics does not start.
    public boolean disabled = false;
    // The app key once read.
    public String key;

    public static SettingsHolder getInstance() {
        return instance;
    }

    /** The manifest meta-data "analytics_app_key"; an empty key means analytics is off. */
    public String getKey(Context context) {
        if (key == null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                key = info.metaData != null ? info.metaData.getString("analytics_app_key", "") : "";
            } catch (PackageManager.NameNotFoundException e) {
                key = "";
            }
        }
        return key;
    }
}
