/*
 * encode ignores kind and returns name unchanged, null included; callers use the one shared
 * instance.
 */
package app.ads;

/** Encodes page, URL and view names for reports; names are sent as they are. */
public final class NameEncoder {
    public static final NameEncoder instance = new NameEncoder();

    public String encode(int kind, String name) {
        return name;
    }
}
