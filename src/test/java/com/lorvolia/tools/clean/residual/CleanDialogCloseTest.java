package com.lorvolia.tools.clean.residual;

import static com.lorvolia.tools.clean.residual.InstallCleanDialogActivityTest.file;
import static com.lorvolia.tools.clean.residual.UninstallCleanDialogActivityTest.leftovers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldano.core.BasePresenter;
import com.jaldano.core.InstallCleanPresenter;
import com.jaldano.core.UninstallCleanPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CleanDialogCloseTest {

    @Test
    public void closeIconBackgroundAndBackCloseBothDialogsWithAdAndPresenterLifecycle() throws IOException {
        File apk = file("Download/com.example.demo.apk");
        File log = file("gone/b.log");
        int[] paused = {0};
        for (int way = 0; way < 3; way++) {
            ActivityController<InstallCleanDialogActivity> install = InstallCleanDialogActivityTest.start();
            InstallCleanDialogActivity i = install.get();
            assertAd(i.mLayoutAd, i.mLayoutAdContent);
            close(i, i.closeImageView, i.mBaseLinearLayout, way);
            i.mPresenter = new InstallCleanPresenter(i) {
                @Override
                public void pause() {
                    paused[0]++;
                }
            };
            ActivityController<UninstallCleanDialogActivity> uninstall =
                    UninstallCleanDialogActivityTest.start(leftovers(log));
            UninstallCleanDialogActivity u = uninstall.get();
            assertAd(u.mLayoutAd, u.mLayoutAdContent);
            close(u, u.closeImageView, u.mBaseLinearLayout, way);
            u.mPresenter = new UninstallCleanPresenter(u) {
                @Override
                public void pause() {
                    paused[0]++;
                }
            };
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            install.pause().stop().destroy();
            uninstall.pause().stop().destroy();
            assertNull(((BasePresenter<?>) i.mPresenter).mView);
            assertNull(((BasePresenter<?>) u.mPresenter).mView);
        }
        assertEquals(6, paused[0]);
        assertTrue(apk.exists() && log.exists());
    }

    private static void assertAd(ViewGroup adLayout, View adContent) {
        assertEquals(View.VISIBLE, adContent.getVisibility());
        assertEquals("AD", ((TextView) adLayout.getChildAt(1)).getText().toString());
    }

    private static void close(Activity activity, View icon, View background, int way) {
        if (way == 0) {
            icon.performClick();
        } else if (way == 1) {
            background.performClick();
        } else {
            activity.onBackPressed();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
