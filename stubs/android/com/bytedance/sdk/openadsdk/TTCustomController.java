// Stand-in for the Pangle (CSJ) ad SDK, which is not served: it answers "no ad" to every request.
package com.bytedance.sdk.openadsdk;

/** The app's privacy switches for the SDK (the real SDK asks it what it may collect). */
public abstract class TTCustomController {
}
