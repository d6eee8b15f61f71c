package app.engine;

import app.camera.CameraLogger;

/** The engine's jobs: the engine (an AdState) they run for, the jobs' lock and the engine's state. */
public final class CameraOrchestrator {
    public static final CameraLogger logger = new CameraLogger();
    public Object engine;
    public final Object lock = new Object();
    public CameraState currentState = CameraState.OFF;

    /** Removes a finished job; this stand-in keeps no queue. */
    public static void remove(CameraOrchestrator orchestrator, EngineJob job) {
    }
}
