/*
 * Robolectric tests that send the timer action to the receiver with a Java-serialized,
 * Base64-encoded payload under "KEY_NOTIFY", then read what the shadow notification manager
 * recorded. encode builds the payloads and fire delivers each one synchronously by draining the
 * main looper. A valid NotifyInfo must post a message under MESSAGE_ID whose tap intent opens
 * MainActivity with the payload's fields. A missing, empty, non-Base64, non-serialized or wrongly
 * typed payload must post nothing.
 */
package com.lorvolia.tools.clean.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.jaldano.core.NotifyInfo;
import com.jaldano.core.NotifyUtils;
import com.lorvolia.tools.clean.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    /**
     * Produces the string form the receiver takes: the bytes of writeObject, Base64-encoded with
     * DEFAULT flags, which also insert line breaks.
     */
    private static String encode(Serializable object) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        // Closing flushes the object stream's buffered bytes; reading the array before this could
        // give a truncated stream.
        out.close();
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }

    private void fire(String notify) {
        Intent intent = new Intent(AlarmReceiver.ACTION_TIMER);
        // Passing null leaves the key out of the intent entirely, so the receiver sees a missing
        // extra rather than a stored null.
        if (notify != null) intent.putExtra("KEY_NOTIFY", notify);
        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery on the main looper; idling runs onReceive before the
        // assertions look at the manager.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void timerPostsTheMessageThatOpensMainActivity() throws Exception {
        fire(encode(new NotifyInfo("Clean now", "Memory is full", "NOTICE_TURN_CLEAN_MEMORY")));

        Notification notification = shadowOf(manager).getNotification(NotifyUtils.MESSAGE_ID);
        assertEquals("Clean now", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Memory is full", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent unwraps the PendingIntent, so the tap target and its extras can be
        // checked without firing it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("NOTICE_TURN_CLEAN_MEMORY", tap.getStringExtra("param"));
        assertEquals("Clean now", tap.getStringExtra("title"));
        assertEquals(NotifyUtils.WHERE, tap.getStringExtra("where"));
    }

    @Test
    public void missingOrBadMessagePostsNothing() throws Exception {
        fire(null);
        fire("");
        // '*' is outside the Base64 alphabet, so decoding itself fails.
        fire("not*base64");
        // These four bytes decode cleanly but do not start a Java serialization stream.
        fire(Base64.encodeToString(new byte[]{1, 2, 3, 4}, Base64.DEFAULT));
        // This is a valid serialized object, but a String and not a NotifyInfo.
        fire(encode("a plain string"));
        // The count covers every notification posted in the test, so one check covers all five bad
        // broadcasts.
        assertEquals(0, shadowOf(manager).size());
    }
}
