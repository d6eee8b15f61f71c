package app.engine;

import java.util.concurrent.Callable;

import app.tasks.AdRuntime;

/** One queued engine job: its name, task and work, and whether its errors go to the engine's callback. */
public final class EngineJob {
    public String name = "";
    public AdRuntime task = new AdRuntime();
    public Callable callable;
    public boolean dispatchErrors;
}
