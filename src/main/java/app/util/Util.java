/*
 * Two static helpers: a list snapshot for walking a collection that may change, and a main-thread
 * check.
 */
package app.util;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Helpers of the image loader. */
public final class Util {
    /** A copy, so the collection may change while the copy is walked. */
    public static List getSnapshot(Collection collection) {
        return new ArrayList(collection);
    }

    public static void assertMainThread() {
        // Compares loopers, so a background thread with a looper of its own still fails the check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
    }
}
