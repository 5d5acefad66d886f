/*
 * Builds the home screen's function entries from a fixed table, starts a background rubbish scan,
 * and reads storage and memory usage for the view. scanRubbish hands the entries to the view
 * first, then scans on a new thread and posts the total back through a main-thread handler.
 * destroy drops any result still queued there.
 */
package com.jaldano.core;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import com.lorvolia.tools.clean.Application;
import com.lorvolia.tools.clean.R;

import java.util.ArrayList;

/**
 * Home screen logic: the function entries, the rubbish scan and the usage rows.
 */
public class HomePresenter extends BasePresenter<HomeView> {
    /** Name and icon of function types 0..8, in type order. */
    private static final int[][] FUNS = {
            {R.string.float_view_memory, R.drawable.float_view_store},
            {R.string.float_view_wx, R.drawable.float_view_wx},
            {R.string.float_view_qq, R.drawable.float_view_qq},
            {R.string.float_view_video, R.drawable.float_view_video},
            {R.string.float_view_battery, R.drawable.float_view_battery},
            {R.string.float_view_cpu, R.drawable.float_view_cpu},
            {R.string.fun_app_manager, R.drawable.float_view_setting},
            {R.string.fun_residual, R.drawable.float_view_clear},
            {R.string.float_view_limit, R.drawable.float_view_limit},
    };
    /**
     * Types below this count (0 to 3) go to the base list, and types 4 to 8 go to the more list.
     */
    private static final int BASE_FUN_COUNT = 4;

    /**
     * Posts scan results onto the main thread, where the view may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public HomePresenter(HomeView view) {
        super(view);
    }

    public void scanRubbish() {
        final Context context = Application.getAppContext();
        ArrayList<FunItem> base = new ArrayList<>();
        ArrayList<FunItem> more = new ArrayList<>();
        for (int type = 0; type < FUNS.length; type++) {
            FunItem item = new FunItem(type, context.getString(FUNS[type][0]), FUNS[type][1]);
            (type < BASE_FUN_COUNT ? base : more).add(item);
        }
        mView.setBaseFun(base);
        mView.setMoreFun(more);
        // Called before the thread starts, so the view enters its scanning state before any total
        // can arrive.
        mView.startScanPre();
        new Thread(new Runnable() {
            @Override
            public void run() {
                CleanDataManager manager = CleanDataManager.getInstance(context);
                manager.scan();
                final long total = manager.getTotalSize();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may be gone by the time the scan ends; in that case the total
                        // is dropped.
                        if (mView != null) {
                            mView.refreshRubbishTotal(total);
                        }
                    }
                });
            }
        }).start();
    }

    public void loadStorageInfo(Context context) {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Block count times block size; for example, 1000 blocks of 4096 bytes give 4096000 bytes.
        long total = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
        long free = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        // Used is the total minus the blocks available to apps.
        mView.refreshStorage(new StorageInfo(total, total - free));
    }

    public void loadMemoryInfo(Context context) {
        android.app.ActivityManager.MemoryInfo info = MemoryMonitor.read(context);
        // Used memory is the total minus what the system reports as available.
        mView.refreshMemory(new MemoryInfo(info.totalMem, info.totalMem - info.availMem));
    }

    @Override
    public void destroy() {
        // Removes the queued total so it is not delivered after the view is released.
        handler.removeCallbacksAndMessages(null);
        super.destroy();
    }
}
