/*
 * Uses the helpers of the install and uninstall dialog tests to open both dialogs over real files
 * on emulated external storage, then closes each dialog in one of three ways. After closing, the
 * clock is moved past the auto-clean countdown and both files must still exist. This shows that
 * closing cancels the pending clean rather than only hiding the dialog.
 */
package com.lorvolia.tools.clean.residual;

import static com.lorvolia.tools.clean.residual.InstallCleanDialogActivityTest.file;
import static com.lorvolia.tools.clean.residual.UninstallCleanDialogActivityTest.leftovers;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CleanDialogCloseTest {

    /** The close icon, the background and back each finish both dialogs, and the countdown then deletes nothing. */
    @Test
    public void closeIconBackgroundAndBackFinishBothDialogsAndKeepTheFiles() throws IOException {
        File apk = file("Download/com.example.demo.apk");
        File log = file("gone/b.log");
        // way 0 closes with the icon, 1 with the background and 2 with back. Each pass opens fresh
        // activities over the same two files.
        for (int way = 0; way < 3; way++) {
            ActivityController<InstallCleanDialogActivity> install = InstallCleanDialogActivityTest.start();
            InstallCleanDialogActivity i = install.get();
            close(i, i.closeImageView, i.mBaseLinearLayout, way);
            ActivityController<UninstallCleanDialogActivity> uninstall =
                    UninstallCleanDialogActivityTest.start(leftovers(log));
            UninstallCleanDialogActivity u = uninstall.get();
            close(u, u.closeImageView, u.mBaseLinearLayout, way);
            // Four seconds is past the three-second countdown that the other dialog tests rely on,
            // so a clean that was not cancelled would have run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            // The activities are destroyed only after idling, so the countdown had its chance
            // while they were merely finishing.
            install.pause().stop().destroy();
            uninstall.pause().stop().destroy();
            assertTrue(apk.exists() && log.exists());
        }
    }

    private static void close(Activity activity, View icon, View background, int way) {
        if (way == 0) {
            icon.performClick();
        } else if (way == 1) {
            background.performClick();
        } else {
            activity.onBackPressed();
        }
        // Drains the looper before checking, so a handler that finishes through a posted message
        // is covered too.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
