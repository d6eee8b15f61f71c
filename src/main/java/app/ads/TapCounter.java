package app.ads;

/** Count of the overlay's taps. */
public final class TapCounter {
    public static int count = 0;
}
