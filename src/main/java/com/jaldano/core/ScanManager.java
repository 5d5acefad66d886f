/*
 * Tracks when each kind of clean last ran, using times stored in the preferences file, and holds
 * the battery saver's app list. One instance per process holds both. State compares stored times
 * with NotificationHelper.REFRESH_INTERVAL_MS. BatteryManager stops selected apps and records the
 * battery clean time that State then reads.
 */
package com.jaldano.core;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Which kinds were cleaned lately, and the battery saver's app list.
 */
public class ScanManager {
    public static final String KEY_RUBBISH = "last_clean_rubbish_time";
    public static final String KEY_MEMORY = "last_clean_memory_time";
    public static final String KEY_CPU = "last_clean_cpu_time";
    public static final String KEY_BATTERY = "last_clean_battery_time";

    private static ScanManager instance;

    private final Context context;
    private final State state = new State();
    private final BatteryManager batteryManager = new BatteryManager();

    private ScanManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to the caller's
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized, so concurrent first calls still create one instance; later context arguments
     * are ignored.
     */
    public static synchronized ScanManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScanManager(context);
        }
        return instance;
    }

    public State getState() {
        return state;
    }

    public BatteryManager getBatteryManager() {
        return batteryManager;
    }

    public class State {
        /**
         * Whether that kind was cleaned less than NotificationHelper.REFRESH_INTERVAL_MS ago.
         */
        private boolean isBest(String key) {
            // A missing key reads as 0, so the gap is the whole current time.
            long last = PrefsUtil.get(context, key, 0L);
            // For example, a clean 1000 ms before now with an interval of 5000 gives 1000 < 5000,
            // so the kind counts as best.
            return System.currentTimeMillis() - last < NotificationHelper.REFRESH_INTERVAL_MS;
        }

        public boolean isRubbishBest() {
            return isBest(KEY_RUBBISH);
        }

        public boolean isMemoryBest() {
            return isBest(KEY_MEMORY);
        }

        public boolean isCpuBest() {
            return isBest(KEY_CPU);
        }

        public boolean isBatteryBest() {
            return isBest(KEY_BATTERY);
        }

        /**
         * Rubbish was just cleaned, so no stale size is shown.
         */
        public boolean isHidden() {
            return isRubbishBest();
        }
    }

    public class BatteryManager {
        private final List<AppInfo> apps = new ArrayList<>();

        /**
         * Copies the list, so later changes to the caller's list are not seen.
         */
        public synchronized void setApps(List<AppInfo> list) {
            apps.clear();
            apps.addAll(list);
        }

        /**
         * Stops the selected apps, clears the list and records the clean.
         */
        public synchronized void reset() {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (AppInfo app : apps) {
                if (app.isSelected()) {
                    // Only selected apps are stopped; killBackgroundProcesses needs the
                    // KILL_BACKGROUND_PROCESSES permission.
                    am.killBackgroundProcesses(app.getPackageName());
                }
            }
            apps.clear();
            // Stores the time under KEY_BATTERY, so isBatteryBest turns true for the interval.
            PrefsUtil.putLong(context, KEY_BATTERY, System.currentTimeMillis());
        }
    }
}
