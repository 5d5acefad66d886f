/*
 * Posts in-app messages as notifications that open MainActivity, and opens the permanent
 * notification while recording the day it was opened. show builds the tap intent, makes the
 * channel on newer releases, and posts under one fixed id.
 */
package com.jaldano.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lorvolia.tools.clean.R;
import com.lorvolia.tools.clean.activity.MainActivity;

/**
 * In-app messages and the daily opening of the permanent notification.
 */
public final class NotifyUtils {
    /**
     * Used as both the pending intent request code and the notification id, so a new message
     * replaces the previous one and its extras.
     */
    public static final int MESSAGE_ID = 10100;
    public static final String CHANNEL_ID = "in_app_message";
    /**
     * Sent as the where extra of message taps, unlike the notification value PendingIntentFactory
     * sends.
     */
    public static final String WHERE = "notify_message";

    private NotifyUtils() {
    }

    /**
     * Posts the message; its tap opens MainActivity with the message's param, title and where.
     */
    public static void show(Context context, NotifyInfo info) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("param", info.param);
        intent.putExtra("title", info.title);
        intent.putExtra("where", WHERE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, MESSAGE_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O; creating one with an existing id does not add a
            // second channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.notification_toolbar_icon)
                .setContentTitle(info.title)
                .setContentText(info.content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(MESSAGE_ID, builder.build());
    }

    /**
     * Posts the permanent notification and stores today, so it opens once a day.
     */
    public static void openNotification(Context context) {
        new PendingIntentFactory().show(context);
        PrefsUtil.putLong(context, "last_open_notification_time",
                DateUtils.toDayKey(System.currentTimeMillis()));
    }
}
