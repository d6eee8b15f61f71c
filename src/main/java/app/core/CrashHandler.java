/*
 * Declares a gate method and a handler that takes the throwable and its thread, each returning a
 * boolean.
 */
package app.core;

public interface CrashHandler {
    boolean shouldHandle();

    boolean handleException(Throwable e, Thread thread);
}
