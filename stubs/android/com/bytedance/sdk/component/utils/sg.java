// Stand-in for an internal logger of the Pangle (CSJ) ad SDK, which is not served.
package com.bytedance.sdk.component.utils;

import android.util.Log;

/** The SDK's error logger. */
public final class sg {
    public static void k(Throwable t) {
        Log.w("sg", t);
    }
}
