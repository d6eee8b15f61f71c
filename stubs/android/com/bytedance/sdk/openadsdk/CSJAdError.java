// Stand-in for the Pangle (CSJ) ad SDK, which is not served: it answers "no ad" to every request.
package com.bytedance.sdk.openadsdk;

/** Why an ad did not load. */
public final class CSJAdError {
    public final int code;
    public final String msg;

    public CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
