/*
 * Describes one chat app's media folders as Sources, each tying a type constant to folders under
 * external storage and, for images and videos, to file extensions. scan hands them to
 * CleanTypeSummary.scanTypes together with the shared summaries and scanStates maps, which it
 * fills in. The maps are public and static, so every caller shares one set of results.
 * deleteSelected simply forwards to the chosen summary.
 */
package com.jaldano.core;

import android.os.Environment;
import android.util.SparseArray;
import android.util.SparseIntArray;

/**
 * WeChat's images, videos, voice messages and received files on external storage.
 */
public final class WxCleanData {
    public static final int TYPE_VOICE = 6;
    public static final int TYPE_IMAGE = 7;
    public static final int TYPE_VIDEO = 8;
    public static final int TYPE_FILE = 9;

    /**
     * Images and videos share one folder and are told apart only by their extension lists; the
     * voice and file sources pass no extensions.
     */
    static final CleanTypeSummary.Source[] SOURCES = {
            new CleanTypeSummary.Source(TYPE_IMAGE, new String[]{"tencent/MicroMsg/WeiXin"},
                    ".jpg", ".jpeg", ".png", ".gif", ".webp"),
            new CleanTypeSummary.Source(TYPE_VIDEO, new String[]{"tencent/MicroMsg/WeiXin"},
                    ".mp4", ".3gp", ".mov"),
            new CleanTypeSummary.Source(TYPE_VOICE, new String[]{"tencent/MicroMsg/voice2"}),
            new CleanTypeSummary.Source(TYPE_FILE, new String[]{"tencent/MicroMsg/Download"}),
    };

    /**
     * A second scan receives these same map objects rather than fresh ones.
     */
    public static SparseArray<CleanTypeSummary> summaries = new SparseArray<>();
    public static SparseIntArray scanStates = new SparseIntArray();

    private WxCleanData() {
    }

    public static void scan() {
        CleanTypeSummary.scanTypes(Environment.getExternalStorageDirectory(), SOURCES, summaries,
                scanStates);
    }

    public static void deleteSelected(CleanTypeSummary summary) {
        summary.deleteSelected();
    }
}
