/*
 * Builds and posts one ongoing status-bar notification with a custom layout in one of three styles
 * picked from preferences, showing the memory percent, a junk-size line and tap targets for
 * memory, video and junk cleaning. getInstance hands out one shared object that holds the
 * Notification and its RemoteViews. buildNotification creates the Notification once, and
 * postNotification then sets the style, memory text, click intents and optionally the junk text
 * before notifying under NOTIFICATION_ID. refreshNotification drops the Notification and runs both
 * again. A cloud preference flag stops building and posting, and a switch preference makes
 * postNotification cancel instead; createPercentIcon separately draws a ring-and-percent bitmap.
 */
package com.jaldano.core;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import com.lorvolia.tools.clean.Application;
import com.lorvolia.tools.clean.R;
import com.lorvolia.tools.clean.activity.MainActivity;

/**
 * 通知栏的类。
 */
public class NotificationHelper {
    /**
     * 通知栏id。
     */
    public static final int NOTIFICATION_ID = R.string.notification_home;
    public static final long REFRESH_INTERVAL_MS = 180 * 1000L;
    public static boolean isShowing = false;
    /**
     * 单例。
     */
    public static NotificationHelper instance;
    /**上下文*/
    public Context context;
    public final String tag = NotificationHelper.class.getSimpleName();
    /**
     * 通知管理器。
     */
    public NotificationManager notificationManager;
    /** 通知栏。 */
    public Notification notification;
    /** 通知栏布局。*/
    public RemoteViews remoteViews;

    /** PendingIntent的工厂类。*/
    public PendingIntentFactory intentFactory;
    /** 内存的使用率。*/
    public int memoryPercent = 58;
    /** 显示通知栏的样式。 */
    public int notificationStyle ;


    /**
     * notificationStyle starts equal to the stored style, so the first updateStyle builds a layout
     * only because remoteViews is still null.
     */
    public NotificationHelper(Context context) {
        this.context = context;
        notificationStyle = PrefsUtil.getInt(context, "NOTIFICATION_STYLE", 0);
    }

    /**
     * Cancel is best effort: the manager is fetched on first use and any exception is ignored.
     */
    public void cancelNotification() {
        try {
            if (notificationManager == null)
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(NOTIFICATION_ID);
        } catch (Exception e) {
        }

    }

    public RemoteViews currentRemoteViews() {
        return remoteViews;
    }

    /**
     * 更新手电筒图标。
     */
    private void updateFlashlightIcon() {
        // Re-read on each updateStyle, so the icon follows the flashlight state as of the last
        // style refresh.
        if (ThemeManager.getInstance(context).getFlashlightController().isOn())
            remoteViews.setImageViewResource(R.id.iv_flashlight, R.drawable.notification_flashlight);
        else
            remoteViews.setImageViewResource(R.id.iv_flashlight, R.drawable.notification_flashlight_dark);
    }


