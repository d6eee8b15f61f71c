/*
 * One shared instance; getPy returns the same constant text on every call.
 */
package app.ads;

/** Runtime info attached to clicks ("py"); the app has none. */
public final class RuntimeInfo {
    public static final RuntimeInfo instance = new RuntimeInfo();

    public String getPy() {
        return "";
    }
}
