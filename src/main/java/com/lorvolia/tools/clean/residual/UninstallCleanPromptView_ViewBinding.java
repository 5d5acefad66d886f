/*
 * Binds the prompt's content text and two buttons and sends cancel and clean clicks to
 * onClickCancelTextView and onClickCleanTextView; unbind undoes both.
 * BaseFrameLayout.setContentView binds with the view as both target and source, as the
 * one-argument constructor here also does.
 */
package com.lorvolia.tools.clean.residual;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorvolia.tools.clean.R;
import com.jaldano.core.ButterKnifeUtils;
import com.jaldano.core.DebouncingClickListener;

public class UninstallCleanPromptView_ViewBinding implements Unbinder {
  public UninstallCleanPromptView target;

  public View cancelClickView;

  public View cleanClickView;

  @UiThread
  public UninstallCleanPromptView_ViewBinding(UninstallCleanPromptView target) {
    this(target, target);
  }

  @UiThread
  public UninstallCleanPromptView_ViewBinding(final UninstallCleanPromptView target, View source) {
    this.target = target;

    View view;
    target.mContentTextView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.mContentTextView, "field 'mContentTextView'", TextView.class);
    view = ButterKnifeUtils.findRequiredView(source, R.id.mCancelTextView, "field 'mCancelTextView' and method 'onClickCancelTextView'");
    target.mCancelTextView = ButterKnifeUtils.castView(view, R.id.mCancelTextView, "field 'mCancelTextView'", Button.class);
    // The click views are kept so that unbind can detach their listeners after the fields are
    // nulled.
    cancelClickView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickCancelTextView();
      }
    });
    view = ButterKnifeUtils.findRequiredView(source, R.id.mCleanTextView, "field 'mCleanTextView' and method 'onClickCleanTextView'");
    target.mCleanTextView = ButterKnifeUtils.castView(view, R.id.mCleanTextView, "field 'mCleanTextView'", Button.class);
    cleanClickView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickCleanTextView();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UninstallCleanPromptView target = this.target;
    // Unbinding twice throws here; BaseFrameLayout.onDetachedFromWindow catches and prints this,
    // so a prompt detached a second time does not crash.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentTextView = null;
    target.mCancelTextView = null;
    target.mCleanTextView = null;

    // Removing the listeners stops a late click from calling into a prompt whose fields are
    // already null.
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
    cleanClickView.setOnClickListener(null);
    cleanClickView = null;
  }
}
