// Stand-in for the Pangle (CSJ) ad SDK, which is not served: it answers "no ad" to every request.
package com.bytedance.sdk.openadsdk;

/** Download progress of an app-install ad (the stand-in reports none). */
public interface TTAppDownloadListener {
}
