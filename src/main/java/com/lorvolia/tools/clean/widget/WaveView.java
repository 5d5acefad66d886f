/*
 * Draws a dark disc with a wave-topped fill rising from the bottom to the stored percent, clipped
 * to the disc. setPercent only stores the value and does not redraw, so callers call refresh
 * afterwards to get a new onDraw.
 */
package com.lorvolia.tools.clean.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round tank filled with a wave up to a percent.
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int percent;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercent(int percent) {
        // Clamps to 0..100, so 150 becomes 100 and -5 becomes 0. This keeps the fill level inside
        // the view.
        this.percent = Math.max(0, Math.min(100, percent));
    }

    public int getPercent() {
        return percent;
    }

    /**
     * Needed after setPercent, which by itself does not schedule a redraw.
     */
    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Uses the shorter side, so the disc fits a non-square view.
        float radius = Math.min(w, h) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(0xCC, 0x21, 0x21, 0x21));
        canvas.drawCircle(w / 2f, h / 2f, radius, paint);
        // Measures the water line from the top: with h = 200 and percent = 60, level = 200 - 120 =
        // 80.
        float level = h - h * percent / 100f;
        path.reset();
        path.moveTo(0, level);
        // The two quadratic segments make one crest above the level on the left half and one
        // trough below it on the right half, each with a control offset of h/12.
        path.quadTo(w / 4f, level - h / 12f, w / 2f, level);
        path.quadTo(w * 3 / 4f, level + h / 12f, w, level);
        path.lineTo(w, h);
        path.lineTo(0, h);
        path.close();
        canvas.save();
        // Clipping to the same circle as the disc hides the corners of the rectangular fill below
        // the wave.
        Path clip = new Path();
        clip.addCircle(w / 2f, h / 2f, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        // The fill turns orange-red from 80 percent up and is cyan below that.
        paint.setColor(percent >= 80 ? Color.rgb(0xE6, 0x4A, 0x19) : Color.rgb(0x00, 0xBC, 0xD4));
        canvas.drawPath(path, paint);
        canvas.restore();
    }
}
