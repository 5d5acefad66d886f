/*
 * Checks the permanent notification under Robolectric: its layout per style, the rubbish text
 * after a scan, the MainActivity launches from its buttons, and the switch that turns it off.
 * Broadcasts go through post, which idles the main looper and inflates the posted RemoteViews.
 * Before and after each test, the NotificationHelper, CleanDataManager and ScanManager singletons
 * are cleared, so scans and state do not leak between tests.
 */
package com.jaldano.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvolia.tools.clean.R;
import com.lorvolia.tools.clean.activity.MainActivity;
import com.lorvolia.tools.clean.receiver.BSReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import sdk.base.hm.BaseReceiver;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Notification notification;

    @Before
    @After
    public void resetSingletons() throws Exception {
        NotificationHelper.instance = null;
        for (Class<?> type : new Class<?>[]{CleanDataManager.class, ScanManager.class}) {
            // Reflection is used because these instance fields are not reachable like
            // NotificationHelper's.
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private View post(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        return shown();
    }

    private View shown() {
        notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationHelper.NOTIFICATION_ID);
        // Inflates the content RemoteViews into a throwaway parent, or returns null when no
        // notification with that id is posted.
        return notification == null ? null : notification.contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View view) {
        return ((TextView) view.findViewById(R.id.notification_text)).getText().toString();
    }

    /**
     * Clicks the view with the given id and returns the named extra of the MainActivity intent it
     * starts.
     */
    private String click(View view, int id, String extra) {
        view.findViewById(id).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra(extra);
    }

    private void writeRubbish() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(root, "old.tmp"));
        // 5000 bytes in a .tmp file at the storage root give the scan something to count as
        // rubbish.
        out.write(new byte[5000]);
        out.close();
        CleanDataManager.getInstance(app).scan();
    }

    @Test
    public void permanentNotificationShowsScannedRubbishAndOpensTheCleanScreens() throws Exception {
        // Posts the first notification before any rubbish exists.
        post(BaseReceiver.ACTION_SERVICE_RUNNING);
        writeRubbish();
        String size = SizeFormatter.formatSize(CleanDataManager.getInstance(app).getTotalSize()).toString();
        // Nothing runs after the receiver here, so the new size must be set before its notify.
        new BSReceiver().onReceive(app, new Intent(BaseReceiver.ACTION_DEV_SCREEN_OFF));
        // The receiver ran synchronously, so the notification can be read without idling.
        View view = shown();
        // With no style saved, the transparent layout is used.
        assertEquals(R.layout.view_notification_transparent1, notification.contentView.getLayoutId());
        assertEquals("发现" + size + "垃圾", text(view));
        assertEquals("NOTICE_TURN_CLEAN_RUBBISH", click(view, R.id.clear, "param"));
        // The formatted size is passed on to the rubbish screen as an extra.
        assertEquals(size, click(view, R.id.clear, "extra_rubbish_size"));
        assertEquals("NOTICE_TURN_CLEAN_MEMORY", click(view, R.id.clear_memory, "param"));
        assertEquals("NOTICE_TURN_CLEAN_VIDEO", click(view, R.id.clear_video, "param"));

        // With the switch off, the next screen-off broadcast leaves no notification posted.
        app.getSharedPreferences(PrefsUtil.NAME, 0).edit().putBoolean("NOTIFICATION_SWITCH", false).commit();
        assertNull(post(BaseReceiver.ACTION_DEV_SCREEN_OFF));
    }

    @Test
    public void styleAndJustCleanedRubbishChangeTheViews() throws Exception {
        // Before any scan, the text is the plain title.
        assertEquals(app.getString(R.string.notification_text_title), text(post(BaseReceiver.ACTION_SERVICE_RUNNING)));
        // Style 1 selects the white layout and style 2 the black one.
        PrefsUtil.putInt(app, "NOTIFICATION_STYLE", 1);
        post(BaseReceiver.ACTION_DEV_SCREEN_OFF);
        assertEquals(R.layout.view_notification_white1, notification.contentView.getLayoutId());
        PrefsUtil.putInt(app, "NOTIFICATION_STYLE", 2);
        post(BaseReceiver.ACTION_DEV_SCREEN_OFF);
        assertEquals(R.layout.view_notification_black1, notification.contentView.getLayoutId());

        writeRubbish();
        // Saving a current time under KEY_RUBBISH makes the rubbish count as just cleaned, so the
        // title returns even though rubbish is present.
        PrefsUtil.putLong(app, ScanManager.KEY_RUBBISH, System.currentTimeMillis());
        assertEquals(app.getString(R.string.notification_text_title), text(post(BaseReceiver.ACTION_DEV_SCREEN_OFF)));
    }
}
