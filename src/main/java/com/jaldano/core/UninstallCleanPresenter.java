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
                for (String path : info.getPaths()) {
                    FileUtils.delete(new File(path));
                }
                if (mView != null) {
                    mView.closeDialog();
                }
            }
        });
        mView.addView(prompt);
        mView.setAdVisibility(AdLoader.show(mView.getAdLayout()));
    }
}
