/*
 * Page record: a mutable name, a launch type that is always 0, and an empty referer.
 */
package callback;

import android.content.Context;

/** A page as SessionTracker's lastPage/currentPage: its name, launch type and referer (nothing sets one). */
public final class AdCallback {
    public String name;

    public int getLaunchType(Context context) {
        return 0;
    }

    public String getReferer() {
        return "";
    }
}
