/*
 * Collects the files of one day. The total size is summed from the files on every call, while the
 * selected total is kept by callers through setSelectedSize and starts at 0.
 */
package com.jaldano.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of one day.
 */
public class CleanFileGroup {
    private final List<CleanFileItem> files = new ArrayList<>();
    private long selectedSize;

    public List<CleanFileItem> getFiles() {
        return files;
    }

    public long getTotalSize() {
        long total = 0;
        for (CleanFileItem file : files) {
            total += file.getSize();
        }
        return total;
    }

    public long getSelectedSize() {
        return selectedSize;
    }

    public void setSelectedSize(long selectedSize) {
        this.selectedSize = selectedSize;
    }
}
