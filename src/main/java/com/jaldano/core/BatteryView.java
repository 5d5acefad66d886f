/*
 * The battery presenter's link to its screen: host activity, level percentage and loaded app list.
 */
package com.jaldano.core;

import android.app.Activity;

import java.util.List;

/**
 * What the battery presenter shows.
 */
public interface BatteryView {
    Activity getActivity();

    void refreshBatteryLevel(int batteryLevel);

    void refreshApps(List<AppInfo> appInfos);
}
