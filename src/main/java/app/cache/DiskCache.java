package app.cache;

import app.runner.Editor;

import java.io.File;
import java.io.IOException;

/** A disk cache of files (its edits go through app.runner.Editor kind 1); the editor synchronizes on it. */
public final class DiskCache {
    public File directory;
    /** How many files each entry holds. */
    public int valueCount;

    /** Ends an edit: the entry is readable after a successful one, and the editor lets go of it. */
    public static void completeEdit(DiskCache cache, Editor editor, boolean success) throws IOException {
        synchronized (cache) {
            CacheEntry entry = (CacheEntry) editor.entry;
            if (success) {
                entry.readable = true;
            }
            entry.currentEditor = null;
        }
    }
}
