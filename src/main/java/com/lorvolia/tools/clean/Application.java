/*
 * Stores the single Application object in a static field when onCreate runs, so getInstance and
 * getAppContext return null before that. With READ_PHONE_STATE held, it resolves a device id and
 * then starts event tracking with it. It also creates the small float window whenever overlays are
 * allowed.
 */
package com.lorvolia.tools.clean;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jaldano.core.EventTracker;
import com.jaldano.core.FloatWindowManager;
import com.jaldano.core.PermissionUtils;

/**
 * The app's process-wide state: its context, the device id and the start of the float window.
 */
public class Application extends android.app.Application {
    private static Application instance;
    /**
     * Stays null unless initDeviceInfo runs, and this class calls that only when READ_PHONE_STATE
     * is held.
     */
    public String deviceId;

    public static Application getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            // Must come before initStatistics, which passes deviceId to EventTracker.init.
            initDeviceInfo();
            initStatistics();
        }
        // Settings.canDrawOverlays exists only from Marshmallow; earlier versions skip the check
        // and always create the window.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            FloatWindowManager.createSmallWindow(this);
        }
    }

    /**
     * Reads the device id that READ_PHONE_STATE allows, falling back to ANDROID_ID.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public void initDeviceInfo() {
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            deviceId = null;
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    public void initStatistics() {
        EventTracker.init(this, deviceId);
    }
}
