/*
 * Computes time-filter cutoffs by stepping a Calendar back from a given instant in the default
 * time zone, so month steps follow calendar months rather than fixed day counts.
 */
package com.jaldano.core;

import java.util.Calendar;

/**
 * Cutoff times for the clean screens' time filter.
 */
public final class TimeRangeUtils {
    private TimeRangeUtils() {
    }

    /**
     * Calendar.add clamps the day of month, so one month before March 31 gives the last day of
     * February.
     */
    private static long minus(long now, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.add(field, -amount);
        return c.getTimeInMillis();
    }

    public static long sevenDaysAgo(long now) {
        return minus(now, Calendar.DAY_OF_MONTH, 7);
    }

    public static long oneMonthAgo(long now) {
        return minus(now, Calendar.MONTH, 1);
    }

    public static long threeMonthsAgo(long now) {
        return minus(now, Calendar.MONTH, 3);
    }
}
