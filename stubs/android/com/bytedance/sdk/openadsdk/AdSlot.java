// Stand-in for the Pangle (CSJ) ad SDK, which is not served: it answers "no ad" to every request.
package com.bytedance.sdk.openadsdk;

/** What ad to load; the stand-in keeps nothing of it. */
public final class AdSlot {

    public static final class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
