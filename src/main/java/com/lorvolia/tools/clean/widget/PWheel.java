/*
 * Shows a progress bar that always spins, because the constructor switches it to indeterminate
 * mode and no progress value is ever shown.
 */
package com.lorvolia.tools.clean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A spinning progress wheel.
 */
public class PWheel extends ProgressBar {
    public PWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
