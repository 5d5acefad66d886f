/*
 * Reads window facts from the context's resources: the system status-bar height, looked up by
 * resource name, and whether the current configuration is landscape.
 */
package com.jaldano.core;

import android.content.Context;
import android.content.res.Configuration;

public final class WindowUtil {
    private WindowUtil() {
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform defines no such dimen, so the height falls
        // back to 0 pixels.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }
}
