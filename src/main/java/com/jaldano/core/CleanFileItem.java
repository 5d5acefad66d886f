/*
 * Wraps a file with its length and last-modified time, both read once at construction, so they
 * keep their scan-time values even if the file changes later; only the selection flag can change.
 */
package com.jaldano.core;

import java.io.File;

/**
 * One file offered for cleaning.
 */
public class CleanFileItem {
    private final File file;
    private final long size;
    private final long time;
    private boolean selected;

    public CleanFileItem(File file) {
        this.file = file;
        this.size = file.length();
        this.time = file.lastModified();
    }

    public File getFile() {
        return file;
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
