package app.prefs;

/** Base of the app.prefs holders IndexedHolder and ScopedHolder. */
public abstract class Holder {
}
