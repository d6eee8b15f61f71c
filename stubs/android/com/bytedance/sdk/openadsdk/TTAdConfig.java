// Stand-in for the Pangle (CSJ) ad SDK, which is not served: it answers "no ad" to every request.
package com.bytedance.sdk.openadsdk;

/** SDK settings; the stand-in keeps none of them. */
public final class TTAdConfig {

    public static final class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            return this;
        }

        public Builder customController(TTCustomController controller) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
