// Stand-in for the Pangle (CSJ) ad SDK, which is not served: it answers "no ad" to every request.
package com.bytedance.sdk.openadsdk;

/** SDK constants. */
public interface TTAdConstant {
    /** Where an ad is shown; CUSTOMIZE_SCENES takes the app's own scene name. */
    enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
