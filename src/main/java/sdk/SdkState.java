package sdk;

/** Whether the SDK listener has been made. */
public final class SdkState {
    public boolean listening = false;
}
