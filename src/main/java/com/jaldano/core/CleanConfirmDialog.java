/*
 * Builds and shows a system AlertDialog whose message includes the selected count, and routes its
 * two buttons to an optional callback. Call setCallback and setSelectedCount before show, because
 * the message and the listeners read the fields when the dialog is built.
 */
package com.jaldano.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lorvolia.tools.clean.R;

/**
 * Asks before the selected files are deleted.
 */
public class CleanConfirmDialog {
    public interface Callback {
        void agree();

        void cancel();
    }

    private final Context context;
    private Callback callback;
    /**
     * Stays 0 if setSelectedCount is never called.
     */
    private int selectedCount;

    public CleanConfirmDialog(Context context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.clean_confirm_message, selectedCount))
                .setPositiveButton(R.string.clean_single_clean, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a callback, either button only closes the dialog.
                        if (callback != null) {
                            callback.agree();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.cancel();
                        }
                    }
                })
                .show();
    }
}
