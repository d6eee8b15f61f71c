/*
 * One shared, mutable config instance; enabled starts false until a caller switches it.
 */
package app.ads;

/** The overlay's config; while enabled, back presses are left alone. */
public final class AdConfig {
    public static AdConfig current = new AdConfig();
    public boolean enabled = false;
}
