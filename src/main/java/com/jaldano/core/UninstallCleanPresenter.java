package com.jaldano.core;

import android.content.Context;

import com.lorvolia.tools.clean.R;
import com.lorvolia.tools.clean.residual.UninstallCleanPromptView;

import java.io.File;

/**
 * After an uninstall: offers to delete what the app left behind.
 */
public class UninstallCleanPresenter extends BasePresenter<UninstallCleanView> {

    public UninstallCleanPresenter(UninstallCleanView view) {
        super(view);
    }

    public void loadData(final CleanDataInfo info) {
        if (mView == null || info == null) {
            return;
        }
        Context context = mView.getActivity();
        mView.setDialogTitleTextViewValue(info.getAppName());
        UninstallCleanPromptView prompt = new UninstallCleanPromptView(context);
        prompt.setContentTextViewHTMLValue(context.getString(R.string.uninstall_clean_content,
                info.getAppName(), SizeFormatter.formatSize(info.getSize()).toString()));
        prompt.setListener(new UninstallCleanPromptView.PromptListener() {
            @Override
            public void onCancel() {
                if (mView != null) {
                    mView.closeDialog();
                }
            }

            @Override
            public void onClean() {
                // A dialog already closing (or destroyed) keeps the files when the countdown ends.
                if (mView == null || mView.getActivity().isFinishing()) {
                    return;
                }
                for (String path : info.getPaths()) {
                    FileUtils.delete(new File(path));
                }
                mView.closeDialog();
            }
        });
        mView.addView(prompt);
        mView.setAdVisibility(AdLoader.show(mView.getAdLayout()));
    }
}
