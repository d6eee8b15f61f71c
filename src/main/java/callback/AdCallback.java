package callback;

import android.content.Context;

/** A page as SessionTracker's lastPage/currentPage: its name, launch type and referer. */
public final class AdCallback {
    public String name;
    public int adType;
    public String referer = "";

    public int getAdType(Context context) {
        return adType;
    }

    public String getReferer() {
        return referer;
    }
}
