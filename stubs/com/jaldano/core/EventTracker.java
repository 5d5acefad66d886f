/*
 * Stand-in for the analytics service the app reports to, which can't be had here: every event is
 * written to the log under the tag "EventTracker" and nothing leaves the device.
 */
package com.jaldano.core;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public final class EventTracker {
    public static final String TAG = "EventTracker";

    private EventTracker() {
    }

    public static void init(Context context, String deviceId) {
        Log.i(TAG, "init device=" + deviceId);
    }

    public static void schedule(Context context, long delayMillis) {
        Log.i(TAG, "schedule " + delayMillis);
    }

    public static void report(Context context, int eventId, String where) {
        Log.i(TAG, "event " + eventId + " where=" + where);
    }

    public static void onEvent(Context context, int eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, int eventId, HashMap<String, String> params) {
        Log.i(TAG, "event " + eventId + " " + params);
    }

    public static void recordClick() {
        Log.i(TAG, "click");
    }
}
