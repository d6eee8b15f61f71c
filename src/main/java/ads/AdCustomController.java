package ads;

import com.bytedance.sdk.openadsdk.TTCustomController;

/** The app's privacy switches for the ad SDK: the SDK's defaults are kept. */
public final class AdCustomController extends TTCustomController {
}
