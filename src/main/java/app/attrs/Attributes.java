package app.attrs;

/** The attributes of an element node. */
public final class Attributes {
}
