package sdk;

/** The SDK's listener, active until ActionTask kind 2 turns it off. */
public final class SdkListener {
    public boolean active = true;

    public SdkListener(SdkState state) {
    }
}
