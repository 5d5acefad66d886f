/*
 * Reports, through AppOpsManager, whether the usage-stats operation is allowed for this process's
 * own uid and package.
 */
package com.jaldano.core;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public final class UsageStatsUtils {
    private UsageStatsUtils() {
    }

    /**
     * Whether the user gave this app usage access (AppOps GET_USAGE_STATS).
     */
    public static boolean hasUsagePermission(Context context) {
        // The usage-stats op string exists only from Lollipop, so older versions skip the check
        // and count access as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName());
        // Only MODE_ALLOWED counts; MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all give false.
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
