package com.lorvolia.tools.clean.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvolia.tools.clean.Application;
import com.jaldano.core.PendingIntentFactory;

/**
 * Posts the permanent notification. The PendingIntentFactory is created lazily on first use.
 */
public class NotificationReceiver extends BroadcastReceiver {
    public static final String ACTION_PERMANENT_NOTIFICATION = "com.lorvolia.tools.clean.ACTION_PERMANENT_NOTIFICATION";
    public static final String EXTRA_PERMANENT_NOTIFICATION  = "PARAMS_KEY_PERMANENT_NOTIFICATION";

    public PendingIntentFactory intentFactory;

    /**
     * Uses the application context, not a receiver context, so it can be called outside onReceive.
     */
    public void showNotification(){
        if(intentFactory == null) {
            intentFactory = new PendingIntentFactory();
        }
        intentFactory.show(Application.getAppContext());
    }

    public void cancelNotification(){
        if(intentFactory == null) {
            intentFactory = new PendingIntentFactory();
        }
        intentFactory.cancel();
    }

    /**
     * Returns false before any show or cancel, and never creates the factory itself.
     */
    public boolean isNotificationShowing(){
        if(intentFactory == null) return false;
        return intentFactory.isShowing();
    }

    /**
     * Called when the BroadcastReceiver is receiving an Intent broadcast.
     *
     * @param context The Context in which the receiver is running.
     * @param intent  The Intent being received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if(ACTION_PERMANENT_NOTIFICATION.equals(intent.getAction())){
            handleIntent(context, intent);
        }
    }

    private void handleIntent(Context context, Intent intent) {
        // A missing percent extra reads as 0. The rubbish size may be null when its extra is absent.
        int memoryPercent = intent.getIntExtra(EXTRA_PERMANENT_NOTIFICATION, 0);
        String rubbishSize = intent.getStringExtra("extra_rubbish_size");
        if(intentFactory == null) {
            intentFactory = new PendingIntentFactory();
        }
        intentFactory.show(context, memoryPercent, rubbishSize);
    }

}
