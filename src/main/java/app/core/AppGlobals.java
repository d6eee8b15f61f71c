/*
 * Holds process-wide static state: context, start time, config callback, a shared ListenerRegistry
 * and a lazily created ActivityWrapper. getSessionManager uses double-checked locking on the
 * volatile field, so context must be set before the first call.
 */
package app.core;

import android.content.Context;

import wrapper.ActivityWrapper;

import callbacks.AdCallback;

public abstract class AppGlobals {
    public static Context context;
    public static long startTime;
    public static AdCallback config;
    public static final ListenerRegistry registry = new ListenerRegistry();
    public static volatile ActivityWrapper sessionManager = null;

    public static ActivityWrapper getSessionManager() {
        if (sessionManager == null) {
            synchronized (AppGlobals.class) {
                if (sessionManager == null) sessionManager = new ActivityWrapper(context);
            }
        }
        return sessionManager;
    }
}
