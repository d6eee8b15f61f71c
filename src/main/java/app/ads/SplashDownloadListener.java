package app.ads;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

/** Download progress of an app-install splash ad: the app shows none of it. */
public final class SplashDownloadListener implements TTAppDownloadListener {
}
