package request;

/** Base of the app.prefs holders DefaultHolder and ValueHolder. */
public class RequestBuilder {
}
