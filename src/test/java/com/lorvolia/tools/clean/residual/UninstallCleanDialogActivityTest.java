/*
 * Tests the dialog shown after an uninstall, which lists leftover paths passed as a CleanDataInfo
 * under the "data" extra. start launches the dialog and drains the main looper. leftovers builds
 * an info labelled "Gone" with a fixed size of 2048. prompt fetches the prompt view. The tests
 * check the prompt text, that clean deletes only the listed paths (including a whole folder), that
 * cancel keeps them, that the countdown deletes them, and that missing data finishes the dialog
 * without a prompt.
 */
package com.lorvolia.tools.clean.residual;

import static com.lorvolia.tools.clean.residual.InstallCleanDialogActivityTest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jaldano.core.CleanDataInfo;
import com.jaldano.core.SizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UninstallCleanDialogActivityTest {

    static ActivityController<UninstallCleanDialogActivity> start(CleanDataInfo info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UninstallCleanDialogActivity.class);
        // A null info leaves the extra out, which is how the missing-data case is reached.
        if (info != null) {
            intent.putExtra("data", info);
        }
        ActivityController<UninstallCleanDialogActivity> controller =
                Robolectric.buildActivity(UninstallCleanDialogActivity.class, intent).setup();
        // Drains work posted during setup, such as adding the prompt, so callers can read the
        // dialog at once.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static CleanDataInfo leftovers(File... files) {
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) {
            paths.add(f.getPath());
        }
        // The size 2048 is fixed, whatever the files really weigh, so the prompt is expected to
        // show formatSize(2048).
        return new CleanDataInfo("Gone", paths, 2048);
    }

    /**
     * The prompt sits at child index 2, after the first two children of the dialog layout.
     */
    static UninstallCleanPromptView prompt(UninstallCleanDialogActivity activity) {
        return (UninstallCleanPromptView) activity.mDialogLinearLayout.getChildAt(2);
    }

    @Test
    public void promptTellsNameAndSizeAndCleanDeletesLeftovers() throws IOException {
        // Going up twice from cache/a.dat gives the com.example.gone folder, so a whole directory
        // tree is listed as one leftover.
        File data = file("Android/data/com.example.gone/cache/a.dat").getParentFile().getParentFile();
        File log = file("gone/b.log");
        File keep = file("gone/keep.txt");
        UninstallCleanDialogActivity activity = start(leftovers(data, log)).get();
        assertEquals("Gone", activity.mDialogTitleTextView.getText().toString());
        String text = prompt(activity).mContentTextView.getText().toString();
        assertTrue(text, text.startsWith("Gone") && text.contains(SizeFormatter.formatSize(2048).toString()));
        prompt(activity).mCleanTextView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(data.exists() || log.exists());
        // keep.txt is next to b.log but not listed, and Android/data is the listed folder's
        // parent. Both surviving shows deletion stays within the listed paths.
        assertTrue(keep.exists() && data.getParentFile().exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelKeepsLeftoversCountdownCleansMissingDataCloses() throws IOException {
        File log = file("gone/b.log");
        ActivityController<UninstallCleanDialogActivity> controller = start(leftovers(log));
        prompt(controller.get()).mCancelTextView.performClick();
        // Four seconds is past the countdown; after cancel it must not delete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertTrue(log.exists());

        UninstallCleanDialogActivity activity = start(leftovers(log)).get();
        // With no click, three seconds of countdown clean the listed file and finish the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(log.exists());
        assertTrue(activity.isFinishing());

        activity = start(null).get();
        assertTrue(activity.isFinishing());
        // Only the dialog's first two children exist, so no prompt was added when data is missing.
        assertEquals(2, activity.mDialogLinearLayout.getChildCount());
    }
}
