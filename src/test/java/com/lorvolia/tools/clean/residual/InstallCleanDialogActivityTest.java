/*
 * Tests the dialog shown after an install, which offers to delete APK files named after the
 * installed package on external storage. Before each test a package labelled "Demo" is installed.
 * file writes 100-byte files and start launches the dialog with the packageName extra. Both
 * helpers are reused by the other residual tests. The tests cover the title and size text,
 * deleting only matching APKs, finishing at once when none exist, cancel stopping the countdown,
 * the three-second auto-clean, and keeping a real package archive even though its file name
 * matches.
 */
package com.lorvolia.tools.clean.residual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.jaldano.core.SizeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InstallCleanDialogActivityTest {
    /**
     * Used both for the fake installed package and for the names of the files the dialog should
     * match.
     */
    private static final String PKG = "com.example.demo";

    @Before
    public void installApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        // nonLocalizedLabel gives the app the label "Demo" without any string resource, and the
        // dialog title shows it.
        info.applicationInfo.nonLocalizedLabel = "Demo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Creates any missing parent folders and writes 100 zero bytes, so sizes shown in prompts are
     * formatted from 100. An existing file is overwritten.
     */
    static File file(String path) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[100]);
        return f;
    }

    static ActivityController<InstallCleanDialogActivity> start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstallCleanDialogActivity.class)
                .putExtra("packageName", PKG);
        // setup drives the activity through create, start and resume, so its views exist when the
        // controller is returned.
        return Robolectric.buildActivity(InstallCleanDialogActivity.class, intent).setup();
    }

    @Test
    public void titleNamesAppAndCleanDeletesItsApks() throws IOException {
        // Only this file has both the package prefix and the .apk extension.
        File apk = file("Download/" + PKG + "_1.0.apk");
        // This file has the right extension but the wrong name.
        File other = file("Download/other.apk");
        // This file has the right name but the wrong extension. Both must survive the clean.
        File text = file(PKG + ".txt");
        InstallCleanDialogActivity activity = start().get();
        assertEquals("Demo", activity.mDialogTitleTextView.getText().toString());
        // The prompt is the third child of the dialog layout; the index depends on that layout's
        // child order.
        UninstallCleanPromptView prompt = (UninstallCleanPromptView) activity.mDialogLinearLayout.getChildAt(2);
        // The content text includes the formatted size of the one matching file, 100 bytes.
        assertTrue(prompt.mContentTextView.getText().toString()
                .contains(SizeFormatter.formatSize(apk.length()).toString()));
        prompt.mCleanTextView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(apk.exists());
        assertTrue(other.exists() && text.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noApksCloseAndCancelKeepsThem() throws IOException {
        // No matching APK exists yet, so the activity is already finishing when setup returns.
        assertTrue(start().get().isFinishing());

        File apk = file("Download/" + PKG + "_1.0.apk");
        ActivityController<InstallCleanDialogActivity> controller = start();
        InstallCleanDialogActivity activity = controller.get();
        ((UninstallCleanPromptView) activity.mDialogLinearLayout.getChildAt(2)).mCancelTextView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Destroying and then idling four seconds, past the three-second countdown, shows that
        // cancel stopped the auto-clean.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(apk.exists());
    }

    @Test
    public void countdownCleansAndArchivePackageWinsOverName() throws IOException {
        File apk = file("Download/" + PKG + "_1.0.apk");
        File archive = file(PKG + ".apk");
        // Overwrites the 100-byte file with the build's resources.ap_, a real package archive,
        // found relative to the test's working directory. The file then parses as a package, and
        // the check below expects it kept although its name starts with the package.
        Files.copy(new File("target/resources.ap_").toPath(), archive.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        InstallCleanDialogActivity activity = start().get();
        // Three seconds of clock are enough for the countdown to delete without any click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(apk.exists());
        assertTrue(archive.exists());
        assertTrue(activity.isFinishing());
    }
}
