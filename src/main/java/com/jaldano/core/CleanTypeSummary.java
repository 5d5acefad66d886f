/*
 * Holds every scanned file of one clean type, sorted newest first, and the day groups of the files
 * the current time filter lets through. The constructor and setTimeFilter both rebuild the groups
 * from allFiles, so the groups follow from the file list and the filter. scanTypes is the static
 * entry point: it walks each Source's folders and stores one summary per type.
 */
package com.jaldano.core;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The files of one clean type, grouped by day, with the time filter applied.
 */
public class CleanTypeSummary {
    private final List<CleanFileItem> allFiles = new ArrayList<>();
    private final SparseArray<CleanFileGroup> groups = new SparseArray<>();
    /**
     * 0 means no filter; setTimeFilter describes the other values.
     */
    private int timeFilter = 0;
    /**
     * Sum of the selected file sizes; the adapter keeps it in step and deleteSelected recounts it.
     */
    private long selectedSize;

    public CleanTypeSummary(List<File> files) {
        for (File file : files) {
            allFiles.add(new CleanFileItem(file));
        }
        // Sorting by time in descending order makes both each group's files and the order in which
        // groups are filled newest first.
        Collections.sort(allFiles, new Comparator<CleanFileItem>() {
            @Override
            public int compare(CleanFileItem a, CleanFileItem b) {
                // Long.compare avoids the overflow that subtracting two times and casting to int
                // could cause.
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        regroup();
    }

    public SparseArray<CleanFileGroup> getGroups() {
        return groups;
    }

    public long getTotalSize() {
        long total = 0;
        for (int i = 0; i < groups.size(); i++) {
            total += groups.valueAt(i).getTotalSize();
        }
        return total;
    }

    public long getSelectedSize() {
        return selectedSize;
    }

    public void setSelectedSize(long selectedSize) {
        this.selectedSize = selectedSize;
    }

    /**
     * 0 = all files, -1 = files older than three months, else files whose lastModified / 100000
     * is at least the value.
     */
    public void setTimeFilter(int timeFilter) {
        this.timeFilter = timeFilter;
        regroup();
    }

    boolean accepts(CleanFileItem item) {
        if (timeFilter == 0) {
            return true;
        }
        if (timeFilter == -1) {
            // The current clock is read on every call, so a file can cross the three-month line as
            // time passes.
            return item.getTime() < TimeRangeUtils.threeMonthsAgo(System.currentTimeMillis());
        }
        return item.getTime() / 100000L >= timeFilter;
    }

    private void regroup() {
        // Clearing and refilling drops groups the filter leaves empty; every new group's selected
        // size starts at 0.
        groups.clear();
        for (CleanFileItem item : allFiles) {
            if (!accepts(item)) {
                continue;
            }
            // Day keys stay far below the int limit, so the cast loses nothing.
            int day = (int) DateUtils.toDayKey(item.getTime());
            CleanFileGroup group = groups.get(day);
            if (group == null) {
                group = new CleanFileGroup();
                groups.put(day, group);
            }
            group.getFiles().add(item);
        }
    }

    /**
     * Deletes the selected files from disk and from this summary; sizes follow.
     */
    public void deleteSelected() {
        List<CleanFileItem> kept = new ArrayList<>();
        for (CleanFileItem item : allFiles) {
            // A selected file is kept only when its delete fails and it still exists; a failed
            // delete of a file that is already gone counts as removed. Unselected files are kept
            // without touching the disk.
            if (!item.isSelected() || (!item.getFile().delete() && item.getFile().exists())) {
                kept.add(item);
            }
        }
        allFiles.clear();
        allFiles.addAll(kept);
        // regroup resets group selected sizes to 0, so they are summed again from the files still
        // marked selected after a failed delete.
        regroup();
        long selected = 0;
        for (int i = 0; i < groups.size(); i++) {
            CleanFileGroup group = groups.valueAt(i);
            long groupSelected = 0;
            for (CleanFileItem item : group.getFiles()) {
                groupSelected += item.isSelected() ? item.getSize() : 0;
            }
            group.setSelectedSize(groupSelected);
            selected += groupSelected;
        }
        selectedSize = selected;
    }

    /**
     * Where one clean type's files lie: folders below external storage and the file endings
     * (none = every file).
     */
    public static class Source {
        final int cleanType;
        final String[] dirs;
        final String[] extensions;

        public Source(int cleanType, String[] dirs, String... extensions) {
            this.cleanType = cleanType;
            this.dirs = dirs;
            // An empty extension list is stored as null, which matches treats as accepting every
            // file.
            this.extensions = extensions.length == 0 ? null : extensions;
        }
    }

    /**
     * Scans each clean type's folders below root; the scan state of a type is 1 while it runs and
     * 0 when done.
     */
    static void scanTypes(File root, Source[] sources, SparseArray<CleanTypeSummary> summaries,
                          SparseIntArray scanStates) {
        for (Source source : sources) {
            // Every type is marked running before any walk begins, so all types show as pending
            // from the start, not only the one currently being walked.
            scanStates.put(source.cleanType, 1);
        }
        for (Source source : sources) {
            final List<File> files = new ArrayList<>();
            for (String dir : source.dirs) {
                FileUtils.walk(new File(root, dir), file -> {
                    if (matches(file.getName(), source.extensions)) {
                        files.add(file);
                    }
                });
            }
            // Replaces any earlier summary for this type, and the state turns 0 only after the
            // summary has been stored.
            summaries.put(source.cleanType, new CleanTypeSummary(files));
            scanStates.put(source.cleanType, 0);
        }
    }

    private static boolean matches(String name, String[] extensions) {
        if (extensions == null) {
            return true;
        }
        String lower = name.toLowerCase(Locale.US);
        for (String extension : extensions) {
            // The name is lowercased but the extensions are not, so they must be given in
            // lowercase: ".log" matches "APP.LOG", while ".LOG" matches nothing.
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
