/*
 * Reads the system memory figures and turns them into a used percentage. read is static, while
 * getMemoryPercent goes through the shared instance.
 */
package com.jaldano.core;

import android.app.ActivityManager;
import android.content.Context;

import com.lorvolia.tools.clean.Application;

/**
 * Reads how much memory is in use now.
 */
public class MemoryMonitor {
    private static final MemoryMonitor INSTANCE = new MemoryMonitor();

    public static MemoryMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Fills a fresh MemoryInfo from ActivityManager on each call, so the figures are current.
     */
    public static ActivityManager.MemoryInfo read(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    /**
     * Used memory in percent, 0 when the total is unknown.
     */
    public int getMemoryPercent() {
        ActivityManager.MemoryInfo info = read(Application.getAppContext());
        if (info.totalMem <= 0) {
            return 0;
        }
        // Integer division truncates; for example, 4000 total and 1000 available give
        // 3000*100/4000 = 75.
        return (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }
}
