/*
 * Shows a small draggable overlay window whose content follows a state key: the memory-number key
 * shows the memory percent in bsView and waveView without text, and each other known key shows an
 * icon with a label beside it. setState and the touch handler snap the window to the left or right
 * screen edge, pick which side's text shows, and recompute the static viewWidth as memoryLayout's
 * width plus the counted text width. They then apply it through
 * FloatWindowManager.smallWindowParams and the WindowManager. A short tap opens MainActivity with
 * the key; a drag moves the window and saves its x and y, which setState reads to pick the edge.
 */
package com.jaldano.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvolia.tools.clean.R;
import com.lorvolia.tools.clean.activity.MainActivity;
import com.lorvolia.tools.clean.widget.BSView;
import com.lorvolia.tools.clean.widget.WaveView;

import java.util.HashMap;

/**
 * 悬浮窗小窗口界面。
 */
public class FloatWindowView extends LinearLayout {
    public final String TAG = FloatWindowView.class.getName();
    /**
     * 记录小悬浮窗的宽度。
     */
    public static int viewWidth;
    /**
     * 记录小悬浮窗的高度。
     */
    public static int viewHeight;
    /**
     * Selects whose layout width counts toward viewWidth, leftText when true and rightText
     * otherwise; this class reads it but does not assign it.
     */
    public boolean useLeftText = false;
    public View leftSpace;
    public TextView leftText;
    public TextView rightText;
    public ImageView iconView;
    /**
     * 用于更新小悬浮窗的位置。
     */
    public WindowManager windowManager;
    public Context context;
    public BSView bsView;
    public WaveView waveView;
    /**
     * Largest finger travel in pixels, 5 dp converted by DensityUtil.dip2px, that an up event may
     * cover and still count as a tap.
     */
    public final int touchSlop;
    public float downRawX;
    public float downRawY;
    public long downTime;
    /**
     * Set true on each ACTION_DOWN and false by every layout update during or after a drag; this
     * class sets it but does not read it.
     */
    public boolean clickable = true;
    /**
     * Position of the previous touch event, so each ACTION_MOVE shifts the window by the change
     * since that event rather than since the down.
     */
    public float lastRawX;
    public float lastRawY;
    public View inflatedView;
    public RelativeLayout memoryLayout;

    public FloatWindowView(Context context) {
        super(context);
        this.context = context;
        touchSlop = DensityUtil.dip2px(getContext(), 5f);
        // Runs after context is stored, because inflation, the WindowManager lookup and the first
        // setState all use it.
        initViews();
    }

