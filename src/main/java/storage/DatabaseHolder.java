/*
 * Keeps one shared holder, built when the class loads, whose database and log buffer stay null
 * until something assigns them.
 */
package storage;

import android.database.sqlite.SQLiteDatabase;

import logging.LogBuffer;

/** The SDK's database and log buffer. */
public final class DatabaseHolder {
    public static final DatabaseHolder instance = new DatabaseHolder();
    public SQLiteDatabase database;
    public LogBuffer logBuffer;

    /**
     * Returns the same eagerly built instance on every call, so no locking is needed.
     */
    public static DatabaseHolder getInstance() {
        return instance;
    }
}
