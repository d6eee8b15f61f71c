/*
 * Options holder for a RequestManager; accept ignores the task it is given.
 */
package app.wrappers;

import app.tasks.Task;

/** The request options of a RequestManager (owner): there are none to apply. */
public final class ActivityWrapper {
    public final Object owner;

    public ActivityWrapper(Object owner) {
        this.owner = owner;
    }

    public void accept(Task task) {
    }
}
