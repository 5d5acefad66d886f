/*
 * Animated ring gauge: startAnimation fills from 0 to a level, and setPercent moves from the
 * current value. Both go through animateTo, which cancels any running animator, drives percent
 * with a ValueAnimator over DURATION and redraws on every frame. The callback gets an event on
 * every frame and one finish event at a natural end, never after a cancel. reset stops the
 * animator and empties the gauge without calling back.
 */
package com.lorvolia.tools.clean.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jaldano.core.AnimationCallback;
import com.jaldano.core.AnimationEvent;

/**
 * A level gauge: a ring filled to a percent, with the percent in the middle.
 */
public class BSView extends View {
    /**
     * Every move takes 1200 ms whatever its distance, so going from 0 to 100 covers each percent
     * ten times faster than going from 40 to 50.
     */
    public static final long DURATION = 1200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    private int percent;
    /**
     * Set on each call and read only by onDraw to pick the colour; reset leaves it unchanged.
     */
    private boolean charging;

    public BSView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPercent() {
        return percent;
    }

    /**
     * Fills the gauge from empty to the level; charging draws it in the charging colour.
     */
    public void startAnimation(int level, boolean charging, AnimationCallback callback) {
        this.charging = charging;
        animateTo(0, level, callback);
    }

    /**
     * Moves the gauge from where it is to the percent.
     */
    public void setPercent(int percent, boolean charging, AnimationCallback callback) {
        this.charging = charging;
        // Starting from this.percent continues from the last drawn frame, even in the middle of a
        // running animation.
        animateTo(this.percent, percent, callback);
    }

    public void reset() {
        if (animator != null) {
            // Cancelling sets the listener's cancelled flag, so the callback gets no finish event.
            animator.cancel();
            animator = null;
        }
        percent = 0;
        invalidate();
    }

    private void animateTo(int from, int to, final AnimationCallback callback) {
        // The old animator's cancel flag suppresses its finish event, so only the newest animation
        // reports completion.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt yields Integer values, and every frame passes a new AnimationEvent to the
                // callback.
                percent = (Integer) animation.getAnimatedValue();
                invalidate();
                if (callback != null) {
                    callback.onAnimationEvent(new AnimationEvent());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Kept per listener because onAnimationEnd also fires after a cancel and cannot tell
            // the two cases apart on its own.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && callback != null) {
                    callback.onAnimationFinish(new AnimationEvent());
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the width: a 240 px view gets a 20 px stroke, and the oval
        // spans 20 to 220 on each axis.
        float stroke = getWidth() / 12f;
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        // Charging takes priority over the level; otherwise 80 percent or more takes the warning
        // colour and lower values the normal one.
        paint.setColor(charging ? Color.rgb(0x1E, 0x88, 0xE5)
                : percent >= 80 ? Color.rgb(0xE6, 0x4A, 0x19) : Color.rgb(0x43, 0xA0, 0x47));
        // The arc starts at 270 degrees, the top, and sweeps 3.6 degrees per percent clockwise: 50
        // percent sweeps 180 degrees, to the bottom.
        canvas.drawArc(oval, 270, 360f * percent / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(getHeight() / 4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text size is a quarter of the height; adding a third of it to the centre lowers the
        // baseline so the digits look vertically centred.
        canvas.drawText(percent + "%", getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
    }
}
