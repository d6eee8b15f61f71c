/*
 * Holds one of several kinds of record in loosely typed fields whose meaning depends on kind. Kind
 * 1 is a disk cache editor: owner is the DiskCache, entry the CacheEntry, and written flags which
 * values were written while the entry is not yet readable; getFile and commit rely on that layout.
 * Kind 4 wraps a BaseItem in entry, keeps a list in owner, attributes in written, and a flag.
 */
package app.runner;

import app.attrs.Attributes;
import app.cache.CacheEntry;
import app.cache.DiskCache;
import app.model.BaseItem;
import app.model.ItemGroup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Editor {
    public int kind;
    public boolean flag;
    public Object owner;
    public Object entry;
    public Object written;

    /**
     * Sets only kind (and flag for kind 3), so owner and entry stay null and getFile or commit
     * cannot be used on an Editor built this way.
     */
    public Editor(int kind) {
        this.kind = kind;
        if (kind != 3) {
            return;
        }
        this.flag = false;
    }

    /**
     * Only the entry's current editor may call this, under the cache lock, or
     * IllegalStateException is thrown. For an entry that is not yet readable, value 0 is marked as
     * written. Returns files[0], creating the cache directory first if it is missing.
     */
    public final File getFile() {
        synchronized (((DiskCache) owner)) {
            if (((CacheEntry) this.entry).currentEditor != this) {
                throw new IllegalStateException();
            }
            if (!((CacheEntry) this.entry).readable) {
                ((boolean[]) this.written)[0] = true;
            }
            File file = ((CacheEntry) this.entry).files[0];
            if (!((DiskCache) this.owner).directory.exists()) {
                ((DiskCache) this.owner).directory.mkdirs();
            }
            return file;
        }
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 4:
                return ((BaseItem) this.entry).toString();

            default:
                return super.toString();
        }
    }

    /**
     * written is null for a readable entry and otherwise holds one flag per cache value; for
     * example, valueCount 2 gives two false flags.
     */
    public Editor(DiskCache owner, CacheEntry entry) {
        this.kind = 1;
        this.owner = owner;
        this.entry = entry;
        this.written = entry.readable ? null : new boolean[owner.valueCount];
    }

    public Editor(DiskCache owner, CacheEntry entry, int ignored) {
        this(owner, entry);
    }

    /**
     * A null list keeps the fresh ArrayList from the delegated constructor.
     */
    public Editor(ItemGroup group, Attributes attributes, List list) {
        this(group, attributes);
        this.kind = 4;
        if (list != null) {
            this.owner = list;
        }
    }

    public Editor(BaseItem item) {
        this.kind = 4;
        this.owner = new ArrayList();
        this.flag = false;
        this.entry = item;
    }

    public Editor(BaseItem item, Attributes attributes) {
        this.kind = 4;
        this.owner = new ArrayList();
        this.flag = false;
        this.entry = item;
        this.written = attributes;
    }

    /**
     * A null list keeps the fresh ArrayList; flag is set last and overrides the false from the
     * delegated constructor.
     */
    public Editor(BaseItem item, Attributes attributes, List list, boolean flag) {
        this(item, attributes);
        this.kind = 4;
        if (list != null) {
            this.owner = list;
        }
        this.flag = flag;
    }

    /**
     * Passes false to completeEdit for this editor. Valid only for kind 1, where owner is the
     * DiskCache.
     */
    public final void commit() throws IOException {
        DiskCache.completeEdit((DiskCache) this.owner, this, false);
    }
}
