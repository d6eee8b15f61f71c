package app.ads;

/** A checksum could not be computed. */
public final class ChecksumException extends Exception {
}
