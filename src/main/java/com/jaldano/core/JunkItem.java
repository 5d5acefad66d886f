/*
 * Counts the bytes of rubbish of one type; the total starts at 0 and grows through add.
 */
package com.jaldano.core;

/**
 * Rubbish files of one kind: 0 temp, 1 log, 2 apk, 3 thumbnail cache.
 */
public class JunkItem {
    private final int type;
    private long size;

    public JunkItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getSize() {
        return size;
    }

    public void add(long bytes) {
        size += bytes;
    }
}
