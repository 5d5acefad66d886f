/*
 * Keeps the two overlay windows in static fields and adds or removes them through the system
 * WindowManager, using the application context. The small icon is attached once and afterwards
 * only shown or hidden through its visibility. Opening the menu adds a full-screen window and
 * hides the icon. hideFloatWindow sets a flag that only createSmallWindow clears. The instance
 * from getInstance holds no state and is needed only to call hideFloatWindow.
 */
package com.jaldano.core;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Adds, shows, hides and removes the small float icon and the big float menu.
 */
public class FloatWindowManager {
    /**
     * Null whenever no icon is attached; every method here checks it before using it.
     */
    public static FloatWindowView smallWindow;
    public static WindowManager.LayoutParams smallWindowParams;
    public static BigFloatWindow bigWindow;
    /** Set when the user tapped the icon away; the menu's close then leaves it hidden. */
    private static boolean hidden = false;
    private static FloatWindowManager instance;

    private FloatWindowManager() {
    }

    public static synchronized FloatWindowManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    private static int overlayType() {
        // Android 8.0 and later require TYPE_APPLICATION_OVERLAY for app overlays, while older
        // releases use TYPE_PHONE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }

    public static boolean isHidden() {
        return hidden;
    }

    /**
     * Whether the small icon sits on the left half, by its saved position.
     */
    public static boolean isOnLeft(Context context) {
        // With no saved position x is 0, which counts as left, and exactly half the screen width
        // counts as left too.
        return PrefsUtil.getInt(context, "FLOAT_ICON_X", 0) <= ScreenUtil.getScreenWidth(context) / 2;
    }

    public static void createSmallWindow(Context context) {
        // Cleared even when the icon already exists and the method returns early.
        hidden = false;
        if (smallWindow != null) {
            return;
        }
        Context app = context.getApplicationContext();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = overlayType();
        params.format = PixelFormat.RGBA_8888;
        // The icon never takes focus, and touches outside it reach the windows below.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes x and y absolute offsets from the screen corner, matching the
        // saved coordinates.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = PrefsUtil.getInt(app, "FLOAT_ICON_X", 0);
        // Defaults to the vertical middle of the screen when no y has been saved.
        params.y = PrefsUtil.getInt(app, "FLOAT_ICON_Y", ScreenUtil.getScreenHeight(app) / 2);
        smallWindowParams = params;
        // The view's first setState docks params.x to the saved side and sets viewWidth.
        FloatWindowView view = new FloatWindowView(app);
        // These static sizes must be read only after the view has been constructed.
        params.width = FloatWindowView.viewWidth;
        params.height = FloatWindowView.viewHeight;
        smallWindow = view;
        windowManager(app).addView(view, params);
    }

    public static void removeSmallWindow(Context context) {
        if (smallWindow != null) {
            windowManager(context).removeView(smallWindow);
            smallWindow = null;
        }
    }

    public static void showSmallWindow(Context context) {
        if (smallWindow == null) {
            createSmallWindow(context);
        } else {
            smallWindow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the small icon until the app creates it again.
     */
    public void hideFloatWindow() {
        hidden = true;
        if (smallWindow != null) {
            smallWindow.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the float menu over the screen and hides the small icon.
     */
    public static void createBigWindow(Context context) {
        Context app = context.getApplicationContext();
        // A second call reuses the attached menu instead of adding another one.
        if (bigWindow == null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = overlayType();
            params.format = PixelFormat.RGBA_8888;
            params.gravity = Gravity.LEFT | Gravity.TOP;
            // Full-screen with no flags set, so unlike the icon it takes focus and touches.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            bigWindow = new BigFloatWindow(app);
            windowManager(app).addView(bigWindow, params);
        }
        if (smallWindow != null) {
            smallWindow.setVisibility(View.GONE);
        }
    }

    public static void removeBigWindow(Context context) {
        if (bigWindow != null) {
            windowManager(context).removeView(bigWindow);
            bigWindow = null;
        }
    }

    /**
     * Docks the windows again for the new screen size.
     */
    public static void handleConfigurationChange(Context context) {
        if (smallWindow != null) {
            // Reapplies the state stored in the icon view's tag, so its docking is worked out
            // again for the new size.
            smallWindow.setState((String) smallWindow.iconView.getTag());
        }
        if (bigWindow != null) {
            // Removing and adding it again gives a fresh BigFloatWindow for the new configuration,
            // and createBigWindow also hides the small icon again.
            removeBigWindow(context);
            createBigWindow(context);
        }
    }
}
