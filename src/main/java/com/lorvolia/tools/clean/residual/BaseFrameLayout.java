/*
 * Base for frame-layout views that build themselves during construction. Every constructor chains
 * to the three-argument one, which stores the context, attributes and style and then calls
 * initLayout, initData and initListener in that order. A subclass inflates and binds its views
 * through setContentView from initLayout, so initData can already use the bound views. The binding
 * is released when the view leaves the window.
 */
package com.lorvolia.tools.clean.residual;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFrameLayout extends FrameLayout {
    public Context mContext;
    public AttributeSet mAttrs;
    public int mDefStyleAttr;
    public Unbinder mUnbinder;

    public BaseFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public BaseFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * These hooks run inside the superclass constructor, before subclass field initializers; a
     * subclass field with an explicit initializer would overwrite whatever a hook stored in it.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        mAttrs = attrs;
        mDefStyleAttr = defStyleAttr;
        initLayout();
        initData();
        initListener();
    }

    public abstract void initLayout();
    public abstract void initData();
    public abstract void initListener();


    public void setContentView(@LayoutRes int layoutResID) {
        if (mContext == null) {
            return;
        }
        LayoutInflater.from(mContext).inflate(layoutResID, this);
        mUnbinder = ButterKnife.bind(this, this);
    }

    @Override
    public void onDetachedFromWindow() {
        // The catch also absorbs a null mUnbinder when setContentView never bound, and a repeated
        // unbind, which the binding classes reject with IllegalStateException.
        try {
            mUnbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }
}
