/*
 * Lists QQ folders on external storage by content type and keeps the scan results in static maps
 * keyed by those types. scan fills summaries and scanStates through CleanTypeSummary.scanTypes,
 * and deleteSelected hands a summary's selection back to it.
 */
package com.jaldano.core;

import android.os.Environment;
import android.util.SparseArray;
import android.util.SparseIntArray;

/**
 * QQ's images, videos, voice messages and received files on external storage.
 */
public final class QqCleanData {
    public static final int TYPE_VOICE = 107;
    public static final int TYPE_IMAGE = 108;
    public static final int TYPE_VIDEO = 109;
    public static final int TYPE_FILE = 112;

    /**
     * Image and video sources limit files by extension, while voice and file sources give none.
     * The paths are relative, and scan passes the external storage root.
     */
    static final CleanTypeSummary.Source[] SOURCES = {
            new CleanTypeSummary.Source(TYPE_IMAGE, new String[]{"tencent/MobileQQ/photo",
                    "tencent/MobileQQ/chatpic"}, ".jpg", ".jpeg", ".png", ".gif", ".webp"),
            new CleanTypeSummary.Source(TYPE_VIDEO, new String[]{"tencent/MobileQQ/shortvideo"},
                    ".mp4", ".3gp", ".mov"),
            new CleanTypeSummary.Source(TYPE_VOICE, new String[]{"tencent/MobileQQ/ptt"}),
            new CleanTypeSummary.Source(TYPE_FILE, new String[]{"tencent/QQfile_recv"}),
    };

    /**
     * Shared by every caller; each scan writes into these same maps.
     */
    public static SparseArray<CleanTypeSummary> summaries = new SparseArray<>();
    public static SparseIntArray scanStates = new SparseIntArray();

    private QqCleanData() {
    }

    public static void scan() {
        CleanTypeSummary.scanTypes(Environment.getExternalStorageDirectory(), SOURCES, summaries,
                scanStates);
    }

    public static void deleteSelected(CleanTypeSummary summary) {
        summary.deleteSelected();
    }
}
