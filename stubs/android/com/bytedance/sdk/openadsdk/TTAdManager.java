// Stand-in for the Pangle (CSJ) ad SDK, which is not served: it answers "no ad" to every request.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Hands out ad loaders. */
public final class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
