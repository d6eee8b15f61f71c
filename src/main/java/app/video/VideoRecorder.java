package app.video;

import app.camera.VideoResultStub;

/** Records one video into the given result. */
public class VideoRecorder {
    public VideoResultStub result;
    public boolean recording = false;

    public void start(VideoResultStub result) {
        this.result = result;
        recording = true;
    }
}
