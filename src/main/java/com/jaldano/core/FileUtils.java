/*
 * Recursive helpers over java.io.File: walk visits files depth-first, sizeOf sums their lengths
 * through walk, and delete removes a tree from the bottom up.
 */
package com.jaldano.core;

import java.io.File;

/**
 * Walking and deleting files.
 */
public final class FileUtils {
    public interface Visitor {
        void visit(File file);
    }

    private FileUtils() {
    }

    /**
     * Visits every plain file below dir.
     */
    public static void walk(File dir, Visitor visitor) {
        File[] children = dir == null ? null : dir.listFiles();
        // listFiles gives null for a plain file or an unreadable folder, so walking either one
        // visits nothing.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                walk(child, visitor);
            } else {
                visitor.visit(child);
            }
        }
    }

    public static long sizeOf(File dir) {
        // A one-cell array lets the lambda add to a total it could not reassign.
        final long[] total = {0};
        walk(dir, file -> total[0] += file.length());
        return total[0];
    }

    /**
     * Deletes the file, or the folder with all it holds.
     */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children are deleted first because a folder must be empty before it can be deleted; the
        // result reports only this file's own delete.
        return file.delete();
    }
}
