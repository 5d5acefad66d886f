/*
 * Turns a timer broadcast into a visible notification: for ACTION_TIMER it reads the KEY_NOTIFY
 * string extra, parses it with NotifyInfo.parse and passes any non-null result to
 * NotifyUtils.show.
 */
package com.lorvolia.tools.clean.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldano.core.NotifyInfo;
import com.jaldano.core.NotifyUtils;

import java.io.IOException;

public class AlarmReceiver extends BroadcastReceiver {

    //站内信闹钟事件
    public final static String ACTION_TIMER = "TIMER_ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(ACTION_TIMER.equals(intent.getAction())){
            String notifyContent = intent.getStringExtra("KEY_NOTIFY");
            try {
                NotifyInfo notifyInfo = NotifyInfo.parse(notifyContent);
                if(notifyInfo != null) {
                    NotifyUtils.show(context, notifyInfo);
                }
            } catch (IOException e) {
                // Either parse failure is printed and dropped, so no notification appears and the
                // broadcast still completes normally.
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
