/*
 * Binds InstallCleanDialogActivity's annotated fields to views found under a source view and
 * routes clicks on mBaseLinearLayout to onClickBaseLinearLayout; unbind reverses all of it. The
 * one-argument constructor searches the window's decor view, so the activity's layout must already
 * be inflated when it runs. Every field is assigned from a required lookup, with a description
 * naming the field passed along.
 */
package com.lorvolia.tools.clean.residual;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorvolia.tools.clean.R;
import com.jaldano.core.ButterKnifeUtils;
import com.jaldano.core.DebouncingClickListener;

public class InstallCleanDialogActivity_ViewBinding implements Unbinder {
  public InstallCleanDialogActivity target;

  public View baseLinearLayoutView;

  @UiThread
  public InstallCleanDialogActivity_ViewBinding(InstallCleanDialogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InstallCleanDialogActivity_ViewBinding(final InstallCleanDialogActivity target,
      View source) {
    this.target = target;

    View view;
    view = ButterKnifeUtils.findRequiredView(source, R.id.mBaseLinearLayout, "field 'mBaseLinearLayout' and method 'onClickBaseLinearLayout'");
    target.mBaseLinearLayout = ButterKnifeUtils.castView(view, R.id.mBaseLinearLayout, "field 'mBaseLinearLayout'", LinearLayout.class);
    // The clickable view is kept apart from the target field so that unbind can still detach its
    // listener after the target's fields are nulled.
    baseLinearLayoutView = view;
    // This listener is the wiring behind the @OnClick on onClickBaseLinearLayout; the close icon's
    // listener is set separately by the activity in initView.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickBaseLinearLayout();
      }
    });
    target.closeImageView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.close, "field 'closeImageView'", ImageView.class);
    target.mDialogLinearLayout = ButterKnifeUtils.findRequiredViewAsType(source, R.id.mDialogLinearLayout, "field 'mDialogLinearLayout'", LinearLayout.class);
    target.mDialogTitleTextView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.mDialogTitleTextView, "field 'mDialogTitleTextView'", TextView.class);
    target.mLayoutAdContent = ButterKnifeUtils.findRequiredViewAsType(source, R.id.layout_ad_content, "field 'mLayoutAdContent'", LinearLayout.class);
    target.mLayoutAd = ButterKnifeUtils.findRequiredViewAsType(source, R.id.layout_ad, "field 'mLayoutAd'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InstallCleanDialogActivity target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity's views be released; any code reading them after unbind
    // sees null, which is why the activity null-checks mDialogTitleTextView.
    target.mBaseLinearLayout = null;
    target.closeImageView = null;
    target.mDialogLinearLayout = null;
    target.mDialogTitleTextView = null;
    target.mLayoutAdContent = null;
    target.mLayoutAd = null;

    baseLinearLayoutView.setOnClickListener(null);
    baseLinearLayoutView = null;
  }
}
