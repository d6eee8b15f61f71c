package app.engine;

import app.tasks.TaskExecutor;
import app.tasks.TaskExecutors;

/** The engine's worker: run hands work to its executor. */
public final class WorkerHandler {
    public final TaskExecutor executor = TaskExecutors.defaultExecutor;

    public void run(Runnable work) {
        executor.execute(work);
    }
}
