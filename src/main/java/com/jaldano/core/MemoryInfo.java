/*
 * Reuses StorageInfo's used ratio for memory byte counts.
 */
package com.jaldano.core;

/**
 * Total and used bytes of memory.
 */
public class MemoryInfo extends StorageInfo {
    public MemoryInfo(long totalSize, long usedSize) {
        super(totalSize, usedSize);
    }
}
