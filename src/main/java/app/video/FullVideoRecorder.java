/*
 * A VideoRecorder that also carries the Surface its frames come from.
 */
package app.video;

import android.view.Surface;

/** A recorder that takes frames from its own input surface. */
public final class FullVideoRecorder extends VideoRecorder {
    public Surface inputSurface;
}