    /**
     * 更新通知栏的样式。
     */
    private void updateStyle() {
        // Styles 0, 1 and 2 pick the transparent, white and black layouts. A layout is rebuilt
        // only when none exists or the stored style changed; going from 0 to 2 replaces it and
        // drops texts and intents set on the old one, which postNotification sets again right
        // after.
        int style = PrefsUtil.getInt(context, "NOTIFICATION_STYLE", 0);
        switch (style) {
            case 0:
                if (remoteViews == null || notificationStyle != style) {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notification_transparent1);
                }
                break;
            case 1:
                if (remoteViews == null || notificationStyle != style) {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notification_white1);
                }
                break;
            case 2:
                if (remoteViews == null || notificationStyle != style) {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notification_black1);
                }
                break;
        }
        // The description view is set visible on each style refresh, whether the layout is new or
        // kept.
        remoteViews.setViewVisibility(R.id.notification_desc, View.VISIBLE);
        updateFlashlightIcon();
        notificationStyle = style;
    }

    /**
     * 初始化Notification。
     *
     * @return 通知栏对象。
     */
    @SuppressLint("NewApi")
    public Notification buildNotification() {
        if (context == null)
            context = Application.getAppContext();
        // With the cloud flag on, returns null and leaves any existing Notification untouched.
        boolean disableAll = PrefsUtil.getBoolean(context, "CLOUD_DISABLE_ALL_KEY", false);
        //如果禁用所有后台相关的功能。
        if (disableAll)
            return null;
        // Built only while none exists and the permanent preference, default true, is on;
        // otherwise the existing Notification, possibly null, is returned unchanged.
        if (notification == null && PrefsUtil.getBoolean(context, "KEY_NOTIFICATION_PERMANENT", true)) {
            try {
                // From Android O a channel is required. Creating a channel with an id that already
                // exists does not reset settings the user has changed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CharSequence name = context.getString(R.string.app_name);// The user-visible name of the channel.
                    // Low importance posts the notification without sound.
                    int importance = NotificationManager.IMPORTANCE_LOW;
                    String channelId = "my_channel_02";
                    NotificationChannel channel = new NotificationChannel(channelId, name, importance);
                    String description = "just show notice1";
                    channel.setDescription(description);
                    channel.enableLights(true);
                    channel.setLightColor(Color.GREEN);
                    channel.enableVibration(true);
                    channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.createNotificationChannel(channel);
                    notification = new Notification.Builder(context, channelId)
                            .setSmallIcon(R.drawable.notification_toolbar_icon)
                            .setGroupSummary(false)
                            .setGroup("group")
                            .setWhen(System.currentTimeMillis()).build();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From M up to before O the compat builder is used, and grouping is added only
                    // from N.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        builder.setGroupSummary(false).setGroup("group");
                    }
                    notification = builder.build();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
                    notification = new Notification.Builder(context).build();
                // Set on the built object for every version; the flags replace whatever the
                // builder set and make the notification ongoing and not removable by clear-all.
                notification.icon = R.drawable.notification_toolbar_icon;
                notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notification.priority = Notification.PRIORITY_MAX;
                    notification.when = System.currentTimeMillis();
                }
                // Build time is saved only when no exception came before it.
                PrefsUtil.putLong(context, "LAST_NOTIFICATION_TIME_KEY", System.currentTimeMillis());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return notification;
    }


    /**
     * 更新通知栏中的垃圾大小文本。
     */
    public void updateGarbageText() {
        // Runs at once on the main thread, so the notify that follows in postNotification sends
        // the new text. From another thread it runs later on the main thread, and its changes
        // reach the shade only with a later notify of this RemoteViews.
        Runnable update = new Runnable() {
            @Override
            public void run() {
                // The total stays 0 until a scan has finished, which leaves the default title
                // text.
                long junkSizeNumber = 0L;
                if (CleanDataManager.getInstance(context).isScanned()) {
                    junkSizeNumber += CleanDataManager.getInstance(context).getMemoryJunk().getTotal().getSize();
                    // Only temp, log, apk and thumbnail items are added; other types are skipped.
                    // Memory junk of 10 MB, a 5 MB temp item, a 20 MB apk and 15 MB of cache give
                    // 50 MB.
                    for (JunkItem item : CleanDataManager.getInstance(context).getJunkList().getItems()) {
                        switch (item.getType()) {
                            case CleanDataManager.TYPE_TEMP:
                            case CleanDataManager.TYPE_LOG:
                                junkSizeNumber += item.getSize();
                                break;
                            case CleanDataManager.TYPE_APK:
                            case CleanDataManager.TYPE_THUMBNAIL:
                                junkSizeNumber += item.getSize();
                                break;
                        }
                    }
                    for (CacheItem cacheItem : CleanDataManager.getInstance(context).getCacheList().getItems()) {
                        junkSizeNumber += cacheItem.getSize();
                    }
                }
                // The formatted size feeds both the coloured text and the extra of the junk
                // button's intent.
                SizeFormatter.FileSize junkSize = SizeFormatter.formatSize(junkSizeNumber);
                boolean isHidden = ScanManager.getInstance(context).getState().isHidden();
                // remoteViews is null until updateStyle has run once; then nothing is changed.
                if (remoteViews != null) {
                    // Replaces the junk button intent that postNotification set with an empty
                    // extra, now carrying the formatted size.
                    remoteViews.setOnClickPendingIntent(R.id.clear, PendingIntentFactory.createPendingIntent(context, PendingIntentFactory.REQUEST_RUBBISH, junkSize.toString()));
                    remoteViews.setViewVisibility(R.id.notification_desc, View.VISIBLE);
                    // The size text shows only when junk is above zero and the scan state is not
                    // hidden; Html.fromHtml renders the size in the given font colour.
                    if (junkSizeNumber > 0 && !isHidden) {
                        String text = "发现<font color='#ff0000'>" + junkSize.toString() + "</font>垃圾";
                        remoteViews.setTextViewText(R.id.notification_text, Html.fromHtml(text));
                    } else {
                        remoteViews.setTextViewText(R.id.notification_text, context.getString(R.string.notification_text_title));
                    }
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            update.run();
        } else {
            new Handler(Looper.getMainLooper()).post(update);
        }
    }

    public Notification currentNotification() {
        return notification;
    }

    /** 内存变化回调。
     * @param percent 当前内存的百分比
     */
    public void onMemoryPercentChanged(int percent) {
    }

    /** 刷新内存百分比。 */
    public boolean updateMemoryPercent() {
        // Returns true only when the percent differs from the last one held; starting from 58, the
        // first call reports a change unless memory is exactly 58. The text is set even when
        // unchanged, so a rebuilt layout gets the value. Nothing happens while notification is
        // null, and exceptions are ignored.
        boolean isChanged = false;
        if (notification != null) {
            if (context != null) {
                try {
                    int percent = MemoryMonitor.getInstance().getMemoryPercent();
                    if (percent != memoryPercent) {
                        memoryPercent = percent;
                        isChanged = true;
                    }
                    if (remoteViews != null) {
                        remoteViews.setTextViewText(R.id.memory_num, String.valueOf(memoryPercent));
                    }
                } catch (Exception e) {
                }
            }

        }
        return isChanged;
    }

    /** 得到通知栏对象。
     * @param context 上下文
     * @return 单例
     */
    public static NotificationHelper getInstance(Context context) {
        // The first caller's context is kept for good; contexts passed later are ignored.
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null)
                    instance = new NotificationHelper(context);
            }
        }
        return instance;
    }


    /**
     * 创建百分比的图标。
     *
     * @param context 上下文
     * @param percent 百分比
     * @param isDarkNotice 是否是暗色
     */
    public static Bitmap createPercentIcon(Context context, int percent, boolean isDarkNotice) {
        // Draws a square bitmap 27 dp wide: a full ring, an arc from the top for the percent, and
        // the percent text centred. At density 2 the bitmap is 54 px, the ring stroke 3 px and the
        // oval runs from (4, 6) to (50, 52), the 2 px downward shift being raw pixels.
        Bitmap resultBitmap = null;
        try {
            Resources res = context.getResources();
            DisplayMetrics metrics = res.getDisplayMetrics();
            float left = 2 * metrics.density;
            float iconSizeDp = 27;
            float width = metrics.density * iconSizeDp;
            float paintWidth = 1.5f * metrics.density;
            resultBitmap = Bitmap.createBitmap((int) width, (int) width,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            paint.setAntiAlias(true);
            RectF oval = new RectF(left, left + 2, resultBitmap.getWidth()
                    - left, resultBitmap.getHeight() - left + 2);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(paintWidth);
            if (isDarkNotice)
                paint.setColor(Color.parseColor("#5c6269"));
            else
                paint.setColor(Color.parseColor("#e3ecf4"));
            canvas.drawArc(oval, 0, 360, false, paint);
            paint.setStrokeWidth(paintWidth);
            int fullCircle = 360;
            // 360 * percent is integer math before dividing by 100.0F: 75 percent gives 27000 /
            // 100 = 270 degrees.
            float angle = fullCircle * percent / 100.0F;
            // At 80 percent or more the arc and the text both switch to a second colour.
            if (percent >= 80)
                paint.setColor(Color.parseColor("#FE3702"));
            else
                paint.setColor(Color.parseColor("#F18800"));
            // Starting at 270 degrees draws clockwise from the top of the ring, over the full ring
            // drawn first.
            canvas.drawArc(oval, 270, angle, false, paint);
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setStrokeWidth(metrics.density * 3);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(9 * metrics.density);
            if (percent >= 80)
                textPaint.setColor(Color.parseColor("#FE3702"));
            else if (isDarkNotice)
                textPaint.setColor(Color.parseColor("#F18800"));
            else
                textPaint.setColor(Color.parseColor("#E97300"));
            Rect rect = new Rect();
            textPaint.getTextBounds(percent + "" + "%", 0, (percent + "" + "%").length(), rect);
            // drawText takes a baseline, so y = (height + text height) / 2 centres the text
            // vertically; both coordinates use integer division, e.g. (54 + 14) / 2 = 34.
            canvas.drawText(percent + "" + "%", (resultBitmap.getWidth() - rect.width()) / 2, (resultBitmap.getHeight() + rect.height()) / 2, textPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when anything above threw; the exception is only printed.
        return resultBitmap;
    }


    /**
     * 发送系统的通知栏消息。
     *
     * @param needUpdate 是否同时更新垃圾大小文本
     * @param updateType 更新的方式
     */
    public synchronized void postNotification(boolean needUpdate, int updateType) {
        // Runs under the instance lock, so posts from several threads do not interleave their
        // changes to the shared layout. It returns early without a context or with the cloud flag
        // on.
        try {
            if (context == null)
                return;
            boolean disableAll = PrefsUtil.getBoolean(context, "CLOUD_DISABLE_ALL_KEY", false);
            //如果禁用所有后台相关的功能。
            if (disableAll)
                return;
            // The switch preference, default true, decides between posting and cancelling.
            if (PrefsUtil.getBoolean(context, "NOTIFICATION_SWITCH", true)) {
                // A post that comes before any open (e.g. screen-off first) builds it here.
                if (notification == null)
                    buildNotification();
                // The style must be refreshed before contentView is set, since a style change
                // creates a new RemoteViews.
                updateStyle();
                notification.contentView = remoteViews;
                updateMemoryPercent();
                // Click intents are set on each post because a newly created layout has none.
                remoteViews.setOnClickPendingIntent(R.id.clear_memory, PendingIntentFactory.createPendingIntent(context, PendingIntentFactory.REQUEST_MEMORY, ""));
                remoteViews.setOnClickPendingIntent(R.id.clear_video, PendingIntentFactory.createPendingIntent(context, PendingIntentFactory.REQUEST_VIDEO, ""));
                remoteViews.setOnClickPendingIntent(R.id.clear, PendingIntentFactory.createPendingIntent(context, PendingIntentFactory.REQUEST_RUBBISH, ""));
                // With needUpdate the junk text and the junk button's size extra are refreshed
                // too.
                if (needUpdate) updateGarbageText();
                if (notificationManager == null)
                    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Intent intent = new Intent(context, MainActivity.class);
                int homeRequestCode = 99998;
                // FLAG_UPDATE_CURRENT with the fixed request code reuses one PendingIntent and
                // updates its extras on each post.
                notification.contentIntent = PendingIntent.getActivity(context, homeRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (notification != null)
                    notificationManager.notify(NOTIFICATION_ID, notification);
            } else {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // With the switch off any posted notification is removed, but the stored
                // Notification and layout are kept.
                notificationManager.cancel(NOTIFICATION_ID);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private boolean isHidden() {
        return false;
    }

    public Notification refreshNotification() {
        if (context == null)
            return null;
        boolean disableAll = PrefsUtil.getBoolean(context, "CLOUD_DISABLE_ALL_KEY", false);
        //如果禁用所有后台相关的功能。
        if (disableAll)
            return null;
        // Clearing first makes buildNotification pass its null check and create a fresh object.
        notification = null;
        notification = buildNotification();
        // The new Notification is posted with the junk text refreshed; the updateGarbageText call
        // after it changes only the layout.
        postNotification(true, 0);
        updateGarbageText();
        return notification;
    }

}
