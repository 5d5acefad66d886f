/*
 * Robolectric tests that start MainActivity, reach its HomeFragment and check what the home screen
 * shows and which screens it opens. Each test resets two singletons, may create files of set sizes
 * on emulated external storage, grants or denies permissions, then builds the activity through
 * start(), which sets the shared controller that home() and assertOpened read. Background scans
 * are awaited by polling until tvToClean is enabled while running the main looper. Results are
 * read from view texts, colours and progress, from the intents the activity started, and from
 * lines logged under the EventTracker tag.
 */
package com.lorvolia.tools.clean.ui.home;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.view.View;

import com.jaldano.core.*;
import com.lorvolia.tools.clean.R;
import com.lorvolia.tools.clean.activity.*;
import com.lorvolia.tools.clean.qqclean.CleanQQActivity;
import com.lorvolia.tools.clean.ui.battery.BatteryActivity;
import com.lorvolia.tools.clean.ui.cpu.CpuCoolerActivity;
import com.lorvolia.tools.clean.ui.memory.MemoryActivity;
import com.lorvolia.tools.clean.ui.permissionrepair.PermissionRepairActivity;
import com.lorvolia.tools.clean.ui.residual.ResidualActivity;
import com.lorvolia.tools.clean.ui.rubbish.RubbishActivity;
import com.lorvolia.tools.clean.wxclean.CleanWXActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * The order matters: the tests compare it with assertArrayEquals against the permissions the
     * screen requested.
     */
    static final String[] PERMS = {READ_PHONE_STATE, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    Application app;
    File root;
    /**
     * Set by start() or directly in the notification test; home() and assertOpened dereference it,
     * so it must be set before they are called.
     */
    ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the static field named instance on both classes so each test gets fresh objects
        // built for its own Application; getDeclaredField throws NoSuchFieldException if the field
        // is renamed, which fails every test in setUp.
        for (Class<?> c : new Class<?>[]{CleanDataManager.class, ScanManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Files made by file() go under this directory, which the test scan reads.
        root = Environment.getExternalStorageDirectory();
        root.mkdirs();
    }

    /**
     * setLength gives the file its size without writing data, so file("a.tmp", 300 << 10) makes a
     * 307200-byte file; an existing file is resized, and missing parent folders are created first.
     */
    void file(String path, long size) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(size);
        }
    }

    HomeFragment home() {
        // The cast result is null if no fragment sits in fl_container.
        return (HomeFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    HomeFragment start(String... granted) {
        // Permissions are granted before the build because setup() runs create through resume, and
        // the fragment checks permissions during those steps.
        shadowOf(app).grantPermissions(granted);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return home();
    }

    // waits for the background scan, then lets the number rise to its end
    static void awaitScan(HomeFragment home) throws Exception {
        // The limit is wall time; if tvToClean never turns enabled within 10 seconds the method
        // returns quietly and the later assertions fail instead. Each pass sleeps so the
        // background thread can work, then idles the looper to run what it posted.
        long end = System.currentTimeMillis() + 10000;
        while (!home.tvToClean.isEnabled() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowMainLooper().idle();
        }
        shadowMainLooper().idleFor(Duration.ofSeconds(2));
    }

    static String text(android.widget.TextView view) {
        return view.getText().toString();
    }

    static void tap(View view) {
        view.performClick();
        // Idling runs work posted by the click, so a screen started from a posted task is recorded
        // before the next check.
        shadowMainLooper().idle();
    }

    /** The next started screen: its extras are exactly keys, each "", false or where. */
    void assertOpened(Class<?> screen, String keys, Object where) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // launch; with no launch recorded, next is null and the following line throws.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The TreeSet sorts the keys, so the keys argument must list them alphabetically,
        // separated by single spaces, and be "" when there are no extras.
        Set<String> actual = next.getExtras() == null ? new TreeSet<>() : new TreeSet<>(next.getExtras().keySet());
        assertEquals(keys, String.join(" ", actual));
        for (String key : actual) {
            Object v = next.getExtras().get(key);
            // With where null, a null value also passes, since Objects.equals(null, null) is true.
            assertTrue(key + "=" + v, Objects.equals(v, where) || "".equals(v) || Boolean.FALSE.equals(v));
        }
    }

    static boolean logged(String text) {
        // Prefix match over every log kept under the tag; tests call ShadowLog.clear() first when
        // an earlier line could match.
        return ShadowLog.getLogsForTag("EventTracker").stream().anyMatch(l -> l.msg.startsWith(text));
    }

    @Test
    public void startWithPermissionsShowsTheRubbishTotal() throws Exception {
        // five rubbish files of 300 KB each (temp, log, apk, thumbnail, app cache), then two that are not
        String[] files = {"a.tmp", "Android/database/b.log", "c.apk", "DCIM/.thumbnails/t.jpg",
                "Android/data/com.x/cache/c", "Android/data/com.x/files/keep.log", "keep.txt"};
        // The first five files get 300 << 10 = 307200 bytes, together 1500 * 1024 = 1536000; the
        // last two get 9999 bytes each and must not show in the total.
        for (int i = 0; i < files.length; i++) {
            file(files[i], i < 5 ? 300 << 10 : 9999);
        }
        HomeFragment home = start(PERMS);
        awaitScan(home);
        long memory = CleanDataManager.getInstance(app).getMemoryJunk().getTotal().getSize(); // may be 0 here
        // The shown total is file junk plus memory junk, so the memory part is added before
        // formatting.
        SizeFormatter.FileSize expected = SizeFormatter.formatSize(1500 * 1024 + memory);
        assertEquals(expected.value, text(home.tvRubbishSize));
        assertEquals(expected.unit.label, text(home.tvRubbishSizeLabel));
        assertEquals(app.getColor(R.color.health_status_bar), home.tvToClean.getCurrentTextColor());

        // 200L << 20 is 209715200 bytes; the larger total must switch the button colour from
        // health_status_bar to danger_status_bar.
        file("big.apk", 200L << 20);
        // The rescan is started on the presenter directly, without recreating the activity.
        home.mPresenter.scanRubbish();
        awaitScan(home);
        expected = SizeFormatter.formatSize((200L << 20) + 1500 * 1024 + memory);
        assertEquals(expected.value, text(home.tvRubbishSize));
        assertEquals(app.getColor(R.color.danger_status_bar), home.tvToClean.getCurrentTextColor());
    }

    @Test
    public void withoutPermissionsRequestsTheMissingOnesAndScansAfterTheGrant() throws Exception {
        // Only one of the three permissions is granted, so the screen shows the not-scanned label
        // and requests the other two in PERMS order.
        HomeFragment home = start(READ_EXTERNAL_STORAGE);
        assertEquals(app.getString(R.string.home_label_not_scan), text(home.tvRubbishSize));
        assertEquals(app.getColor(R.color.danger_status_bar), home.tvToClean.getCurrentTextColor());
        String[] missing = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(missing, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions);

        // -1 is PERMISSION_DENIED: no scan runs and the first entry gets no FunItem tag.
        home.onRequestPermissionsResult(home.requestCodePermission, missing, new int[]{-1, -1});
        shadowMainLooper().idleFor(Duration.ofSeconds(2));
        assertEquals(app.getString(R.string.home_label_not_scan), text(home.tvRubbishSize));
        assertNull(home.tvBaseFun1.getTag());

        ShadowLog.clear();
        // The shadow grant comes first so that any permission check the app makes while handling
        // the result already sees both granted; 0 is PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(missing);
        home.onRequestPermissionsResult(home.requestCodePermission, missing, new int[]{0, 0});
        awaitScan(home);
        assertEquals(app.getString(R.string.home_label_clean_now), text(home.tvToClean));
        assertTrue(logged("init device="));
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void functionEntriesOpenTheirScreensBehindThePermissionGate() throws Exception {
        // The tall screen lets all five list rows be laid out, since
        // findViewHolderForAdapterPosition gives null for rows that are not.
        HomeFragment home = start(PERMS);
        awaitScan(home);
        Class<?>[] screens = {MemoryActivity.class, CleanWXActivity.class, CleanQQActivity.class,
                ShortVideoActivity.class, BatteryActivity.class, CpuCoolerActivity.class,
                AppManagerActivity.class, ResidualActivity.class, PermissionRepairActivity.class};
        // Each string lists the launched screen's extras in sorted order, indexed by entry type;
        // "" means that screen gets no extras.
        String[] keys = {"IS_AUTO_CLEAN IS_BEST_STATE WHERE_ENTER", "whereEnter", "whereEnter",
                "whereEnter", "IS_BEST_STATE WHERE_ENTER", "IS_AUTO_CLEAN IS_BEST_STATE WHERE_ENTER",
                "", "", "WHERE_ENTER"};
        View[] base = {home.tvBaseFun1, home.tvBaseFun2, home.tvBaseFun3, home.tvBaseFun4};
        assertEquals(5, home.funAdapter.getItemCount());
        // Types 0 to 3 are the four fixed entries, whose tag must carry their type; types 4 to 8
        // are list rows at adapter positions 0 to 4.
        for (int type = 0; type < 9; type++) {
            if (type < 4) {
                assertEquals(type, ((FunItem) base[type].getTag()).getType());
                tap(base[type]);
            } else {
                tap(home.rvFun.findViewHolderForAdapterPosition(type - 4).itemView);
            }
            assertOpened(screens[type], keys[type], "");
        }

        shadowOf(app).denyPermissions(READ_PHONE_STATE);
        // With one permission denied, the tap starts no screen; Robolectric records the permission
        // request as a started intent with this action.
        tap(home.rvFun.findViewHolderForAdapterPosition(3).itemView); // residual (type 7)
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(controller.get()).getNextStartedActivity().getAction());
        // All three permissions are requested, not only the denied one.
        assertArrayEquals(PERMS, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(PERMS);
        // The answer comes back under requestCodeResidual, and once all are granted the residual
        // screen opens with no extras.
        home.onRequestPermissionsResult(home.requestCodeResidual, PERMS, new int[]{0, 0, 0});
        assertOpened(ResidualActivity.class, "", null);
        awaitScan(home);
    }

    @Test
    public void usageAccessShowsStorageAndMemoryRowsOnce() {
        // Block count 1000, free 400, available 250; ShadowStatFs uses 4096-byte blocks, so used =
        // (1000 - 250) * 4096 and the bar shows 750 / 1000 = 75.
        ShadowStatFs.registerStats(root, 1000, 400, 250);
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        // Total 4 GiB with 1 GiB available gives 3 GiB used, shown as "3.0GB" and 75 on the bar.
        mem.totalMem = 4L << 30;
        mem.availMem = 1L << 30;
        ActivityManager am = app.getSystemService(ActivityManager.class);
        shadowOf(am).setMemoryInfo(mem);
        ShadowAppOpsManager ops = shadowOf(app.getSystemService(AppOpsManager.class));
        String op = AppOpsManager.OPSTR_GET_USAGE_STATS, pkg = app.getPackageName();
        // Usage access is not granted yet, so the storage row stays hidden.
        ops.setMode(op, Process.myUid(), pkg, AppOpsManager.MODE_DEFAULT);
        HomeFragment home = start();
        assertFalse(home.layoutUsedStorage.isShown());

        ops.setMode(op, Process.myUid(), pkg, AppOpsManager.MODE_ALLOWED);
        // pause then resume makes the fragment read usage access again; the rows must now appear.
        controller.pause().resume();
        assertTrue(home.layoutUsedStorage.isShown() && home.layoutUsedMemory.isShown());
        assertEquals(SizeFormatter.formatSize(750 * 4096L).toString(), text(home.usedStorageText));
        assertEquals(75, home.storageProgress.getProgress());
        assertEquals("3.0GB", text(home.usedMemoryText));
        assertEquals(75, home.memoryProgress.getProgress());

        // Memory used drops to 2 GiB, yet after another resume the text must stay "3.0GB": the
        // rows are filled only once.
        mem.availMem = 2L << 30;
        shadowOf(am).setMemoryInfo(mem);
        controller.pause().resume();
        assertEquals("3.0GB", text(home.usedMemoryText));

        // Memory boosted lately: the bar shows two points less.
        PrefsUtil.putLong(app, ScanManager.KEY_MEMORY, System.currentTimeMillis());
        home.refreshMemory(new MemoryInfo(4L << 30, 3L << 30));
        assertEquals(73, home.memoryProgress.getProgress());
    }

    @Test
    public void headerCleanAndMediaButtonsOpenTheirScreens() throws Exception {
        HomeFragment home = start(PERMS);
        awaitScan(home);
        View video = home.headerView.findViewById(R.id.lottie_animation_view1);
        assertTrue(video.isShown()); // usage access (on by default here) hides the right view only
        tap(video);
        // The video header entry must start VideoActivity with EXTRA_POS_ID as its only extra, set
        // to this exact number.
        assertOpened(VideoActivity.class, "EXTRA_POS_ID", 5135000003L);
        tap(home.headerView.findViewById(R.id.lottie_animation_view2));
        assertOpened(PermissionRepairActivity.class, "WHERE_ENTER", "home");
        tap(home.tvToClean);
        // The clean button passes four extras to the rubbish screen, each "" or false.
        assertOpened(RubbishActivity.class, "IS_AUTO_CLEAN IS_BEST_STATE WHERE_ENTER extra_rubbish_size", "");
        int[] media = {R.id.tv_home_fun_pic, R.id.tv_home_fun_video, R.id.tv_home_fun_voice};
        Class<?>[] screens = {PictureManagerActivity.class, VideoManagerActivity.class, AudioManagerActivity.class};
        for (int i = 0; i < 3; i++) {
            // The three media buttons belong to the fragment's own layout, not to the header, and
            // open their screens with no extras.
            tap(home.getView().findViewById(media[i]));
            assertOpened(screens[i], "", null);
        }
    }

    @Test
    public void notificationParamOpensItsScreen200msLater() throws Exception {
        shadowOf(app).grantPermissions(PERMS);
        // Each value is appended to NOTICE_TURN_CLEAN_; UNKNOWN must open nothing, matching the
        // null in screens.
        String[] params = {"PERMISSION_1", "PERMISSION_2", "LIMIT", "BUG", "RUBBISH", "MEMORY",
                "MEMORY_NUMBER", "WX", "QQ", "HOT", "VIDEO", "BATTERY", "UNKNOWN"};
        Class<?> p = PermissionRepairActivity.class;
        Class<?>[] screens = {p, p, p, p, RubbishActivity.class,
                MemoryActivity.class, MemoryActivity.class, CleanWXActivity.class, CleanQQActivity.class,
                CpuCoolerActivity.class, ShortVideoActivity.class, BatteryActivity.class, null};
        for (int i = 0; i < params.length; i++) {
            ShadowLog.clear();
            // setup() would let the endless arrow animation run the clock on: stop at resume
            controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("title", "t")
                    .putExtra("param", "NOTICE_TURN_CLEAN_" + params[i]).putExtra("where", "notice"))
                    .create().start().postCreate(null).resume();
            // Nothing starts at resume; the screen must start only once the clock has moved on 200
            // ms.
            assertNull(shadowOf(controller.get()).peekNextStartedActivity());
            shadowMainLooper().idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            // params[i] is the failure message, naming the case that failed.
            assertEquals(params[i], screens[i] == null ? null : screens[i].getName(),
                    next == null ? null : next.getComponent().getClassName());
            if (next != null) {
                // each launch passes "where" on; the clean screens get auto clean on
                assertEquals("notice", next.getExtras().get(next.hasExtra("whereEnter") ? "whereEnter"
                        : "WHERE_ENTER"));
                // The default is true, so this passes when IS_AUTO_CLEAN is missing or true and
                // fails only when it is false.
                assertTrue(next.getBooleanExtra("IS_AUTO_CLEAN", true));
            }
            // Event 107007 must be logged for every value, UNKNOWN included.
            assertTrue(logged("event 107007"));
            // Lets this activity's scan finish before the next pass replaces controller.
            awaitScan(home());
        }
    }
}
