package app.ads;

/** A checksum as 64-bit words, lowest first. */
public final class ChecksumValue {
    public static int defaultLength = 1;
    public final long[] words;

    public ChecksumValue(long[] words) {
        this.words = words;
    }
}
