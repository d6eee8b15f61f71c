/*
 * Decorates an existing Window.Callback: every callback is forwarded to the wrapped instance and
 * its result is returned unchanged. Touch and key dispatch first look at guard, cast to
 * CryptoProcessor, and act on its kind. Kind 3 drives a three-finger gesture timer on a
 * GestureHandler's handler. Other kinds record the last touch-up position on a TouchTracker and,
 * while AdConfig.current is disabled, post a BackTask when the back key is released. With a null
 * guard the wrapper only forwards.
 */
package app.ads;

import android.graphics.PointF;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

public final class WindowCallbackWrapper implements Window.Callback {
    /**
     * The callback that every method forwards to; it must be non-null, because each forwarder
     * calls it directly.
     */
    public final Window.Callback wrapped;
    /**
     * Declared as Transformer but set from a CryptoProcessor in the constructor, so the casts in
     * dispatchTouchEvent and dispatchKeyEvent hold for every instance built here.
     */
    public final Transformer guard;

    @Override
    public final boolean onSearchRequested(SearchEvent event) {
        return this.wrapped.onSearchRequested(event);
    }

    @Override
    public final boolean onMenuOpened(int featureId, Menu menu) {
        return this.wrapped.onMenuOpened(featureId, menu);
    }

    @Override
    public final boolean onSearchRequested() {
        return this.wrapped.onSearchRequested();
    }

    @Override
    public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return this.wrapped.dispatchKeyShortcutEvent(event);
    }

    @Override
    public final void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        this.wrapped.onWindowAttributesChanged(params);
    }

    @Override
    public final boolean onCreatePanelMenu(int featureId, Menu menu) {
        return this.wrapped.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public final void onContentChanged() {
        this.wrapped.onContentChanged();
    }

    @Override
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return this.wrapped.onWindowStartingActionMode(callback);
    }

    @Override
    public final View onCreatePanelView(int featureId) {
        return this.wrapped.onCreatePanelView(featureId);
    }

    @Override
    public final void onDetachedFromWindow() {
        this.wrapped.onDetachedFromWindow();
    }

    @Override
    public final void onActionModeFinished(ActionMode mode) {
        this.wrapped.onActionModeFinished(mode);
    }

    @Override
    public final void onAttachedToWindow() {
        this.wrapped.onAttachedToWindow();
    }

    @Override
    public final void onPointerCaptureChanged(boolean hasCapture) {
        this.wrapped.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return this.wrapped.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public final void onActionModeStarted(ActionMode mode) {
        this.wrapped.onActionModeStarted(mode);
    }

    @Override
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return this.wrapped.onWindowStartingActionMode(callback, type);
    }

    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {
        return this.wrapped.onMenuItemSelected(featureId, item);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        this.wrapped.onWindowFocusChanged(hasFocus);
    }

    @Override
    public final void onProvideKeyboardShortcuts(List list, Menu menu, int deviceId) {
        this.wrapped.onProvideKeyboardShortcuts(list, menu, deviceId);
    }

    @Override
    public final void onPanelClosed(int featureId, Menu menu) {
        this.wrapped.onPanelClosed(featureId, menu);
    }

    @Override
    public final boolean onPreparePanel(int featureId, View view, Menu menu) {
        return this.wrapped.onPreparePanel(featureId, view, menu);
    }

    public WindowCallbackWrapper(Window.Callback wrapped, CryptoProcessor guard) {
        this.wrapped = wrapped;
        this.guard = guard;
    }

    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent event) {
        return this.wrapped.dispatchGenericMotionEvent(event);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // The side effects run before forwarding and never consume the event; the return value is
        // always the wrapped callback's.
        if (this.guard != null) {
            CryptoProcessor processor = (CryptoProcessor) this.guard;
            switch (processor.kind) {
                case 3: {
                    // In kind 3, every event resets PressCounter.count and sets
                    // GestureHandler.active before its action is checked.
                    PressCounter.count = 0;
                    GestureHandler.active = true;
                    int action = event.getActionMasked();
                    // A pointer lifted less than 2500 ms after the first down cancels pending
                    // message 100; a later lift leaves it.
                    if (action != MotionEvent.ACTION_POINTER_DOWN) {
                        // Any action other than pointer down or pointer up, such as a plain down
                        // or a move, breaks out without touching the handler.
                        if (action != MotionEvent.ACTION_POINTER_UP || event.getEventTime() - event.getDownTime() >= 2500L) {
                            break;
                        }
                    } else {
                        // Example: a first finger down at 0 and a third finger at 30 ms gives 30,
                        // within 50, so message 100 is queued to fire 2500 ms later; a third
                        // finger at 80 ms, or only two fingers, leaves the handler as it is.
                        int count = event.getPointerCount();
                        // three fingers down together start the delayed gesture message
                        if (count == 3 && event.getEventTime() - event.getDownTime() <= 50L) {
                            ((GestureHandler) processor.target).handler.sendEmptyMessageDelayed(100, 2500L);
                            break;
                        }
                        // More than three pointers falls through to removeMessages and cancels any
                        // queued message 100.
                        if (count <= 3) {
                            break;
                        }
                    }
                    ((GestureHandler) processor.target).handler.removeMessages(100);
                    break;
                }
                default: {
                    // Only the final lift updates lastPoint, in raw screen coordinates.
                    if (event.getActionMasked() != MotionEvent.ACTION_UP) {
                        break;
                    }
                    // In this branch TapCounter.count is reset and TouchTracker.active is set only
                    // on ACTION_UP.
                    TapCounter.count = 0;
                    TouchTracker.active = true;
                    TouchTracker tracker = (TouchTracker) processor.target;
                    // lastPoint is created once and then reused, and each later lift overwrites
                    // its coordinates.
                    if (tracker.lastPoint == null) {
                        tracker.lastPoint = new PointF();
                    }
                    tracker.lastPoint.set(event.getRawX(), event.getRawY());
                    break;
                }
            }
        }
        return this.wrapped.dispatchTouchEvent(event);
    }

    @Override
    public final boolean dispatchTrackballEvent(MotionEvent event) {
        return this.wrapped.dispatchTrackballEvent(event);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Key events are inspected only when a guard is present, and kind 3 ignores them.
        if (this.guard != null) {
            CryptoProcessor processor = (CryptoProcessor) this.guard;
            switch (processor.kind) {
                case 3:
                    break;
                default:
                    // While AdConfig.current is enabled, the back-key check is skipped entirely.
                    if (AdConfig.current.enabled) {
                        break;
                    }
                    AdManager manager = AdManager.instance;
                    // Only a released back key posts BackTask, and only while the manager is not
                    // locked. The event still reaches the wrapped callback either way.
                    if (manager.isLocked() || event == null || event.getKeyCode() != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                        break;
                    }
                    // BackTask is posted to the manager's handler with argument 0, so it runs
                    // later through that handler, not inside this dispatch.
                    manager.handler.post(new BackTask(manager, 0));
                    break;
            }
        }
        return this.wrapped.dispatchKeyEvent(event);
    }
}
