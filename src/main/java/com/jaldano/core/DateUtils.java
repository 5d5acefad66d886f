/*
 * Builds a sortable key for each day from a time in milliseconds, using the device's default
 * calendar and time zone.
 */
package com.jaldano.core;

import java.util.Calendar;

public final class DateUtils {
    private DateUtils() {
    }

    /**
     * One number per local calendar day, e.g. 20261216.
     */
    public static long toDayKey(long timeMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        // Calendar months start at 0, hence the plus one before scaling by 100.
        return c.get(Calendar.YEAR) * 10000L + (c.get(Calendar.MONTH) + 1) * 100L
                + c.get(Calendar.DAY_OF_MONTH);
    }
}
