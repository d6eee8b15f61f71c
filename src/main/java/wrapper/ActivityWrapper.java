/*
 * A final class whose only constructor takes a Context and keeps no state.
 */
package wrapper;

import android.content.Context;

/** AppGlobals' session manager, made from the app context. */
public final class ActivityWrapper {
    public ActivityWrapper(Context context) {
    }
}