    /**
     * Starts from icon mode with bsView hidden and the wave at 80 percent, then the switch fills
     * in the icon and both texts for the known keys; an unknown key keeps the previous icon and
     * texts. The memory-number case instead shows bsView with the current percent and hides the
     * icon, both texts and leftSpace.
     */
    public void setState(String state) {
        // The key rides on the icon as its tag, which onIconClick reads back for the event log and
        // the MainActivity extra.
        iconView.setTag(state);
        iconView.setVisibility(VISIBLE);
        bsView.setVisibility(GONE);
        waveView.setPercent(80);
        waveView.refresh();
        switch (state) {
            case "NOTICE_TURN_CLEAN_MEMORY_NUMBER":
                setMemoryPercent(MemoryMonitor.getInstance().getMemoryPercent());
                iconView.setVisibility(GONE);
                bsView.setVisibility(VISIBLE);
                leftText.setVisibility(GONE);
                leftSpace.setVisibility(GONE);
                rightText.setVisibility(GONE);
                break;
            case "NOTICE_TURN_CLEAN_MEMORY":
                iconView.setImageResource(R.drawable.float_view_store);
                leftText.setText(R.string.float_view_memory);
                rightText.setText(R.string.float_view_memory);
                break;
            case "NOTICE_TURN_CLEAN_WX":
                iconView.setImageResource(R.drawable.float_view_wx);
                leftText.setText(R.string.float_view_wx);
                rightText.setText(R.string.float_view_wx);
                break;
            case "NOTICE_TURN_CLEAN_QQ":
                iconView.setImageResource(R.drawable.float_view_qq);
                leftText.setText(R.string.float_view_qq);
                rightText.setText(R.string.float_view_qq);
                break;
            case "NOTICE_TURN_CLEAN_BATTERY":
                iconView.setImageResource(R.drawable.float_view_battery);
                leftText.setText(R.string.float_view_battery);
                rightText.setText(R.string.float_view_battery);
                break;
            case "NOTICE_TURN_CLEAN_BUG":
                iconView.setImageResource(R.drawable.float_view_bug);
                leftText.setText(R.string.float_view_bug);
                rightText.setText(R.string.float_view_bug);
                break;
            case "NOTICE_TURN_CLEAN_LIMIT":
                iconView.setImageResource(R.drawable.float_view_limit);
                leftText.setText(R.string.float_view_limit);
                rightText.setText(R.string.float_view_limit);
                break;
            case "NOTICE_TURN_CLEAN_HOT":
                iconView.setImageResource(R.drawable.float_view_cpu);
                leftText.setText(R.string.float_view_cpu);
                rightText.setText(R.string.float_view_cpu);
                break;
            case "NOTICE_TURN_CLEAN_VIDEO":
                iconView.setImageResource(R.drawable.float_view_video);
                leftText.setText(R.string.float_view_video);
                rightText.setText(R.string.float_view_video);
                break;
            default:
                break;
        }
        // Last x saved after a drag, 0 if none, so a fresh window starts on the left. On a 1080 px
        // screen a saved x of 700 is past 540 and docks the window right.
        int floatIconLastX = PrefsUtil.getInt(context, "FLOAT_ICON_X", 0);
        if (floatIconLastX > ScreenUtil.getScreenWidth(context) / 2) {//记住了上次的位置。
            // Docked right, text states show leftText so the label faces the screen centre; the
            // memory-number state keeps its texts hidden.
            if (state != "NOTICE_TURN_CLEAN_MEMORY_NUMBER")
                setTextPosition(true);
            int textWidth = 0;
            // Text width counts only while a text is visible, so the memory-number state measures
            // as memoryLayout alone.
            if (!(leftText.getVisibility() == GONE && rightText.getVisibility() == GONE)) {
                if (useLeftText)
                    textWidth = leftText.getLayoutParams().width;//获得textView的宽度。
                else
                    textWidth = rightText.getLayoutParams().width;//获得textView的宽度。
            }
            // Right-docked x puts the window's right edge on the screen edge: with memoryLayout
            // 150 px wide and text 200 px on a 1080 px screen, x is 1080 - 350 = 730.
            viewWidth = memoryLayout.getLayoutParams().width + textWidth;
            if (FloatWindowManager.smallWindowParams != null)
                FloatWindowManager.smallWindowParams.x = ScreenUtil.getScreenWidth(context) - viewWidth;
        } else {
            if (state != "NOTICE_TURN_CLEAN_MEMORY_NUMBER")
                setTextPosition(false);
            int textWidth = 0;
            if (!(leftText.getVisibility() == GONE && rightText.getVisibility() == GONE)) {
                if (useLeftText)
                    textWidth = leftText.getLayoutParams().width;//获得textView的宽度。
                else
                    textWidth = rightText.getLayoutParams().width;//获得textView的宽度。
            }
            viewWidth = memoryLayout.getLayoutParams().width + textWidth;
            if (FloatWindowManager.smallWindowParams != null)
                FloatWindowManager.smallWindowParams.x = 0;
        }
        // Applies the new width and memoryLayout's height to the window; nothing happens until
        // FloatWindowManager.smallWindow is set.
        updateWindowWidth();
    }


