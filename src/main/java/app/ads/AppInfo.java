/*
 * Gives one shared place for the report header source and for storing the user id.
 * saveCustomUserId writes private preferences with apply: the disk write finishes later, but reads
 * in the same process already see the new value.
 */
package app.ads;

import android.content.Context;

/** App-wide analytics info: the header source, the report signature and the last custom user id. */
public final class AppInfo {
    public static final AppInfo instance = new AppInfo();
    public final HeaderSource headerSource = new HeaderSource();

    public static AppInfo getInstance() {
        return instance;
    }

    public static String getSign() {
        // Reports are not signed here.
        return "";
    }

    /** Stores the uid that SessionTracker compares the next one against. */
    public static void saveCustomUserId(Context context, String uid) {
        context.getSharedPreferences("__Baidu_Stat_SDK_SendRem", Context.MODE_PRIVATE).edit().putString("last_custom_userid", uid).apply();
    }
}
