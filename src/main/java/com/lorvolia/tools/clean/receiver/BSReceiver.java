/*
 * Reacts to three broadcast actions defined in BaseReceiver. ACTION_SERVICE_RUNNING schedules
 * EventTracker, and it and ACTION_DEV_USER_PRESENT may call NotifyUtils.openNotification when the
 * stored day differs from today's key. ACTION_DEV_SCREEN_OFF posts a notification carrying the
 * current memory percent unless a stored flag turns it off. The checks are separate ifs rather
 * than else branches, so ACTION_SERVICE_RUNNING passes both of the first two.
 */
package com.lorvolia.tools.clean.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.jaldano.core.DateUtils;
import com.jaldano.core.EventTracker;
import com.jaldano.core.MemoryMonitor;
import com.jaldano.core.NotifyUtils;
import com.jaldano.core.NotificationHelper;
import com.jaldano.core.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import sdk.base.hm.BaseReceiver;

public class BSReceiver extends BroadcastReceiver {

    public List<String> pendingPackages = new ArrayList<>();

    public List<String> reportedPackages = new ArrayList<>();

    public BSReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if(TextUtils.isEmpty(action)) {
            return;
        }
        if(BaseReceiver.ACTION_SERVICE_RUNNING.equals(action)) {
            // The delay is 1*5*60*1000 = 300,000, which is five minutes counted in milliseconds.
            EventTracker.schedule(context, 1 * 5 * 60 * 1000);
        }
        if(BaseReceiver.ACTION_SERVICE_RUNNING.equals(action) || BaseReceiver.ACTION_DEV_USER_PRESENT.equals(action)) {
            Log.e("HMFramework", "ACTION_SERVICE_RUNNING");
            //检查是否是今天
            long lastDay = PrefsUtil.get(context, "last_open_notification_time", 0L);
            long currentDay = DateUtils.toDayKey(System.currentTimeMillis());
            // Nothing in this receiver writes last_open_notification_time, so this check only
            // changes outcome once other code stores today's key there.
            if(lastDay != currentDay) {
                NotifyUtils.openNotification(context);
            }
        }
        if(BaseReceiver.ACTION_DEV_SCREEN_OFF.equals(action)) {
            Log.e("HMFramework", "ACTION_DEV_SCREEN_OFF");
            boolean cloudDisableAll = PrefsUtil.getBoolean(context, "CLOUD_DISABLE_ALL_KEY", false);
            // CLOUD_DISABLE_ALL_KEY defaults to false, so the notification is posted unless the
            // flag was stored as true.
            if(!cloudDisableAll) {
                NotificationHelper notificationHelper = NotificationHelper.getInstance(context);
                int memoryPer = MemoryMonitor.getInstance().getMemoryPercent();
                notificationHelper.postNotification(true, memoryPer);
            }
        }
    }

}
