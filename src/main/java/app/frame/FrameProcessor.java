package app.frame;

/** Gets each preview frame the camera view dispatches. */
public interface FrameProcessor {
    void process(Frame frame);
}
