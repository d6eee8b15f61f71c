/*
 * Wraps a SplashLoadCallback so that AppState and SplashCardHandler can hold it as a single
 * object.
 */
package app.handlers;

/** 开屏回调持有者：持有 SplashLoadCallback，供 AppState 保存 */
public final class SplashListenerHolder {
    public final SplashLoadCallback listener;

    public SplashListenerHolder(SplashLoadCallback listener) {
        this.listener = listener;
    }
}
