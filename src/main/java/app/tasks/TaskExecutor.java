package app.tasks;

import java.util.concurrent.Executor;

/** Runs task listeners. */
public interface TaskExecutor extends Executor {
}
