package com.jaldano.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * What the uninstall clean presenter shows.
 */
public interface UninstallCleanView {
    Activity getActivity();

    ViewGroup getAdLayout();

    void setAdVisibility(boolean isVisible);

    void setDialogTitleTextViewValue(String value);

    void closeDialog();

    void removeView(View view);

    void addView(View view);
}
