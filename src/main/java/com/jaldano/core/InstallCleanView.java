/*
 * Dialog the install clean prompt lives in: its activity, title, ad area and ad visibility, plus
 * adding views and closing.
 */
package com.jaldano.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * What the install clean presenter shows.
 */
public interface InstallCleanView {
    Activity getActivity();

    ViewGroup getAdLayout();

    void setAdVisibility(boolean isVisible);

    void setDialogTitleTextViewValue(String value);

    void closeDialog();

    void removeView(View view);

    void addView(View view);
}
