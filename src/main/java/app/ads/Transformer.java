package app.ads;

/** What WindowCallbackWrapper shows each touch and key event to before passing it on. */
public abstract class Transformer {
}
