/*
 * Reads the battery level once and loads the user-installed apps in the background for the battery
 * screen. scan reports the level to the view right away on the calling thread. A new thread then
 * builds the app list, stores it in the ScanManager's battery manager and posts it to the main
 * looper for the view. destroy drops pending posts before the view is cleared, and the null check
 * on the view covers a result posted after that.
 */
package com.jaldano.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Battery screen logic: the battery level and the user apps that can be stopped.
 */
public class BatteryPresenter extends BasePresenter<BatteryView> {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BatteryPresenter(BatteryView view) {
        super(view);
    }

    public void scan() {
        final Context context = mView.getActivity().getApplicationContext();
        // Registering a null receiver for the sticky battery broadcast only returns its last
        // intent without subscribing, and that intent can be null.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Converts the level to a percentage, e.g. level 45 at scale 50 gives 90; a scale of 0
            // or less passes the raw level through.
            mView.refreshBatteryLevel(scale > 0 ? level * 100 / scale : level);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<AppInfo> apps = loadUserApps(context);
                ScanManager.getInstance(context).getBatteryManager().setApps(apps);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mView != null) {
                            mView.refreshApps(apps);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Installed apps that are not part of the system, this app left out.
     */
    static List<AppInfo> loadUserApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<AppInfo> apps = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // Skips apps flagged as system and this app itself, matched by package name.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || info.packageName.equals(context.getPackageName())) {
                continue;
            }
            apps.add(new AppInfo(pm.getApplicationIcon(info),
                    String.valueOf(pm.getApplicationLabel(info)), info.packageName));
        }
        return apps;
    }

    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        super.destroy();
    }
}
