/*
 * Config record: a mutable map of session parameters, handed out as the same map instance by
 * getSessionParams, plus an untyped options slot.
 */
package callbacks;

import java.util.HashMap;
import java.util.Map;

/** The APM config in AppGlobals.config: session fields and options. */
public final class AdCallback {
    public final Map<String, Object> sessionParams = new HashMap<>();
    public Object options;

    public Map<String, Object> getSessionParams() {
        return sessionParams;
    }

    /** Readies the config before a crash report; the fields are filled by whoever sets the config. */
    public void prepare() {
    }
}
