/*
 * Turns an uninstalled app's recorded paths into File objects and hands them to
 * InstallCleanPresenter.offerClean. It passes along a message built from the app's name and its
 * formatted leftover size, so the uninstall offer reuses the install-time clean routine with this
 * presenter.
 */
package com.jaldano.core;

import android.content.Context;

import com.lorvolia.tools.clean.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * After an uninstall: offers to delete what the app left behind.
 */
public class UninstallCleanPresenter extends BasePresenter<UninstallCleanView> {

    public UninstallCleanPresenter(UninstallCleanView view) {
        super(view);
    }

    public void loadData(final CleanDataInfo info) {
        // Without a view there is no Activity to read strings from, so the call does nothing; a
        // null info is ignored the same way.
        if (mView == null || info == null) {
            return;
        }
        Context context = mView.getActivity();
        mView.setDialogTitleTextViewValue(info.getAppName());
        List<File> leftovers = new ArrayList<>();
        for (String path : info.getPaths()) {
            leftovers.add(new File(path));
        }
        InstallCleanPresenter.offerClean(this, context.getString(R.string.uninstall_clean_content,
                info.getAppName(), SizeFormatter.formatSize(info.getSize()).toString()), leftovers);
    }
}
