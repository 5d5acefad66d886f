/*
 * Robolectric tests of the battery saver screen, reached as a user would: tapping the first
 * function entry on MainActivity's home fragment and launching the intent it started. setUp pauses
 * the choreographer so animations advance only with the clock, and resets the ScanManager
 * singleton and sticky events. It also grants permissions, posts a sticky battery level of 20 out
 * of 50 (40%) and installs two apps. idleFor, step and waitFor advance time frame by frame and let
 * background work finish. finishClean checks the clean animation draws and waits for the result
 * page intent. tearDown unregisters every launched activity, because the default EventBus outlives
 * each test and would keep them as subscribers.
 */
package com.lorvolia.tools.clean.ui.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldano.core.PrefsUtil;
import com.jaldano.core.ResultEvent;
import com.jaldano.core.ScanManager;
import com.lorvolia.tools.clean.R;
import com.lorvolia.tools.clean.activity.CleanResultActivity;
import com.lorvolia.tools.clean.activity.MainActivity;
import com.lorvolia.tools.clean.ui.home.HomeFragment;
import com.lorvolia.tools.clean.widget.BSView;
import com.lorvolia.tools.clean.widget.RiseNumberTextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class BatteryActivityTest {
    private static final String ALPHA = "com.example.alpha";
    private static final String BETA = "com.example.beta";

    private Application app;
    /**
     * Every activity launched through launch or added by hand, so tearDown can take each one off
     * the bus.
     */
    private final List<BatteryActivity> started = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Frames then run only as the clock is moved on, so each animation step can be seen.
        ShadowChoreographer.setPaused(true);
        // ScanManager keeps state such as the best-battery flag in a static instance; nulling it
        // by reflection forces a fresh one per test.
        ReflectionHelpers.setStaticField(ScanManager.class, "instance", null);
        // Sticky events stay on the default bus between tests, and a leftover ResultEvent would
        // make the next launch jump to the result page.
        EventBus.getDefault().removeAllStickyEvents();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // EXTRA_LEVEL 20 over EXTRA_SCALE 50 gives 20 / 50 = 40%. The tests expect 40 as the scan
        // percent, 40 as the shown power and the danger label.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 20).putExtra(BatteryManager.EXTRA_SCALE, 50));
        install(ALPHA, "Alpha");
        install(BETA, "Beta");
    }

    @After
    public void tearDown() {
        for (BatteryActivity a : started) {
            // Activities that have already left the bus, for example through back or destroy, are
            // skipped.
            if (EventBus.getDefault().isRegistered(a)) EventBus.getDefault().unregister(a);
        }
    }

    @Test
    public void plainLaunchShowsLevelThemeAndSelectableApps() {
        BatteryActivity a = launchFromHome();
        assertEquals(View.VISIBLE, a.lavBatteryScan.getVisibility());
        // The app list loads off the main thread; waitFor alternates real sleeps and frames until
        // both installed apps are rows.
        waitFor(() -> a.adapter.getItemCount() == 2);
        // The scan view's full duration plus 300 ms of margin lets it reach its final percent and
        // hand over to the battery layout.
        idleFor(BSView.DURATION + 300);
        assertEquals(40, a.bsvScan.getPercent());
        assertEquals(View.GONE, a.lavBatteryScan.getVisibility());
        assertEquals(View.VISIBLE, a.layoutBattery.getVisibility());
        // The rising number needs its own duration before it shows the final 40.
        idleFor(RiseNumberTextView.DURATION + 300);
        assertEquals("40", a.tvBatteryPower.getText().toString());
        assertEquals(a.getString(R.string.danger_battery_label), a.tvBatteryPowerLabel.getText().toString());

        BatteryAppInfoViewHolder row = row(a, 0);
        assertEquals("Alpha", row.nameView.getText().toString());
        assertNotNull(row.iconView.getDrawable());
        assertEquals("Beta", row(a, 1).nameView.getText().toString());
        assertFalse(a.btnBatterySaver.isEnabled());
        // Checking one row enables the saver; tapping that row's selected label unchecks it, and
        // the button is disabled again.
        row.checkIcon.performClick();
        assertTrue(a.btnBatterySaver.isEnabled());
        row.selectedLabel.performClick();
        assertFalse(a.btnBatterySaver.isEnabled());
        // The top group icon toggles all rows: the first tap selects both, the second clears every
        // selection.
        a.ivGroupTopAll.performClick();
        assertTrue(a.btnBatterySaver.isEnabled());
        assertTrue(a.adapter.isAllSelected());
        a.ivGroupTopAll.performClick();
        assertFalse(a.btnBatterySaver.isEnabled());
        assertFalse(a.adapter.hasSelection());
    }

    @Test
    public void saverStopsSelectedAppsAndOpensResult() {
        BatteryActivity a = launchFromHome();
        waitFor(() -> a.adapter.getItemCount() == 2);
        // Both animations plus margin are allowed to finish before the rows are touched.
        idleFor(BSView.DURATION + RiseNumberTextView.DURATION + 600);
        row(a, 0).checkIcon.performClick();
        a.btnBatterySaver.performClick();
        assertEquals(View.VISIBLE, a.lavBatteryClean.getVisibility());
        Intent result = finishClean(a);

        // Beta comes after Alpha, so had it been stopped too it would be the last one recorded.
        assertEquals(ALPHA, shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .getBackgroundPackage());
        // A completed clean leaves ScanManager in the best battery state.
        assertTrue(ScanManager.getInstance(app).getState().isBatteryBest());
        assertTrue(ShadowLog.getLogsForTag("EventTracker").stream()
                .anyMatch(l -> l.msg.equals("event 106015 where=" + BatteryActivity.TAG)));
        assertTrue(a.isFinishing());
        // The captured intent is used to build the result page, and its header, icon and label are
        // checked as the battery variant.
        CleanResultActivity r = Robolectric.buildActivity(CleanResultActivity.class, result).setup().get();
        assertEquals(r.getString(R.string.header_title_battery_result),
                ((TextView) r.findViewById(R.id.tv_header_title)).getText().toString());
        assertEquals(R.drawable.battery_item, shadowOf(((ImageView) r.findViewById(R.id.iv_result_icon))
                .getDrawable()).getCreatedFromResId());
        assertEquals(r.getString(R.string.label_battery_result),
                ((TextView) r.findViewById(R.id.tv_result_label)).getText().toString());
    }

    @Test
    public void bestStateLaunchPlaysCleanAtOnce() {
        // Storing the current time under KEY_BATTERY puts ScanManager in the best state, so the
        // launch skips the scan and starts the clean animation at once.
        PrefsUtil.putLong(app, ScanManager.KEY_BATTERY, System.currentTimeMillis());
        BatteryActivity a = launchFromHome();
        assertEquals(View.GONE, a.lavBatteryScan.getVisibility());
        assertEquals(View.VISIBLE, a.lavBatteryClean.getVisibility());
        Intent result = finishClean(a);
        // With nothing to clean, the result page carries the base-state label.
        assertEquals(a.getString(R.string.label_base_state),
                result.getStringExtra(CleanResultActivity.EXTRA_LABEL));
        assertTrue(a.isFinishing());
    }

    @Test
    public void stickyResultEventOpensResultOnlyForItsCodesAndTag() {
        Intent intent = batteryIntentFromHome();
        // Codes 0, 2, 3 and -1 with this screen's tag each open the result page, finish the
        // activity and consume the sticky event.
        for (int code : new int[]{0, 2, 3, -1}) {
            EventBus.getDefault().postSticky(new ResultEvent(code, BatteryActivity.TAG));
            BatteryActivity a = launch(intent);
            assertEquals(CleanResultActivity.class.getName(),
                    shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertTrue(a.isFinishing());
            assertNull(EventBus.getDefault().getStickyEvent(ResultEvent.class));
        }
        // Code 1 is also consumed, but it opens nothing and leaves the activity running.
        EventBus.getDefault().postSticky(new ResultEvent(1, BatteryActivity.TAG));
        BatteryActivity other = launch(intent);
        assertNull(shadowOf(other).getNextStartedActivity());
        assertNull(EventBus.getDefault().getStickyEvent(ResultEvent.class));
        // An event with another screen's tag is not consumed, and neither the new activity nor the
        // still-registered other reacts to it.
        EventBus.getDefault().postSticky(new ResultEvent(0, "MemoryActivity"));
        assertNull(shadowOf(launch(intent)).getNextStartedActivity());
        assertNull(shadowOf(other).getNextStartedActivity());
        assertFalse(other.isFinishing());
        assertNotNull(EventBus.getDefault().getStickyEvent(ResultEvent.class));
    }

    @Test
    public void backLeavesAndUnregisters() {
        BatteryActivity a = launchFromHome();
        // header_left is the screen's back control.
        a.findViewById(R.id.header_left).performClick();
        assertTrue(a.isFinishing());
        assertFalse(EventBus.getDefault().isRegistered(a));
        // After leaving the bus, even a matching sticky event starts nothing.
        EventBus.getDefault().postSticky(new ResultEvent(0, BatteryActivity.TAG));
        assertNull(shadowOf(a).getNextStartedActivity());
        // Cleared so the next launch does not consume it and jump to the result page.
        EventBus.getDefault().removeAllStickyEvents();

        // Destroyed without back, as on rotation: it leaves the bus too.
        ActivityController<BatteryActivity> rotated =
                Robolectric.buildActivity(BatteryActivity.class, batteryIntentFromHome()).setup();
        // Tracked so tearDown still unregisters it if destroy did not.
        started.add(rotated.get());
        rotated.destroy();
        assertFalse(EventBus.getDefault().isRegistered(rotated.get()));

        // Back during the clean animation stops it: no app is stopped and no result page opens.
        BatteryActivity b = launchFromHome();
        waitFor(() -> b.adapter.getItemCount() == 2);
        idleFor(BSView.DURATION + RiseNumberTextView.DURATION + 600);
        b.ivGroupTopAll.performClick();
        b.btnBatterySaver.performClick();
        // Waiting for the composition means back arrives while the clean animation is really
        // running.
        waitFor(() -> b.lavBatteryClean.getComposition() != null);
        b.onBackPressed();
        // Gives any clean still in progress 100 rounds of background time and frames, in which it
        // could stop an app or open the result page.
        for (int i = 0; i < 100; i++) {
            step();
        }
        assertTrue(b.isFinishing());
        assertNull(shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .getBackgroundPackage());
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Opens the battery entry (type 4, first of the home screen's further functions). */
    private Intent batteryIntentFromHome() {
        // A new MainActivity is built on every call; its home fragment is the one placed in
        // fl_container.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // Lets the function list lay out, so the holder at position 0 exists.
        idleFor(100);
        View entry = home.rvFun.findViewHolderForAdapterPosition(0).itemView;
        // Guards the position: the first entry must be the battery one, or the captured intent
        // would open another screen.
        assertEquals(main.getString(R.string.float_view_battery),
                ((TextView) entry.findViewById(R.id.tv_fun_name)).getText().toString());
        entry.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BatteryActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private BatteryActivity launchFromHome() {
        return launch(batteryIntentFromHome());
    }

    private BatteryActivity launch(Intent intent) {
        BatteryActivity a = Robolectric.buildActivity(BatteryActivity.class, intent).setup().get();
        started.add(a);
        return a;
    }

    private Intent finishClean(BatteryActivity a) {
        // The animation composition loads asynchronously and is null until then.
        waitFor(() -> a.lavBatteryClean.getComposition() != null);
        // While the clean runs, it draws its placeholder: one solid shape in its own colour.
        assertTrue(a.lavBatteryClean.isAnimating());
        // Robolectric's legacy canvas answers every clip as empty, which would skip all layers.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean clipRect(RectF rect) {
                return true;
            }
        };
        a.lavBatteryClean.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        // Only path draws are counted, so a single entry means just the placeholder shape was
        // drawn.
        assertEquals(1, drawn.getPathPaintHistoryCount());
        assertEquals(0xFF7B1FA2, drawn.getDrawnPathPaint(0).getColor());
        // Peeking leaves the intent queued, so the next line can still take it from the activity's
        // shadow.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    private static BatteryAppInfoViewHolder row(BatteryActivity a, int position) {
        // Lets pending layout bind the rows; before that, findViewHolderForAdapterPosition can
        // return null.
        idleFor(100);
        return (BatteryAppInfoViewHolder) a.rvBattery.findViewHolderForAdapterPosition(position);
    }

    /** Moves the clock on frame by frame: the paused choreographer runs one frame per step. */
    private static void idleFor(long millis) {
        // Each 16 ms step lets the paused choreographer run one frame, and the total rounds up:
        // 100 ms runs 7 steps, which is 112 ms.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier done) {
        // The limit uses wall-clock time because background threads run in real time, while looper
        // idling only moves the fake clock.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            step();
        }
    }

    /** Lets background work run, then one frame (a pending layout pass holds posted messages back). */
    private static void step() {
        try {
            // Looper idling never waits for other threads, so a short real sleep lets background
            // loading make progress before the next frame.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idleFor(16);
    }
}
