/*
 * Mutable slot that keeps the latest value passed to setResult.
 */
package app.tasks;

/** Takes the result of a finished job. */
public final class ResultHolder {
    public Object result;

    public void setResult(Object value) {
        result = value;
    }
}