    /**
     * Logs event 109008 with the key from the icon tag, stores the click time, hides the floating
     * window through the manager and starts MainActivity with the key as param and float_view as
     * where. FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity. Any exception is
     * printed and swallowed, so a launch that throws comes after the hide has already run.
     */
    private void onIconClick() {
        try {
            String floatKey = (String) iconView.getTag();
            HashMap<String, String> param = new HashMap<>();
            param.put("text", floatKey);
            EventTracker.onEvent(context, 109008, param);
            PrefsUtil.putLong(context, "float_view_click_time", System.currentTimeMillis());
            FloatWindowManager.getInstance(context).hideFloatWindow();
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("param", floatKey);
            intent.putExtra("where", "float_view");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            //打开主界面。
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreWindow() {
        FloatWindowManager.removeSmallWindow(context);
        FloatWindowManager.createSmallWindow(context);
    }


    /**
     * 更新小悬浮窗的位置。刷新UI。
     */
    private void updateWindowLayout() {
        clickable = false;
        if (FloatWindowManager.smallWindow != null) {
            windowManager.updateViewLayout(this, FloatWindowManager.smallWindowParams);
        }
    }

    /**
     * 更新窗口的宽度。
     */
    private void updateWindowWidth() {
        // Exceptions, for example from updateViewLayout on a view the WindowManager does not hold,
        // are printed and ignored.
        try {
            if (FloatWindowManager.smallWindow != null && FloatWindowManager.smallWindowParams != null) {
                int textWidth = 0;
                if (leftText.getVisibility() == GONE && rightText.getVisibility() == GONE) {
                    textWidth = 0;
                } else {
                    if (useLeftText)
                        textWidth = leftText.getLayoutParams().width;
                    else
                        textWidth = rightText.getLayoutParams().width;
                }
                viewWidth = memoryLayout.getLayoutParams().width + textWidth;
                // Height comes from memoryLayout only, so the text never changes the window's
                // height, while width grows by the counted text width.
                FloatWindowManager.smallWindowParams.height = memoryLayout.getLayoutParams().height;
                FloatWindowManager.smallWindowParams.width = viewWidth;
                windowManager.updateViewLayout(this, FloatWindowManager.smallWindowParams);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FloatWindowManager.handleConfigurationChange(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measurement itself is LinearLayout's; the spec values and the width and height computed
        // below are only logged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //当前视图的高度和宽度
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        Log.v(TAG, "宽的模式:" + widthMode);
        Log.v(TAG, "高的模式:" + heightMode);
        Log.v(TAG, "宽的尺寸:" + sizeWidth);
        Log.v(TAG, "高的尺寸:" + sizeHeight);
        int textWidth = 0;
        if (leftText.getVisibility() == GONE && rightText.getVisibility() == GONE) {
            textWidth = 0;
        } else {
            if (useLeftText)
                textWidth = leftText.getLayoutParams().width;//获得textView的宽度。
            else
                textWidth = rightText.getLayoutParams().width;//获得textView的宽度。
        }
        // Recomputes the shared viewWidth on every measure pass, then updateWindowWidth pushes it
        // to the WindowManager.
        viewWidth = memoryLayout.getLayoutParams().width + textWidth;
        int width = sizeWidth + textWidth;
        Log.v(TAG, "文本的宽度:" + textWidth + "控件的宽度：" + width);
        if (heightMode != MeasureSpec.EXACTLY) {
            int height = (getPaddingTop() + getPaddingBottom());
            Log.v(TAG, "文本的高度:" + "控件的高度：" + height);
        }
        updateWindowWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Handles the whole gesture here: down records the start, move drags the window, and up or
        // cancel snaps it to an edge and then either taps or saves the position.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickable = true;
                downTime = System.currentTimeMillis();
                downRawX = lastRawX = event.getRawX();
                downRawY = lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                float dxSquared = (downRawX - rawX) * (downRawX - rawX);
                float dySquared = (downRawY - rawY) * (downRawY - rawY);

                float startX = 0;
                // The side is chosen by where the finger lifts, not by the window's centre.
                // Lifting at x 800 on a 1080 px screen passes 540, so x becomes 1080 - viewWidth
                // and leftText shows if any text is visible.
                if (rawX > ScreenUtil.getScreenWidth(context) / 2.0F) {
                    startX = ScreenUtil.getScreenWidth(context) - viewWidth;
                    if (!(leftText.getVisibility() == GONE && rightText.getVisibility() == GONE)) {
                        setTextPosition(true);
                    }
                } else {
                    startX = 0;
                    if (!(leftText.getVisibility() == GONE && rightText.getVisibility() == GONE)) {
                        setTextPosition(false);
                    }
                }
                // x is written before the tap test, so a drag saves the snapped position rather
                // than the last dragged one.
                FloatWindowManager.smallWindowParams.x = (int) startX;
                // Tap if the finger lifted where it landed, moved at most touchSlop, or lifted
                // within 100 ms; a 30 px drag that ends 80 ms after down still counts.
                // ACTION_CANCEL goes through the same test as ACTION_UP.
                if (rawX == downRawX && rawY == downRawY || Math.sqrt(dxSquared + dySquared) <= touchSlop || System.currentTimeMillis() - downTime < 100) {
                    onIconClick();
                } else {
                    //保存悬浮窗的位置并更新布局。
                    PrefsUtil.putInt(getContext(), "FLOAT_ICON_X", FloatWindowManager.smallWindowParams.x);
                    PrefsUtil.putInt(getContext(), "FLOAT_ICON_Y", FloatWindowManager.smallWindowParams.y);
                    updateWindowLayout();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float rawXMove = event.getRawX();
                float rawYMove = event.getRawY();
                // Compound assignment casts the float sum back to int, dropping the fraction: x
                // 100 plus a 3.7 px move gives 103.
                FloatWindowManager.smallWindowParams.x += (rawXMove - lastRawX);
                FloatWindowManager.smallWindowParams.y += (rawYMove - lastRawY);
                updateWindowLayout();
                lastRawX = rawXMove;
                lastRawY = rawYMove;
                break;
            default:
                break;
        }
        // Returning true for every action keeps the rest of the gesture's events coming to this
        // view.
        return true;
    }

    /**
     * true shows leftSpace and leftText and hides rightText, false does the reverse; only
     * visibility changes, not widths or window size.
     */
    public void setTextPosition(boolean isLeftText) {
        leftSpace.setVisibility(isLeftText ? VISIBLE : GONE);
        leftText.setVisibility(isLeftText ? VISIBLE : GONE);
        rightText.setVisibility(isLeftText ? GONE : VISIBLE);
    }

    /**
     * 初始化 views。
     */
    private void initViews() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Passing this as root attaches the layout to this view, so inflatedView is this view and
        // the lookups below search its children.
        inflatedView = LayoutInflater.from(context).inflate(R.layout.view_small_float_window, this);//安装当前的父视图。
        memoryLayout = (RelativeLayout) inflatedView.findViewById(R.id.rl_memory_layout);
        // The static size starts as memoryLayout's layout size, before any text width is added.
        viewHeight = memoryLayout.getLayoutParams().height;
        viewWidth = memoryLayout.getLayoutParams().width;
        leftSpace = (View) inflatedView.findViewById(R.id.left_space);
        leftText = (TextView) inflatedView.findViewById(R.id.left_text);
        rightText = (TextView) inflatedView.findViewById(R.id.right_text);
        iconView = (ImageView) inflatedView.findViewById(R.id.rbp_icon);
        bsView = (BSView) inflatedView.findViewById(R.id.rbp_bsv);
        waveView = (WaveView) inflatedView.findViewById(R.id.rbp_wv);
        setState("NOTICE_TURN_CLEAN_MEMORY_NUMBER");
    }


    /**
     * Gives waveView and bsView the same percent; the callback passed to bsView only logs.
     */
    public void setMemoryPercent(int percent) {
        waveView.setPercent(percent);
        waveView.refresh();
        bsView.setPercent(percent, false, new AnimationCallback() {
            @Override
            public void onAnimationEvent(AnimationEvent event) {
                Log.d(TAG, "ViewHeight:");
            }
        });
    }
}
