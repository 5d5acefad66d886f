/*
 * Robolectric tests of the receiver for BaseReceiver's service-running, user-present and
 * screen-off actions. broadcast sends an action and drains the main looper. scheduleLogs counts
 * the "schedule 300000" entries under the EventTracker tag, which is how the tests see that the
 * receiver scheduled its work. The first test shows the opening notification is limited to once
 * per day by a day key stored in prefs. The second shows the screen-off notification carrying the
 * used-memory percentage, and that CLOUD_DISABLE_ALL_KEY suppresses it. The last shows a null
 * intent is ignored.
 */
package com.lorvolia.tools.clean.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvolia.tools.clean.R;
import com.jaldano.core.DateUtils;
import com.jaldano.core.NotificationHelper;
import com.jaldano.core.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sdk.base.hm.BaseReceiver;

@RunWith(RobolectricTestRunner.class)
public class BSReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    @Before
    public void setUp() {
        // NotificationHelper is a static singleton; clearing it makes each test build a fresh
        // helper instead of reusing one from an earlier test.
        NotificationHelper.instance = null;
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long scheduleLogs() {
        // ShadowLog keeps every entry for the whole test, so this count adds up across all
        // broadcasts in one test.
        return ShadowLog.getLogsForTag("EventTracker").stream().filter(i -> i.msg.equals("schedule 300000")).count();
    }

    @Test
    public void serviceRunningAndUserPresentOpenTheNotificationOncePerDay() {
        broadcast(BaseReceiver.ACTION_SERVICE_RUNNING);
        assertNotNull(shadowOf(manager).getNotification(NotificationHelper.NOTIFICATION_ID));
        // The stored value is a day key, not a raw timestamp, so every broadcast on the same day
        // compares equal to it.
        assertEquals(DateUtils.toDayKey(System.currentTimeMillis()),
                PrefsUtil.get(app, "last_open_notification_time", 0L));
        assertEquals(1L, scheduleLogs());

        // Cancelling empties the shadow's list, so the size check below sees only what the next
        // broadcast posts.
        manager.cancelAll();
        broadcast(BaseReceiver.ACTION_DEV_USER_PRESENT);
        // The day key already equals today, so user-present posts nothing.
        assertEquals(0, shadowOf(manager).size());

        // Backdating the key by 86400000 ms, one day, makes today look not yet handled, so the
        // next broadcast opens the notification again.
        PrefsUtil.putLong(app, "last_open_notification_time", DateUtils.toDayKey(System.currentTimeMillis() - 86400000L));
        broadcast(BaseReceiver.ACTION_DEV_USER_PRESENT);
        assertNotNull(shadowOf(manager).getNotification(NotificationHelper.NOTIFICATION_ID));
        // The count is still one: reopening on user-present added no further schedule log.
        assertEquals(1L, scheduleLogs());
    }

    @Test
    public void screenOffPostsTheNotificationUnlessCloudDisabled() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 1000;
        memory.availMem = 370;
        // With totalMem 1000 and availMem 370, the used share is (1000 - 370) / 1000 = 63%, which
        // is the text expected below.
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        broadcast(BaseReceiver.ACTION_DEV_SCREEN_OFF);
        Notification notification = shadowOf(manager).getNotification(NotificationHelper.NOTIFICATION_ID);
        // contentView is a RemoteViews; apply inflates it into real views so the memory text can
        // be read.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("63", ((TextView) view.findViewById(R.id.memory_num)).getText().toString());

        manager.cancelAll();
        // Writes the flag directly into the prefs file named PrefsUtil.NAME. commit makes it
        // visible before the broadcast is handled.
        app.getSharedPreferences(PrefsUtil.NAME, 0).edit().putBoolean("CLOUD_DISABLE_ALL_KEY", true).commit();
        broadcast(BaseReceiver.ACTION_DEV_SCREEN_OFF);
        assertNull(shadowOf(manager).getNotification(NotificationHelper.NOTIFICATION_ID));
    }

    @Test
    public void nullIntentDoesNothing() {
        // onReceive is called directly because sendBroadcast cannot deliver a null intent.
        new BSReceiver().onReceive(app, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).size());
        assertEquals(0L, scheduleLogs());
    }
}
