/*
 * A holder that keeps one value; the integer argument is discarded.
 */
package app.prefs;

public final class IndexedHolder extends Holder {
    public final Object value;

    public IndexedHolder(int i, Object value) {
        this.value = value;
    }
}
