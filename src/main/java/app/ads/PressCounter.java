/*
 * A shared static counter that starts at 0; callers change it directly.
 */
package app.ads;

/** Count of the overlay's long presses. */
public final class PressCounter {
    public static int count = 0;
}
