/*
 * Runs the QQ and WeChat clean screens end to end under Robolectric. Real files are written under
 * the tencent folders on external storage with chosen sizes and ages. Each screen is opened by
 * clicking a home entry and started from the intent that the click produces. The tests then check
 * which file names appear in each type's list, the size shown in the header, selection through
 * ticks and select-all, the time filter, recreation, and deletion after confirmation. openFromHome
 * and awaitScan keep the activity controller for later recreation, and they poll until four
 * content fragments exist.
 */
package com.lorvolia.tools.clean.qqclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldano.core.FunItem;
import com.jaldano.core.QqCleanData;
import com.jaldano.core.SizeFormatter;
import com.jaldano.core.WxCleanData;
import com.lorvolia.tools.clean.R;
import com.lorvolia.tools.clean.activity.MainActivity;
import com.lorvolia.tools.clean.ui.home.HomeFragment;
import com.lorvolia.tools.clean.wxclean.CleanWXActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CleanFilesActivityTest {
    /**
     * One day in milliseconds: 24 * 3600 * 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /** A file of that size dated daysAgo days and secondsAgo seconds before now. */
    private File file(String path, int bytes, long daysAgo, int secondsAgo) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        // For example, daysAgo 40 and secondsAgo 1 date the file 40 days plus 1 s ago. Seconds set
        // the order within one day: newer files are listed first.
        f.setLastModified(System.currentTimeMillis() - daysAgo * DAY - secondsAgo * 1000L);
        return f;
    }

    private static void idle() {
        // Runs main-looper work due within 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private ActivityController<? extends CleanFilesActivity> controller;

    /** Opens the clean screen of home function type 1 (WeChat) or 2 (QQ) and waits for its scan. */
    private CleanFilesActivity openFromHome(int funType) throws Exception {
        // Grants the phone and storage permissions before the activity starts, so the screens can
        // scan.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // Clicks the home entry whose FunItem type matches funType: 1 opens WeChat, 2 opens QQ.
        for (TextView entry : new TextView[]{home.tvBaseFun1, home.tvBaseFun2, home.tvBaseFun3, home.tvBaseFun4}) {
            if (((FunItem) entry.getTag()).getType() == funType) {
                entry.performClick();
            }
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Builds the activity class named in the intent with that same intent, so the screen gets
        // the extras the click supplied.
        controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(CleanFilesActivity.class),
                intent).setup();
        return awaitScan(controller.get());
    }

    /**
     * Polls for up to 10 s of wall-clock time until four fragments exist and the first one's view
     * is attached. It returns anyway after the deadline, so later assertions fail instead of
     * hanging.
     */
    private static CleanFilesActivity awaitScan(CleanFilesActivity activity) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while ((activity.getSupportFragmentManager().getFragments().size() < 4
                || activity.getSupportFragmentManager().getFragments().get(0).getView().getParent() == null)
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
        }
        idle();
        return activity;
    }

    private static CleanContentFragment fragment(CleanFilesActivity activity, int cleanType) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Every fragment is cast, so a fragment of another type would throw.
            if (((CleanContentFragment) f).cleanType == cleanType) {
                return (CleanContentFragment) f;
            }
        }
        throw new AssertionError("no fragment for type " + cleanType);
    }

    private static String names(CleanContentFragment fragment) {
        StringBuilder names = new StringBuilder();
        RecyclerView list = fragment.cleanList;
        // Starts at 1 because adapter position 0 is the header row. Every row must be laid out, or
        // its view holder is null.
        for (int i = 1; i < fragment.cleanAdapter.getItemCount(); i++) {
            View cell = list.findViewHolderForAdapterPosition(i).itemView;
            names.append(((TextView) cell.findViewById(R.id.tv_file_name)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    /**
     * Ticks the checkbox of each row with that name, then idles so the selection change is shown.
     */
    private static void tick(CleanContentFragment fragment, String name) {
        RecyclerView list = fragment.cleanList;
        for (int i = 1; i < fragment.cleanAdapter.getItemCount(); i++) {
            View cell = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.contentEquals(((TextView) cell.findViewById(R.id.tv_file_name)).getText())) {
                cell.findViewById(R.id.cb_file_select).performClick();
            }
        }
        idle();
    }

    private static String size(long bytes) {
        return SizeFormatter.formatSize(bytes).toString();
    }

    @Test
    public void qqAndWeChatScanTheirFoldersAndShowEachTypeByDay() throws Exception {
        // QQ test data: two images with 3000 bytes together, a text file in the picture folder, a
        // 40-day-old video, a 100-day-old received file and a WeChat voice file.
        file("tencent/MobileQQ/photo/a.jpg", 1000, 0, 2);
        file("tencent/MobileQQ/chatpic/b.png", 2000, 0, 1);
        file("tencent/MobileQQ/chatpic/notes.txt", 50, 0, 1);
        file("tencent/MobileQQ/shortvideo/c.mp4", 4000, 40, 1);
        file("tencent/QQfile_recv/d.pdf", 300, 100, 1);
        file("tencent/MicroMsg/voice2/x/e.amr", 700, 2, 1);

        CleanFilesActivity qq = openFromHome(2);
        assertTrue(qq instanceof CleanQQActivity);
        CleanContentFragment images = fragment(qq, QqCleanData.TYPE_IMAGE);
        // notes.txt is left out of the images. b.png, one second old, comes before the
        // two-second-old a.jpg, and both fall in a single day group.
        assertEquals("b.png a.jpg", names(images));
        assertEquals(1, QqCleanData.summaries.get(QqCleanData.TYPE_IMAGE).getGroups().size());
        View header = images.cleanList.findViewHolderForAdapterPosition(0).itemView;
        // The header shows 1000 + 2000 = 3000 bytes.
        assertEquals(size(3000), ((TextView) header.findViewById(R.id.tv_clean_size)).getText().toString());
        assertEquals("c.mp4", names(fragment(qq, QqCleanData.TYPE_VIDEO)));
        assertEquals("d.pdf", names(fragment(qq, QqCleanData.TYPE_FILE)));
        CleanContentFragment voice = fragment(qq, QqCleanData.TYPE_VOICE);
        // QQ has no voice files, since e.amr lies under MicroMsg, so the voice tab shows its empty
        // view.
        assertEquals(View.VISIBLE, voice.emptyView.getVisibility());
        assertEquals(View.GONE, voice.contentView.getVisibility());
        // Nothing is ticked, so the bottom bar stays hidden.
        assertEquals(View.GONE, images.bottomBar.getVisibility());

        // Recreated, as on rotation: each fragment comes back whole, then the new scan shows one
        // per type again.
        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        // Only create() runs at first, so the restored fragments can be checked before any new
        // scan.
        controller = Robolectric.buildActivity(CleanQQActivity.class).create(state);
        StringBuilder restored = new StringBuilder();
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            CleanContentFragment back = (CleanContentFragment) f;
            assertSame(controller.get(), back.listener);
            restored.append(back.cleanType).append(':').append(back.getString(back.titleRes)).append(' ');
        }
        // Type ids and titles come back in the original tab order.
        assertEquals("108:图片 109:视频 107:语音 112:接收的文件 ", restored.toString());
        qq = awaitScan(controller.start().postCreate(state).resume().visible().get());
        // After the rescan there are still four fragments, one per type, not duplicates.
        assertEquals(4, qq.getSupportFragmentManager().getFragments().size());
        assertEquals("b.png a.jpg", names(fragment(qq, QqCleanData.TYPE_IMAGE)));

        CleanFilesActivity wx = openFromHome(1);
        assertTrue(wx instanceof CleanWXActivity);
        // The WeChat screen lists only the voice file, and its image and file tabs are empty,
        // since the QQ files are not counted.
        assertEquals("e.amr", names(fragment(wx, WxCleanData.TYPE_VOICE)));
        assertEquals(View.VISIBLE, fragment(wx, WxCleanData.TYPE_IMAGE).emptyView.getVisibility());
        assertEquals(View.VISIBLE, fragment(wx, WxCleanData.TYPE_FILE).emptyView.getVisibility());
    }

    @Test
    public void timeSelectorFiltersByDateAndClearsTheSelection() throws Exception {
        // Four images dated 0, 20, 60 and 200 days ago, to tell the time options apart.
        file("tencent/MicroMsg/WeiXin/new.jpg", 100, 0, 1);
        file("tencent/MicroMsg/WeiXin/week.jpg", 100, 20, 1);
        file("tencent/MicroMsg/WeiXin/months.jpg", 100, 60, 1);
        file("tencent/MicroMsg/WeiXin/old.jpg", 100, 200, 1);
        CleanContentFragment images = fragment(openFromHome(1), WxCleanData.TYPE_IMAGE);
        assertEquals("new.jpg week.jpg months.jpg old.jpg", names(images));
        tick(images, "week.jpg");
        assertEquals(View.VISIBLE, images.bottomBar.getVisibility());

        // expected[i] is the list after choosing option i. Option 0 shows all four files and
        // option 4 keeps only the 200-day file. The loop runs from the last option down, so it
        // ends on option 0.
        String[] expected = {"new.jpg week.jpg months.jpg old.jpg", "new.jpg", "new.jpg week.jpg",
                "new.jpg week.jpg months.jpg", "old.jpg"};
        for (int i = expected.length - 1; i >= 0; i--) {
            images.selectTimeView.performClick();
            idle();
            assertTrue(images.popupWindow.isShowing());
            images.popupWindow.performItemClick(i);
            idle();
            assertEquals(images.timeOptionLabels[i], images.selectTimeView.getText().toString());
            assertEquals(expected[i], names(images));
            // Every change of option clears the selection: the selected size drops to 0 and the
            // bottom bar hides.
            assertEquals(0L, WxCleanData.summaries.get(WxCleanData.TYPE_IMAGE).getSelectedSize());
            assertEquals(View.GONE, images.bottomBar.getVisibility());
        }
        // Position 2 is week.jpg again under option 0, and its earlier tick is gone.
        View week = images.cleanList.findViewHolderForAdapterPosition(2).itemView;
        assertFalse(((android.widget.CheckBox) week.findViewById(R.id.cb_file_select)).isChecked());
    }

    @Test
    public void tickingFilesAndSelectAllShowTheSelectedSize() throws Exception {
        file("tencent/MobileQQ/photo/a.jpg", 1000, 0, 2);
        file("tencent/MobileQQ/photo/b.jpg", 3000, 1, 1);
        CleanContentFragment images = fragment(openFromHome(2), QqCleanData.TYPE_IMAGE);
        // Passing "%s" keeps a placeholder in the resource text, so the expected button label can
        // be built with String.format.
        String clean = images.getString(R.string.fast_clean_size, "%s");

        tick(images, "b.jpg");
        assertEquals(View.VISIBLE, images.bottomBar.getVisibility());
        // Only b.jpg is ticked, so the button shows 3000 bytes and select-all stays unchecked.
        assertEquals(String.format(clean, size(3000)), images.cleanButton.getText().toString());
        assertFalse(images.selectAllBox.isChecked());

        tick(images, "a.jpg");
        // Ticking the last unticked file checks select-all on its own, and the total becomes 1000
        // + 3000 = 4000.
        assertTrue(images.selectAllBox.isChecked());
        assertEquals(String.format(clean, size(4000)), images.cleanButton.getText().toString());

        // The first click clears every tick and hides the bar, and the second ticks all files
        // again, back to 4000.
        images.selectAllBox.performClick();
        idle();
        assertEquals(View.GONE, images.bottomBar.getVisibility());
        images.selectAllBox.performClick();
        idle();
        assertEquals(View.VISIBLE, images.bottomBar.getVisibility());
        assertEquals(String.format(clean, size(4000)), images.cleanButton.getText().toString());
    }

    @Test
    public void cleanDeletesExactlyTheSelectedFilesAfterConfirmation() throws Exception {
        File a = file("tencent/QQfile_recv/a.doc", 1000, 0, 1);
        File b = file("tencent/QQfile_recv/b.zip", 2000, 3, 1);
        // c.apk lies in a subfolder, so received files are found below the top folder too.
        File c = file("tencent/QQfile_recv/sub/c.apk", 4000, 9, 1);
        CleanContentFragment files = fragment(openFromHome(2), QqCleanData.TYPE_FILE);
        tick(files, "a.doc");
        tick(files, "c.apk");

        files.cleanButton.performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation message contains the count of ticked files, 2.
        assertEquals(files.getString(R.string.clean_confirm_message, 2), shadowOf(dialog).getMessage().toString());
        // Cancelling deletes nothing and keeps all three rows.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(a.exists() && b.exists() && c.exists());
        assertEquals("a.doc b.zip c.apk", names(files));

        files.cleanButton.performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming deletes exactly the ticked a.doc and c.apk. b.zip remains, and the header
        // drops to its 2000 bytes.
        assertFalse(a.exists());
        assertFalse(c.exists());
        assertTrue(b.exists());
        assertEquals("b.zip", names(files));
        View header = files.cleanList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(size(2000), ((TextView) header.findViewById(R.id.tv_clean_size)).getText().toString());
        assertEquals(View.GONE, files.bottomBar.getVisibility());
        assertEquals(files.getString(R.string.clean_done), ShadowToast.getTextOfLatestToast());

        // Deleting the last file through select-all leaves the list empty, so the empty view
        // replaces the content.
        files.selectAllBox.performClick();
        files.cleanButton.performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(b.exists());
        assertEquals(View.VISIBLE, files.emptyView.getVisibility());
        assertEquals(View.GONE, files.contentView.getVisibility());
    }
}
