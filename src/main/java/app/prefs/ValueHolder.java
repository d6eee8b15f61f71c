/*
 * A request builder subclass holding one value fixed at construction.
 */
package app.prefs;

import request.RequestBuilder;

public final class ValueHolder extends RequestBuilder {
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
