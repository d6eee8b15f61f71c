package logging;

/** The SDK's log buffer. */
public final class LogBuffer {
}
