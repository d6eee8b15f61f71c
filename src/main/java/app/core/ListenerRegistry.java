/*
 * Groups two plain HashMaps, two CopyOnWriteArrayLists that allow iteration while they change, and
 * an optional crash handler.
 */
package app.core;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerRegistry {
    public final HashMap appIdMap = new HashMap();
    public final HashMap keyMap = new HashMap();
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    public final CopyOnWriteArrayList observers = new CopyOnWriteArrayList();
    public CrashHandler crashHandler = null;
}
