package session;

import java.util.concurrent.Executor;

/** Runs a camera session's work. */
public interface TaskExecutor extends Executor {
}
