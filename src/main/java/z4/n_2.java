package z4;

import java.util.concurrent.CopyOnWriteArrayList;

/** Camera library internal: the camera view's callbacks; b is the view they act on. */
public final class n_2 {
    public CameraView b = new CameraView();

    public static final class CameraView {
        // y: the marker layout; r: the listeners.
        public o5.b y = new o5.b();
        public final CopyOnWriteArrayList<b> r = new CopyOnWriteArrayList<>();
    }
}
