/*
 * A process-wide singleton that scans external storage for rubbish files, per-app cache folders
 * and the memory used by running processes. scan builds every result in local variables and swaps
 * the fields in only at the end, so readers get either the previous results or the complete new
 * ones rather than lists that fill during the walk. scanned turns true only after that swap.
 * getTotalSize adds memory, rubbish and cache sizes into one byte count.
 */
package com.jaldano.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The rubbish scan and its results: rubbish files of external storage by kind, app cache folders
 * and the memory of running app processes.
 */
public class CleanDataManager {
    /**
     * Rubbish kinds, which are also indexes into the rubbish list: scan adds one entry per kind in
     * this order, so entry n holds type n.
     */
    public static final int TYPE_TEMP = 0;
    public static final int TYPE_LOG = 1;
    public static final int TYPE_APK = 2;
    public static final int TYPE_THUMBNAIL = 3;

    private static CleanDataManager instance;

    private final Context context;
    private volatile boolean scanned = false;
    /**
     * Empty placeholders, so the getters return objects before the first scan instead of null.
     */
    private MemoryJunk memoryJunk = new MemoryJunk(new JunkItem(-1));
    private ItemList<JunkItem> junkList = new ItemList<>(new ArrayList<JunkItem>());
    private ItemList<CacheItem> cacheList = new ItemList<>(new ArrayList<CacheItem>());

    private CleanDataManager(Context context) {
        // Keeps only the application context, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized CleanDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new CleanDataManager(context);
        }
        return instance;
    }

    public boolean isScanned() {
        return scanned;
    }

    public MemoryJunk getMemoryJunk() {
        return memoryJunk;
    }

    public ItemList<JunkItem> getJunkList() {
        return junkList;
    }

    public ItemList<CacheItem> getCacheList() {
        return cacheList;
    }

    /**
     * Scans storage and memory; call it off the main thread.
     */
    public synchronized void scan() {
        File root = Environment.getExternalStorageDirectory();
        final List<JunkItem> junk = new ArrayList<>();
        // One JunkItem per type from 0 to 3, so junk.get(type) lines up with the constants.
        for (int type = TYPE_TEMP; type <= TYPE_THUMBNAIL; type++) {
            junk.add(new JunkItem(type));
        }
        File appData = new File(root, "Android/data");
        FileUtils.walk(root, file -> {
            // Files under Android/data are skipped here because their cache folders are counted
            // per package below. The trailing separator keeps a sibling folder such as
            // Android/data2 from being skipped as well.
            if (file.getPath().startsWith(appData.getPath() + File.separator)) {
                return;
            }
            int type = junkType(file);
            if (type >= 0) {
                junk.get(type).add(file.length());
            }
        });
        List<CacheItem> caches = new ArrayList<>();
        File[] packages = appData.listFiles();
        if (packages != null) {
            for (File pkg : packages) {
                // Only each package's cache subfolder counts, and packages with nothing in it are
                // left out.
                long size = FileUtils.sizeOf(new File(pkg, "cache"));
                if (size > 0) {
                    caches.add(new CacheItem(pkg.getName(), size));
                }
            }
        }
        JunkItem memory = new JunkItem(-1);
        // Memory gets a JunkItem of type -1, which lies outside the rubbish types.
        memory.add(runningProcessMemory());
        junkList = new ItemList<>(junk);
        cacheList = new ItemList<>(caches);
        memoryJunk = new MemoryJunk(memory);
        scanned = true;
    }

    /**
     * The sum the home screen and the notification show.
     */
    public long getTotalSize() {
        long total = memoryJunk.getTotal().getSize();
        for (JunkItem item : junkList.getItems()) {
            total += item.getSize();
        }
        for (CacheItem item : cacheList.getItems()) {
            total += item.getSize();
        }
        return total;
    }

    /**
     * The parent folder check comes first, so a .log file inside .thumbnails counts as a
     * thumbnail. Names are lowercased with Locale.US, so FILE.TMP matches too. Anything else
     * returns -1, which scan ignores.
     */
    static int junkType(File file) {
        String name = file.getName().toLowerCase(Locale.US);
        if (file.getParentFile() != null && ".thumbnails".equals(file.getParentFile().getName())) {
            return TYPE_THUMBNAIL;
        }
        if (name.endsWith(".tmp") || name.endsWith(".temp")) {
            return TYPE_TEMP;
        }
        if (name.endsWith(".log")) {
            return TYPE_LOG;
        }
        if (name.endsWith(".apk")) {
            return TYPE_APK;
        }
        return -1;
    }

    private long runningProcessMemory() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // No processes means there are no pids to query, so nothing is added.
        if (processes == null || processes.isEmpty()) {
            return 0;
        }
        int[] pids = new int[processes.size()];
        for (int i = 0; i < pids.length; i++) {
            pids[i] = processes.get(i).pid;
        }
        long total = 0;
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(pids);
        if (infos != null) {
            for (Debug.MemoryInfo info : infos) {
                // getTotalPss is in kilobytes, so it is multiplied by 1024 to give bytes. The long
                // literal avoids int overflow, since 3000000 KB times 1024 is beyond the int
                // range.
                total += info.getTotalPss() * 1024L;
            }
        }
        return total;
    }

    /**
     * Wraps the single memory total.
     */
    public static class MemoryJunk {
        private final JunkItem total;

        MemoryJunk(JunkItem total) {
            this.total = total;
        }

        public JunkItem getTotal() {
            return total;
        }
    }

    /**
     * Wraps a result list; getItems returns the stored list itself.
     */
    public static class ItemList<T> {
        private final List<T> items;

        ItemList(List<T> items) {
            this.items = items;
        }

        public List<T> getItems() {
            return items;
        }
    }
}
