/*
 * Animates a TextView's number from one value to another over DURATION milliseconds and reports
 * each frame and the end to an optional RiseListener. Each startRise call owns the single animator
 * field. It cancels any run still going, so only one animation writes the text at a time.
 */
package com.lorvolia.tools.clean.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A number that counts up (or down) to its value.
 */
public class RiseNumberTextView extends TextView {
    public static final long DURATION = 1000;

    public interface RiseListener {
        void onUpdate(float value, float fraction);

        void onFinish(float value);
    }

    private ValueAnimator animator;

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener may be null, and then only the text changes.
     */
    public void startRise(float from, final float to, final RiseListener listener) {
        // A cancelled ValueAnimator still fires onAnimationEnd, so the replaced run's listener
        // gets onFinish with its own target before the new run starts.
        if (animator != null) {
            animator.cancel();
        }
        // Picks the text format from the target: to = 12.0 shows rounded integers such as "8" for
        // 7.6, while to = 12.5 shows one decimal such as "7.6".
        final boolean whole = to == (int) to;
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Locale.US keeps the decimal point a dot whatever the device locale is.
                setText(whole ? String.valueOf(Math.round(value))
                        : String.format(Locale.US, "%.1f", value));
                if (listener != null) {
                    listener.onUpdate(value, animation.getAnimatedFraction());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    // Reports the target rather than the last animated value, also when the run
                    // was cancelled before reaching it.
                    listener.onFinish(to);
                }
            }
        });
        animator.start();
    }
}
