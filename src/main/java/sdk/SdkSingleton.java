package sdk;

import android.content.Context;

/** The one SDK instance and its state (an SdkState). */
public final class SdkSingleton {
    public static SdkSingleton instance;
    public Object state = new SdkState();

    public SdkSingleton(Context context) {
    }
}
