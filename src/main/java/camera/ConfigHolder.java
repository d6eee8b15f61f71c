/*
 * Two-level holder: ConfigHolder keeps a Session, which keeps a session.TaskExecutor.
 */
package camera;

import session.TaskExecutor;

/** Holds the camera session whose executor runs retried work. */
public final class ConfigHolder {
    public Session session;

    public static final class Session {
        public TaskExecutor executor;
    }
}
