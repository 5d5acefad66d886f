/*
 * Pairs a package folder name with the byte size found in its cache folder during a scan.
 */
package com.jaldano.core;

/**
 * One app's cache folder on external storage.
 */
public class CacheItem {
    public final String packageName;
    private final long size;

    public CacheItem(String packageName, long size) {
        this.packageName = packageName;
        this.size = size;
    }

    public long getSize() {
        return size;
    }
}
