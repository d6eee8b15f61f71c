/*
 * Gives 1-based option numbers for spinners, and a null guard.
 */
package app.ads;

/** Small helpers: the values of a numbered option list, and a null check. */
public final class OptionList {

    /** The option values 1..count, in spinner order (the watermark layout and font style). */
    public static int[] getOptions(int count) {
        int[] options = new int[count];
        for (int i = 0; i < count; i++) {
            // Position i holds i + 1, so getOptions(3) gives {1, 2, 3}; a count of 0 gives an
            // empty array and a negative count throws.
            options[i] = i + 1;
        }
        return options;
    }

    public static void check(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
