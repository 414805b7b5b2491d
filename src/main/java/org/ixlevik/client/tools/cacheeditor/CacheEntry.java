package org.ixlevik.client.tools.cacheeditor;

/**
 * One stored file of a cache index: its id, stored size and an optional display name.
 */
public final class CacheEntry {

    private final int id;
    private final int size;
    private final String name;

    public CacheEntry(int id, int size) {
        this(id, size, null);
    }

    /**
     * name may be null; the two-argument constructor passes null, so callers must handle an entry
     * without a display name.
     */
    public CacheEntry(int id, int size, String name) {
        this.id = id;
        this.size = size;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getSize() {
        return size;
    }

    public String getName() {
        return name;
    }
}
