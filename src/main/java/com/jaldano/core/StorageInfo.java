/*
 * Holds total and used byte counts and gives used as a share of the total.
 */
package com.jaldano.core;

/**
 * Total and used bytes of external storage, or of memory (MemoryInfo).
 */
public class StorageInfo {
    private final long totalSize;
    private final long usedSize;

    public StorageInfo(long totalSize, long usedSize) {
        this.totalSize = totalSize;
        this.usedSize = usedSize;
    }

    public long getUsedSize() {
        return usedSize;
    }

    public double getUsedRatio() {
        // For example, 30 used of 120 gives 0.25; a total of 0 or less gives 0 instead of dividing
        // by it.
        return totalSize > 0 ? (double) usedSize / totalSize : 0;
    }
}
