/*
 * A global holder with one static flag and a single eagerly created instance.
 */
package common;

/** Start flag of the analytics: enabled is set by MainActivity while analytics is not opted out. */
public final class StartFlags {
    public static final StartFlags instance = new StartFlags();
    /**
     * Static, so every caller shares one value whichever instance it holds.
     */
    public static boolean enabled = false;

    public static StartFlags getInstance() {
        return instance;
    }
}
