/*
 * Builds the tap intents of the permanent notification's buttons and shows, updates or cancels
 * that notification through NotificationHelper. Every path writes NotificationHelper.isShowing,
 * which isShowing here reads back. The three-argument show posts its changes to the main thread
 * after refreshNotification, then reposts the notification under NotificationHelper's id.
 */
package com.jaldano.core;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.lorvolia.tools.clean.Application;
import com.lorvolia.tools.clean.R;
import com.lorvolia.tools.clean.activity.MainActivity;

/**
 * The permanent notification's taps, and showing or cancelling it.
 */
public class PendingIntentFactory {
    /**
     * Request codes keep one pending intent per button, and they also select the param in
     * createPendingIntent.
     */
    public static final int REQUEST_RUBBISH = 10001;
    public static final int REQUEST_MEMORY = 10002;
    public static final int REQUEST_VIDEO = 10006;

    /**
     * Opens MainActivity with the param of the button; the rubbish button also carries the size.
     */
    public static PendingIntent createPendingIntent(Context context, int requestCode, String size) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("where", "notification");
        // Any other request code gets only the where extra and no param.
        if (requestCode == REQUEST_RUBBISH) {
            intent.putExtra("param", "NOTICE_TURN_CLEAN_RUBBISH");
            intent.putExtra("extra_rubbish_size", size);
        } else if (requestCode == REQUEST_MEMORY) {
            intent.putExtra("param", "NOTICE_TURN_CLEAN_MEMORY");
        } else if (requestCode == REQUEST_VIDEO) {
            intent.putExtra("param", "NOTICE_TURN_CLEAN_VIDEO");
        }
        // FLAG_UPDATE_CURRENT refreshes the extras, so the rubbish size in an existing intent is
        // replaced.
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void show(Context context) {
        NotificationHelper.getInstance(context).refreshNotification();
        // Showing is taken from whether the helper now holds a notification.
        NotificationHelper.isShowing = NotificationHelper.getInstance(context).currentNotification() != null;
    }

    /**
     * Shows the notification with the given memory percent and rubbish size.
     */
    public void show(final Context context, final int memoryPercent, final String rubbishSize) {
        final NotificationHelper helper = NotificationHelper.getInstance(context);
        helper.refreshNotification();
        // Runs after the rubbish text updates of refreshNotification, so their button size
        // does not replace the given one.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RemoteViews views = helper.currentRemoteViews();
                // Nothing is posted when the helper holds no notification or no views.
                if (views == null || helper.currentNotification() == null) {
                    return;
                }
                // The memory number shows the percent as plain digits, such as 42.
                views.setTextViewText(R.id.memory_num, String.valueOf(memoryPercent));
                views.setOnClickPendingIntent(R.id.clear, createPendingIntent(context, REQUEST_RUBBISH, rubbishSize));
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Reposting under the same id updates the visible notification in place.
                manager.notify(NotificationHelper.NOTIFICATION_ID, helper.currentNotification());
                NotificationHelper.isShowing = true;
            }
        });
    }

    public void cancel() {
        NotificationHelper.getInstance(Application.getAppContext()).cancelNotification();
        // Reset directly, without checking the helper afterwards.
        NotificationHelper.isShowing = false;
    }

    public boolean isShowing() {
        return NotificationHelper.isShowing;
    }
}
