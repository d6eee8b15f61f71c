/*
 * Runs one of three jobs chosen by kind, casting payload to the type that kind needs and passing
 * enabled through. Kind 0 opens the writable database and log buffer and, in the main process,
 * posts the connectivity-check ActionTask. When enabled is set, kind 0 also creates the SDK
 * singleton if needed and attaches one listener. Kind 1 sets a camera fragment's frame flag; any
 * other kind applies a camera setting now or stores it as pending.
 */
package app.core;

import android.content.Context;

import camera.CameraController;
import camera.CameraFragment;

import sdk.SdkListener;
import sdk.SdkSingleton;
import sdk.SdkState;

import storage.DatabaseHolder;
import storage.DatabaseOpenHelper;

import logging.LogBuffer;

import converter.PdfConverter;

import threading.MainThreadHandler;

public final class DelayedTask implements Runnable {
    public final int kind;
    public final Object payload;
    public final boolean enabled;

    public void run() {
        int i = 0;
        switch (this.kind) {
            case 0:
                DatabaseHolder db = DatabaseHolder.getInstance();
                Context context = (Context) this.payload;
                try {
                    // If the open fails, database is left unchanged, and the log buffer is still
                    // created.
                    db.database = new DatabaseOpenHelper(context).getWritableDatabase();
                } catch (Throwable th) {
                }
                db.logBuffer = new LogBuffer();
                boolean mainProcess = true;
                try {
                    Object options = AppGlobals.config.options;
                    // If the process-name lookup throws, mainProcess stays true and the check is
                    // still posted.
                    mainProcess = PdfConverter.getProcessName().equals(context.getPackageName());
                } catch (Exception e) {
                }
                // Only the app's main process posts the connectivity check
                if (mainProcess) {
                    MainThreadHandler.get().postDelayed(new ActionTask(1, context), 0);
                }
                if (this.enabled) {
                    // Creates the singleton from this context using double-checked locking on the
                    // class.
                    if (SdkSingleton.instance == null) {
                        synchronized (SdkSingleton.class) {
                            if (SdkSingleton.instance == null) {
                                SdkSingleton.instance = new SdkSingleton(context);
                            }
                        }
                    }
                    SdkState state = (SdkState) SdkSingleton.instance.state;
                    // The listening flag keeps repeated runs from attaching a second listener.
                    if (!state.listening) {
                        new SdkListener(state);
                        state.listening = true;
                    }
                }
                return;
            case 1:
                CameraFragment fragment = (CameraFragment) this.payload;
                fragment.setFrameFlag(this.enabled);
                return;
            default:
                CameraController controller = (CameraController) this.payload;
                boolean active = controller.state.options.level >= 2;
                // At level 2 or above with the controller ready, applies the value at once.
                // Otherwise it stores the value as pending and schedules only when the level is 2
                // or above, so below level 2 the value just waits.
                if (active && controller.isReady()) {
                    controller.applyPending(this.enabled);
                    return;
                }
                controller.pending = this.enabled;
                if (controller.state.options.level >= 2) {
                    i = 1;
                }
                if (i != 0) {
                    controller.schedule();
                    return;
                }
                return;
        }
    }

    public DelayedTask(int kind, Object payload, boolean enabled) {
        this.kind = kind;
        this.payload = payload;
        this.enabled = enabled;
    }
}
