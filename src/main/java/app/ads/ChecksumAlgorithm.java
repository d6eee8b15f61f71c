/*
 * Subclasses implement compute from a length and a byte array, and may set the three public
 * fields.
 */
package app.ads;

/** A checksum of a given bit width over a byte range. */
public abstract class ChecksumAlgorithm {
    public int bitWidth;
    public int mode;
    public int flags;

    public abstract ChecksumValue compute(int length, byte[] data);
}
