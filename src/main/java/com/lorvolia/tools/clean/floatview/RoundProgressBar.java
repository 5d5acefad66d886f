/*
 * Draws a memory gauge: a white disc, a light grey full ring, and a coloured arc from twelve
 * o'clock sweeping clockwise in proportion to progress, with the percent as text. Progress is read
 * from MemoryMonitor only when the view is attached, so it stays fixed while the view remains on
 * screen.
 */
package com.lorvolia.tools.clean.floatview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jaldano.core.MemoryMonitor;

/**
 * A ring showing the memory in use, with the percent in the middle.
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Read on attach, so detaching and reattaching the view picks up a fresh value.
        progress = MemoryMonitor.getInstance().getMemoryPercent();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the width. For a 200 px view it is 20 px, the oval spans 20 to
        // 180, and the ring's outer edge stays 10 px inside the bounds.
        float stroke = getWidth() / 10f;
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawOval(oval, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        // At 80 percent or more the arc switches to the warning colour.
        paint.setColor(progress >= 80 ? Color.rgb(0xFE, 0x37, 0x02) : Color.rgb(0xF1, 0x88, 0x00));
        // The arc starts at 270 degrees, the top, and sweeps 3.6 degrees per percent: 25 percent
        // sweeps 90 degrees, to three o'clock.
        canvas.drawArc(oval, 270, 360f * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(getHeight() / 4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Adding a third of the text size to the centre lowers the baseline, so the digits sit
        // roughly centred vertically.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
    }
}
