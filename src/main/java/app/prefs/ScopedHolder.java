/*
 * A holder subclass whose constructor stores neither its index nor its wrapper.
 */
package app.prefs;

import request.ActivityWrapper;

public final class ScopedHolder extends Holder {
    public ScopedHolder(int i, ActivityWrapper wrapper) {
    }
}
