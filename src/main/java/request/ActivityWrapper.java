package request;

/** The scope that app.prefs.ScopedHolder is made for. */
public final class ActivityWrapper {
}
