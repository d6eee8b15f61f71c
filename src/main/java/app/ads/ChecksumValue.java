/*
 * The constructor ignores its words; defaultLength is a shared static starting at 1.
 */
package app.ads;

/** A checksum as 64-bit words; nothing reads them back. */
public final class ChecksumValue {
    public static int defaultLength = 1;

    public ChecksumValue(long[] words) {
    }
}
