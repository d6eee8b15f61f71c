package app.cache;

import app.runner.Editor;

import java.io.File;

/** One entry of the disk cache: its files, whether they may be read, and the editor writing it. */
public final class CacheEntry {
    public Editor currentEditor;
    public boolean readable;
    public File[] files;
}
