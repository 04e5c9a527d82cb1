package com.mivorio.dev232445.app329753;

/**
 * A builder class for class CacheItem.
 */
public final class CacheItemBuilder {

    int count;

    CacheStatus entry;

    boolean enabled;

    /**
     * Starts as the empty string rather than null when built without a source item.
     */
    String key = "";

    /**
     * Creates an empty builder.
     */
    public CacheItemBuilder() {
    }

    /**
     * This constructor initializes the builder with data from the given
     * cache item.
     * @param pi The data to copy.
     */
    public CacheItemBuilder(final CacheItem pi) {
        // Copies the fields as they are; pi must not be null.
        count = pi.count;
        entry = pi.entry;
        enabled = pi.enabled;
        key = pi.key;
    }

    /**
     * Build the cache item.
     * @return The cache item, which is not null.
     */
    public final CacheItem build() {
        // Each call makes a new item from the current builder fields, so one builder can make
        // several items.
        return new CacheItem(this);
    }

}
