/*
 * Drives the floating icon and its pop-up menu under Robolectric, through the app's onCreate,
 * simulated touches, clicks and a configuration change. Setup clears the static window fields and
 * fakes memory at 400 of 1000 free, so the icon and menu show 60 percent used. The helpers start
 * and openMenu create the windows and advance the paused main looper. windows() lists the views
 * attached to the shadow window manager.
 */
package com.jaldano.core;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lorvolia.tools.clean.Application;
import com.lorvolia.tools.clean.activity.MainActivity;
import com.lorvolia.tools.clean.widget.BSView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowManagerTest {
    private Application app;

    @Before
    public void setUp() {
        app = (Application) RuntimeEnvironment.getApplication();
        // These are static fields, so without clearing them one test's windows would leak into the
        // next.
        FloatWindowManager.smallWindow = null;
        FloatWindowManager.smallWindowParams = null;
        FloatWindowManager.bigWindow = null;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 1000 total and 400 available give 60 percent used, which the icon and menu assertions
        // expect.
        info.totalMem = 1000;
        info.availMem = 400;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    @Test
    public void startShowsTheSmallWindowThatDocksDragsAndOpensTheApp() throws Exception {
        PrefsUtil.putInt(app, "FLOAT_ICON_X", 200); // right half of the 320 px screen
        PrefsUtil.putInt(app, "FLOAT_ICON_Y", 100);
        // Overlay permission has not been granted yet, so onCreate must not create the icon
        // window.
        app.onCreate(); // overlays not allowed
        assertNull(FloatWindowManager.smallWindow);
        FloatWindowView icon = start();
        assertTrue(windows().contains(icon));
        // Waits out BSView's animation before the percent is read.
        idleFor(BSView.DURATION);
        assertEquals(60, icon.bsView.getPercent());
        assertEquals(60, icon.waveView.getPercent());
        // A saved x of 200 lies right of the 160 px midpoint, so the icon docks at the right edge:
        // 320 - viewWidth.
        assertEquals(320 - FloatWindowView.viewWidth, FloatWindowManager.smallWindowParams.x);
        assertEquals(100, FloatWindowManager.smallWindowParams.y);

        // Dragging 200 px left and 60 px down moves the icon into the left half, so it snaps to x
        // 0 and y becomes 100 + 60 = 160. Both values are then saved to the prefs.
        touch(icon, ACTION_DOWN, 300, 120);
        touch(icon, ACTION_MOVE, 100, 180);
        Thread.sleep(150); // a press under 100 ms (wall clock) counts as a tap
        touch(icon, ACTION_UP, 100, 180);
        assertEquals(0, FloatWindowManager.smallWindowParams.x);
        assertEquals(0, PrefsUtil.getInt(app, "FLOAT_ICON_X", -1));
        assertEquals(160, PrefsUtil.getInt(app, "FLOAT_ICON_Y", -1));
        // A level drag from the left edge is a drag too, though it snaps back to x 0.
        touch(icon, ACTION_DOWN, 0, 180);
        touch(icon, ACTION_MOVE, 100, 180);
        Thread.sleep(150);
        touch(icon, ACTION_UP, 100, 180);
        // Neither drag counts as a tap, so no activity has been started.
        assertNull(shadowOf(app).getNextStartedActivity());

        // A 1 px move with no sleep counts as a tap: it hides the icon and opens MainActivity with
        // the memory-number param.
        touch(icon, ACTION_DOWN, 20, 180);
        touch(icon, ACTION_UP, 21, 180);
        assertEquals(GONE, icon.getVisibility());
        assertMain(shadowOf(app).getNextStartedActivity(), "NOTICE_TURN_CLEAN_MEMORY_NUMBER");
    }

    @Test
    public void menuButtonsOpenTheAppToggleTheTorchOrCloseTheMenu() {
        FloatWindowView icon = start();
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Registers camera "0" so the flashlight button has a torch to switch.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        BigFloatWindow menu = openMenu();
        assertTrue(windows().contains(menu));
        assertEquals(GONE, icon.getVisibility());
        assertEquals(60, menu.memoryProgress.getProgress());
        assertEquals(48, menu.settingButton.getHeight()); // fanned out at its own size
        menu.flashlightButton.performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        menu.flashlightButton.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertSame(menu, FloatWindowManager.bigWindow);

        // Index i pairs with a way of leaving the menu: 0 to 3 are buttons that open a screen, 4
        // is the close button, 5 the back key and 6 a touch near the top-right corner. Only the
        // first four start something.
        String[] params = {"NOTICE_TURN_CLEAN_MEMORY", "NOTICE_TURN_CLEAN_RUBBISH", "NOTICE_TURN_CLEAN_WX",
                Settings.ACTION_SETTINGS, null, null, null};
        for (int i = 0; i < params.length; i++) {
            menu = openMenu();
            View[] buttons = {menu.memoryProgress, menu.clearButton, menu.weixinButton, menu.settingButton,
                    menu.closeButton};
            if (i < buttons.length) {
                assertEquals(VISIBLE, buttons[i].getVisibility());
                buttons[i].performClick();
            } else if (i == 5) {
                menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else {
                menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, ACTION_DOWN, 310, 5, 0));
            }
            // Gives the menu 400 ms to close and remove its window before the checks.
            idleFor(400);
            assertNull(FloatWindowManager.bigWindow);
            assertFalse(windows().contains(menu));
            assertEquals(VISIBLE, icon.getVisibility());
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (i < 3) {
                assertMain(intent, params[i]);
            } else if (i == 3) {
                assertEquals(params[i], intent.getAction());
            } else {
                assertNull(intent);
            }
        }

        // Once the icon has been hidden, closing the menu must leave it hidden rather than showing
        // it again.
        FloatWindowManager.getInstance(app).hideFloatWindow(); // the icon was tapped away
        openMenu().closeButton.performClick();
        idleFor(400);
        assertEquals(GONE, icon.getVisibility());
    }

    @Test
    public void configurationChangeRedocksBothWindows() {
        // Saves a right-half x, so the icon is docked right before the rotation.
        PrefsUtil.putInt(app, "FLOAT_ICON_X", 300);
        FloatWindowView icon = start();
        BigFloatWindow menu = openMenu();
        // Switches to landscape, so the screen width read next differs from the portrait 320.
        RuntimeEnvironment.setQualifiers("+land");
        int width = ScreenUtil.getScreenWidth(app);
        icon.dispatchConfigurationChanged(app.getResources().getConfiguration());
        idleFor(0);
        // The icon re-docks to the right edge of the new width.
        assertEquals(width - FloatWindowView.viewWidth, FloatWindowManager.smallWindowParams.x);
        BigFloatWindow redocked = FloatWindowManager.bigWindow;
        // The menu is replaced by a new window sized to the landscape width, and the old one is
        // detached.
        assertNotSame(menu, redocked);
        assertFalse(windows().contains(menu));
        assertTrue(windows().contains(redocked));
        assertEquals(width, redocked.bigLayout.getLayoutParams().width);
    }

    /** The app's start with overlays allowed. */
    private FloatWindowView start() {
        // Grants overlays before onCreate, so the icon window is created, and idles so its setup
        // runs.
        ShadowSettings.setCanDrawOverlays(true);
        app.onCreate();
        idleFor(0);
        return FloatWindowManager.smallWindow;
    }

    /** Opens the menu and runs the draw pass that expands it (Robolectric draws no window). */
    private BigFloatWindow openMenu() {
        FloatWindowManager.createBigWindow(app);
        BigFloatWindow menu = FloatWindowManager.bigWindow;
        idleFor(0);
        // Drawing into a bitmap the size of the menu triggers the draw-time expansion, and the 500
        // ms idle lets it finish.
        menu.draw(new Canvas(Bitmap.createBitmap(menu.getWidth(), menu.getHeight(), Bitmap.Config.ARGB_8888)));
        idleFor(500);
        return menu;
    }

    private List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event times are both 0, so tap versus drag timing comes from the wall clock and
        // not from these events.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void idleFor(long ms) {
        // Advances the paused main looper's clock, running the delayed tasks due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Every float-view launch targets MainActivity with a "param" extra and "where" set to
     * "float_view".
     */
    private static void assertMain(Intent intent, String param) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(param, intent.getStringExtra("param"));
        assertEquals("float_view", intent.getStringExtra("where"));
    }
}
