/*
 * Fixes the order of screen setup: layout first, then ButterKnife binding, then presenter
 * creation, then initView and initData. Subclasses can therefore use bound views and mPresenter in
 * both hooks.
 */
package com.lorvolia.tools.clean.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldano.core.BasePresenter;

/**
 * Base screen: sets the layout, binds the views, creates the presenter, then runs initView and
 * initData.
 */
public abstract class BaseActivity<P extends BasePresenter, V> extends FragmentActivity {
    public P mPresenter;
    public Unbinder mUnbinder;

    public abstract P initPresenter();

    public abstract int initLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayoutId());
        // Binding needs the content view to be set first; the returned Unbinder is kept for
        // onDestroy.
        mUnbinder = ButterKnife.bind(this);
        mPresenter = initPresenter();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unbinding, the bound view fields are cleared, so code that runs after onDestroy
        // must not touch them.
        mUnbinder.unbind();
    }

    public void setStatusBar(int colorRes) {
        // Status-bar colour can be set only from Lollipop; older versions keep the theme's colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
        }
    }
}
