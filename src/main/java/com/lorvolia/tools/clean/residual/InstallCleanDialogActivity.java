/*
 * Dialog-styled activity that shows install-cleanup content for one package. InstallCleanPresenter
 * drives it through the InstallCleanView callbacks: setting the title, adding or removing views in
 * mDialogLinearLayout, and showing the ad area or closing. initData hands the packageName extra to
 * the presenter, and onPause and onDestroy forward to it. Every close path ends in finish(): the
 * close icon, the back key, a tap on the outer layout, closeDialog and setAdVisibility(false).
 */
package com.lorvolia.tools.clean.residual;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvolia.tools.clean.R;
import com.lorvolia.tools.clean.base.BaseActivity;
import com.jaldano.core.InstallCleanPresenter;
import com.jaldano.core.InstallCleanView;

public class InstallCleanDialogActivity extends BaseActivity<InstallCleanPresenter, InstallCleanView> implements InstallCleanView {

    @BindView(R.id.mBaseLinearLayout)
    public LinearLayout mBaseLinearLayout;
    @BindView(R.id.close)
    public ImageView closeImageView;
    @BindView(R.id.mDialogLinearLayout)
    public LinearLayout mDialogLinearLayout;
    @BindView(R.id.mDialogTitleTextView)
    public TextView mDialogTitleTextView;
    @BindView(R.id.layout_ad_content)
    public LinearLayout mLayoutAdContent;
    @BindView(R.id.layout_ad)
    public RelativeLayout mLayoutAd;

    public Handler mHandler = new Handler(Looper.getMainLooper());


    @Override
    public InstallCleanPresenter initPresenter() {
        return new InstallCleanPresenter(this);
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_dialog;
    }

    @Override
    public void initData() {
        // A missing extra gives null, which is still passed on to loadData.
        String packageName = getIntent().getStringExtra("packageName");
        mDialogTitleTextView.setTextSize(15);
        if(mPresenter != null){
            mPresenter.loadData(packageName);
        } else {
            closeDialog();
        }
    }

    @Override
    public void initView() {
        overridePendingTransition(0, R.anim.page_in);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setAdVisibility(boolean isVisible) {
        // True only reveals the ad content container; false is treated as nothing to show and
        // finishes the activity.
        if(isVisible){
            mLayoutAdContent.setVisibility(View.VISIBLE);
        }else{
            closeDialog();
        }
    }

    @Override
    public void setDialogTitleTextViewValue(String value) {
        if(mDialogTitleTextView != null){
            mDialogTitleTextView.setText(value);
        }
    }

    @Override
    public void closeDialog(){
        closeActivity();
    }

    private void closeActivity(){
        finish();
    }

    @OnClick(R.id.mBaseLinearLayout)
    public void onClickBaseLinearLayout(){
        closeActivity();
    }

    @Override
    public void removeView(View view) {
        if (view != null && view.getParent() != null) {
            mDialogLinearLayout.removeView(view);
        }
    }

    @Override
    public synchronized void addView(View view) {
        try {
            // Only parentless views are added, because ViewGroup.addView throws for a view that
            // already has a parent; the catch keeps any other failure from crashing the dialog.
            if (view != null && view.getParent() == null) {
                mDialogLinearLayout.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending callback and message on the main-looper handler, so none of them
        // runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
        mPresenter.destroy();
    }

    @Override
    public ViewGroup getAdLayout() {
        return mLayoutAd;
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.pause();
    }
}
