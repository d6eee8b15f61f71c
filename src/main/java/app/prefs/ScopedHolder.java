package app.prefs;

import request.ActivityWrapper;

import v4.Holder;

public final class ScopedHolder extends Holder {
    /**
     * Neither argument is stored, so the instance carries no state.
     */
    public ScopedHolder(int i, ActivityWrapper wrapper) {
    }
}
