// Stand-in for the Pangle (CSJ) ad SDK, which is not served: it answers "no ad" to every request.
package com.bytedance.sdk.openadsdk.mediation.manager;

/** The mediation side of a splash ad. */
public interface MediationSplashManager {
    void destroy();
}
