/*
 * A request builder subclass whose holder-taking constructor ignores its argument.
 */
package app.prefs;

import request.RequestBuilder;

public final class DefaultHolder extends RequestBuilder {
    public DefaultHolder() {
    }

    public DefaultHolder(ScopedHolder holder) {
    }
}
