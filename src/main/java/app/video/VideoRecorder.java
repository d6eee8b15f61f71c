/*
 * Recorder stub: start accepts a result object and does nothing.
 */
package app.video;

import app.camera.VideoResultStub;

/** Records one video; there is no camera to record from. */
public class VideoRecorder {
    public void start(VideoResultStub result) {
    }
}
