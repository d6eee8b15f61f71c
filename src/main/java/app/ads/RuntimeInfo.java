package app.ads;

/** Runtime info attached to clicks ("py"). */
public final class RuntimeInfo {
    public static final RuntimeInfo instance = new RuntimeInfo();
    public String py = "";

    public String getPy() {
        return py;
    }
}
