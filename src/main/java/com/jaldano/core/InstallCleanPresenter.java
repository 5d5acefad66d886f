/*
 * Finds installer APKs of a just-installed package on external storage and offers to delete them
 * in a prompt with an ad. loadData sets the dialog title and collects the matching files and their
 * total size. It closes the dialog when none exist and otherwise hands the files to offerClean.
 * The prompt's callbacks read the presenter's view at tap time, so they do nothing once the view
 * is gone.
 */
package com.jaldano.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.lorvolia.tools.clean.R;
import com.lorvolia.tools.clean.residual.UninstallCleanPromptView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * After an install: offers to delete that package's installer APKs left on external storage.
 */
public class InstallCleanPresenter extends BasePresenter<InstallCleanView> {

    public InstallCleanPresenter(InstallCleanView view) {
        super(view);
    }

    public void loadData(String packageName) {
        Context context = mView.getActivity();
        PackageManager pm = context.getPackageManager();
        try {
            // Uses the app label when the package resolves; any failure, such as an unknown
            // package, falls back to the package name.
            mView.setDialogTitleTextViewValue(String.valueOf(
                    pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0))));
        } catch (Exception e) {
            mView.setDialogTitleTextViewValue(packageName);
        }
        final List<File> apks = findApks(pm, packageName);
        // Nothing to clean, so no prompt is shown.
        if (apks.isEmpty()) {
            mView.closeDialog();
            return;
        }
        long size = 0;
        for (File apk : apks) {
            // Sum in bytes; for example, files of 2 MB and 3 MB give 5242880 bytes, shown as
            // 5.0MB.
            size += apk.length();
        }
        offerClean(this, context.getString(R.string.install_clean_content, apks.size(),
                SizeFormatter.formatSize(size).toString()), apks);
    }

    /**
     * Adds the prompt with the ad: cancel closes the dialog, clean (or its countdown) deletes the
     * files and closes it.
     */
    static void offerClean(final BasePresenter<? extends InstallCleanView> presenter, String html,
                           final List<File> files) {
        // The view is read once here to build the prompt; the callbacks read presenter.mView again
        // instead.
        InstallCleanView view = presenter.mView;
        UninstallCleanPromptView prompt = new UninstallCleanPromptView(view.getActivity());
        prompt.setContentTextViewHTMLValue(html);
        prompt.setListener(new UninstallCleanPromptView.PromptListener() {
            @Override
            public void onCancel() {
                if (presenter.mView != null) {
                    presenter.mView.closeDialog();
                }
            }

            @Override
            public void onClean() {
                // A dialog already closing (or destroyed) keeps the files when the countdown ends.
                if (presenter.mView == null || presenter.mView.getActivity().isFinishing()) {
                    return;
                }
                for (File file : files) {
                    FileUtils.delete(file);
                }
                presenter.mView.closeDialog();
            }
        });
        view.addView(prompt);
        // The ad area is shown only when AdLoader.show returns true.
        view.setAdVisibility(AdLoader.show(view.getAdLayout()));
    }

    /**
     * APK files on external storage that hold the package, read from the archive or, where it
     * can't be read, named after it.
     */
    static List<File> findApks(final PackageManager pm, final String packageName) {
        final List<File> apks = new ArrayList<>();
        // This also keeps an empty name from matching every unreadable APK through contains.
        if (TextUtils.isEmpty(packageName)) {
            return apks;
        }
        FileUtils.walk(Environment.getExternalStorageDirectory(), file -> {
            // Locale.US keeps the lowercasing, and so the .apk match, the same in every device
            // locale.
            if (!file.getName().toLowerCase(java.util.Locale.US).endsWith(".apk")) {
                return;
            }
            PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);
            // A readable archive must name the package exactly; only an unreadable one falls back
            // to a file name that contains the package name.
            if (info != null ? packageName.equals(info.packageName)
                    : file.getName().contains(packageName)) {
                apks.add(file);
            }
        });
        return apks;
    }
}
