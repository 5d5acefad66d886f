/*
 * Stand-in for the ad service of the clean dialogs, which is not rebuilt: it puts a plain
 * placeholder view into the ad layout and reports the ad shown.
 */
package com.jaldano.core;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public final class AdLoader {
    private AdLoader() {
    }

    /**
     * @return true when the placeholder was shown
     */
    public static boolean show(ViewGroup adLayout) {
        if (adLayout == null) {
            return false;
        }
        TextView placeholder = new TextView(adLayout.getContext());
        placeholder.setText("AD");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setBackgroundColor(Color.LTGRAY);
        adLayout.addView(placeholder, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return true;
    }
}
