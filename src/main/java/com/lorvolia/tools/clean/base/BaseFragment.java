/*
 * Mirrors the activity base for fragments: onCreateView inflates, binds, creates the presenter and
 * then calls initView with the root and initData. All of this happens before the view is returned,
 * so getView() is still null inside both hooks.
 */
package com.lorvolia.tools.clean.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldano.core.BasePresenter;

/**
 * Base fragment: inflates the layout, binds the views, creates the presenter, then runs initView
 * and initData.
 */
public abstract class BaseFragment<P extends BasePresenter, V> extends Fragment {
    public P mPresenter;
    public Unbinder mUnbinder;

    public abstract int initLayoutId();

    public abstract void initView(View view);

    public abstract void initData();

    public abstract P initPresenter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(initLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // Runs on every new view, so a fragment coming back from the back stack gets a new
        // presenter.
        mPresenter = initPresenter();
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding here rather than in onDestroy matches the view's lifetime: a fragment on the
        // back stack loses its views but survives, and the next onCreateView binds again.
        mUnbinder.unbind();
    }
}
