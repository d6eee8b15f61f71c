/*
 * Writes the report header fields into the caller's JSONObject, creating and storing an install id
 * on first use. uid is cached on the instance after each load, and refresh just repeats load,
 * overwriting the same keys.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/** Fills the report header: the install id ("uid"), the app key and the device. */
public final class HeaderSource {
    public String uid = "";

    public void load(Context context, JSONObject header) {
        SharedPreferences prefs = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        // The id is read from preferences on every call, so a cleared preference gives a new id
        // next time.
        uid = prefs.getString("uid", "");
        // A random id made on first use stands for this install.
        if (uid.isEmpty()) {
            uid = UUID.randomUUID().toString();
            // apply stores the id in the background, but later reads in this process already see
            // it.
            prefs.edit().putString("uid", uid).apply();
        }
        try {
            header.put("uid", uid);
            // "1": uid is the install id, not a custom user id.
            header.put("at", "1");
            header.put("k", SettingsHolder.getInstance().getKey(context));
            header.put("pk", context.getPackageName());
            header.put("os", Build.VERSION.SDK_INT);
            header.put("dm", Build.MODEL);
        } catch (JSONException ignored) { }
    }

    /** The header fields are cheap to read, so a refresh loads them again. */
    public void refresh(Context context, JSONObject header) {
        load(context, header);
    }
}
