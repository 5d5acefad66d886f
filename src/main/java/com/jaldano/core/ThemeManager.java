/*
 * Keeps one flashlight controller per process, built from the application context, which toggles
 * the torch of the first camera the system lists. The controller remembers its own on flag, which
 * changes only when setting the torch mode succeeds.
 */
package com.jaldano.core;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;

/**
 * Holds the flashlight controller the notification and the float menu share.
 */
public class ThemeManager {
    private static ThemeManager instance;

    private final FlashlightController flashlight;

    private ThemeManager(Context context) {
        flashlight = new FlashlightController(context.getApplicationContext());
    }

    /**
     * Synchronized lazy creation; the first context given is the one used.
     */
    public static synchronized ThemeManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeManager(context);
        }
        return instance;
    }

    public FlashlightController getFlashlightController() {
        return flashlight;
    }

    /**
     * Turns the camera torch on and off.
     */
    public static class FlashlightController {
        private final Context context;
        private boolean on;

        FlashlightController(Context context) {
            this.context = context;
        }

        public boolean isOn() {
            return on;
        }

        public void toggle() {
            // setTorchMode needs Android M, so older releases leave both the torch and the flag as
            // they are.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            try {
                CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                String[] ids = manager.getCameraIdList();
                if (ids.length > 0) {
                    // Uses the first listed camera id; with no cameras, nothing changes.
                    manager.setTorchMode(ids[0], !on);
                    on = !on;
                }
            } catch (CameraAccessException | RuntimeException e) {
                // Access and runtime errors are printed and swallowed, so the caller gets no
                // signal.
                e.printStackTrace();
            }
        }
    }
}
