package app.camera;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The camera engine's callback: its logger and the camera view whose marker layout, frame processors
 * and listeners it tells.
 */
public final class FocusListener {
    public CameraLogger logger = new CameraLogger();
    public final CameraView cameraView = new CameraView();

    public void dispatchError(CameraException error) {
        for (CameraListener listener : cameraView.listeners) listener.onCameraError(error);
    }

    public static final class CameraView {
        public MarkerLayout markerLayout = new MarkerLayout();
        public final ArrayList<Object> frameProcessors = new ArrayList<>();
        public final CopyOnWriteArrayList<CameraListener> listeners = new CopyOnWriteArrayList<>();
    }
}
