/*
 * Completion listener whose constructor keeps neither argument and whose onComplete does nothing.
 */
package app.tasks;

/** A completion listener of the given kind for its owner. */
public final class CompletionCallback implements CompletionListener {
    public CompletionCallback(int kind, Object owner) {
    }

    @Override
    public void onComplete(Task task) {
    }
}
