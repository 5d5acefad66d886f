/*
 * Tests the receiver that drives the permanent notification through NotificationHelper's static
 * state. One test sends the permanent action with a memory number and a rubbish-size string. It
 * then inflates the posted RemoteViews, checks the number and clicks the clear button to see that
 * the size string reaches MainActivity. The other test calls show and cancel directly and checks
 * that isNotificationShowing follows what the manager holds.
 */
package com.lorvolia.tools.clean.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaldano.core.NotificationHelper;
import com.lorvolia.tools.clean.R;
import com.lorvolia.tools.clean.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    @Before
    public void setUp() {
        // Both statics survive between tests in the same process; resetting them keeps
        // isNotificationShowing from starting true.
        NotificationHelper.instance = null;
        NotificationHelper.isShowing = false;
    }

    @Test
    public void permanentActionShowsTheExtrasMemoryAndRubbishSize() {
        // The int 42 should appear unchanged as the memory text. The size string is expected to
        // pass through unchanged to the activity that clear opens.
        app.sendBroadcast(new Intent(NotificationReceiver.ACTION_PERMANENT_NOTIFICATION)
                .putExtra(NotificationReceiver.EXTRA_PERMANENT_NOTIFICATION, 42)
                .putExtra("extra_rubbish_size", "12.0MB"));
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf(manager).getNotification(NotificationHelper.NOTIFICATION_ID);
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("42", ((TextView) view.findViewById(R.id.memory_num)).getText().toString());
        // Clicking the inflated view fires the PendingIntent bound to clear, which Robolectric
        // records as an activity started from the application.
        view.findViewById(R.id.clear).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("12.0MB", started.getStringExtra("extra_rubbish_size"));
    }

    @Test
    public void showCancelAndIsShowing() {
        NotificationReceiver receiver = new NotificationReceiver();
        assertFalse(receiver.isNotificationShowing());
        receiver.showNotification();
        // Drains any work the show call posted to the main looper before the manager is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(manager).getNotification(NotificationHelper.NOTIFICATION_ID));
        assertTrue(receiver.isNotificationShowing());
        // There is no idle here, so cancelling must take effect at once for both checks below.
        receiver.cancelNotification();
        assertNull(shadowOf(manager).getNotification(NotificationHelper.NOTIFICATION_ID));
        assertFalse(receiver.isNotificationShowing());
    }
}
