/*
 * Finds each of HomeFragment's required views in the inflated source, casts it and stores it in
 * the fragment's field. It wires the clickable views to one shared listener that calls
 * target.onViewClicked with the tapped view. It keeps its own references to those clickable views
 * so that unbind can detach every listener and then null both the fragment's fields and its own.
 * The constructor is meant for the UI thread and needs a fully inflated layout, and unbind may run
 * only once.
 */
package com.lorvolia.tools.clean.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorvolia.tools.clean.R;
import com.lorvolia.tools.clean.widget.HeaderView;
import com.lorvolia.tools.clean.widget.RiseNumberTextView;
import com.jaldano.core.ButterKnifeUtils;
import com.jaldano.core.DebouncingClickListener;

/**
 * Binds HomeFragment's views and routes the clicks of the clean button and the function views to
 * onViewClicked.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  public HomeFragment target;

  /**
   * These references exist so unbind can reach every view that got a click listener, including the
   * ones the fragment keeps no field for.
   */
  public View tvToCleanView;

  public View tvBaseFun1View;

  public View tvBaseFun2View;

  public View tvBaseFun3View;

  public View tvBaseFun4View;

  /**
   * The picture, video and voice views are click targets only; the fragment holds no field for
   * them, so this binding is their only holder.
   */
  public View homeFunPicView;

  public View homeFunVideoView;

  public View homeFunVoiceView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener, so the same lookup can be cast
    // for the field and also kept for unbind.
    View view;
    // One listener serves every clickable view; taps go through DebouncingClickListener first.
    DebouncingClickListener clickListener = new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    };
    // Plain fields are looked up and cast in one call and get no listener.
    target.ivRubbishAnim = ButterKnifeUtils.findRequiredViewAsType(source, R.id.iv_rubbish_anim, "field 'ivRubbishAnim'", ImageView.class);
    target.tvRubbishSize = ButterKnifeUtils.findRequiredViewAsType(source, R.id.tv_rubbish_size, "field 'tvRubbishSize'", RiseNumberTextView.class);
    target.tvRubbishSizeLabel = ButterKnifeUtils.findRequiredViewAsType(source, R.id.tv_rubbish_size_label, "field 'tvRubbishSizeLabel'", TextView.class);
    target.layoutRubbishContent = ButterKnifeUtils.findRequiredViewAsType(source, R.id.layout_rubbish_content, "field 'layoutRubbishContent'", RelativeLayout.class);
    // Views that are both fields and click targets are first found as plain Views, so one
    // reference can serve the cast, the kept copy and the listener.
    view = ButterKnifeUtils.findRequiredView(source, R.id.tv_to_clean, "field 'tvToClean' and method 'onViewClicked'");
    target.tvToClean = ButterKnifeUtils.castView(view, R.id.tv_to_clean, "field 'tvToClean'", TextView.class);
    tvToCleanView = view;
    // onViewClicked receives the tapped view, so one method serves all eight click targets.
    view.setOnClickListener(clickListener);
    target.layoutTheme = ButterKnifeUtils.findRequiredViewAsType(source, R.id.layout_theme, "field 'layoutTheme'", LinearLayout.class);
    target.rvFun = ButterKnifeUtils.findRequiredViewAsType(source, R.id.rv_fun, "field 'rvFun'", RecyclerView.class);
    target.layoutUsedStorage = ButterKnifeUtils.findRequiredViewAsType(source, R.id.layout_used_storage, "field 'layoutUsedStorage'", LinearLayout.class);
    target.layoutUsedMemory = ButterKnifeUtils.findRequiredViewAsType(source, R.id.layout_used_memory, "field 'layoutUsedMemory'", LinearLayout.class);
    target.ivArrow = ButterKnifeUtils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    view = ButterKnifeUtils.findRequiredView(source, R.id.tv_base_fun_1, "field 'tvBaseFun1' and method 'onViewClicked'");
    target.tvBaseFun1 = ButterKnifeUtils.castView(view, R.id.tv_base_fun_1, "field 'tvBaseFun1'", TextView.class);
    tvBaseFun1View = view;
    view.setOnClickListener(clickListener);
    view = ButterKnifeUtils.findRequiredView(source, R.id.tv_base_fun_2, "field 'tvBaseFun2' and method 'onViewClicked'");
    target.tvBaseFun2 = ButterKnifeUtils.castView(view, R.id.tv_base_fun_2, "field 'tvBaseFun2'", TextView.class);
    tvBaseFun2View = view;
    view.setOnClickListener(clickListener);
    view = ButterKnifeUtils.findRequiredView(source, R.id.tv_base_fun_3, "field 'tvBaseFun3' and method 'onViewClicked'");
    target.tvBaseFun3 = ButterKnifeUtils.castView(view, R.id.tv_base_fun_3, "field 'tvBaseFun3'", TextView.class);
    tvBaseFun3View = view;
    view.setOnClickListener(clickListener);
    view = ButterKnifeUtils.findRequiredView(source, R.id.tv_base_fun_4, "field 'tvBaseFun4' and method 'onViewClicked'");
    target.tvBaseFun4 = ButterKnifeUtils.castView(view, R.id.tv_base_fun_4, "field 'tvBaseFun4'", TextView.class);
    tvBaseFun4View = view;
    view.setOnClickListener(clickListener);
    // headerView is bound as a field only; taps on it are not routed to onViewClicked.
    target.headerView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.home_header, "field 'headerView'", HeaderView.class);
    // These three ids are bound for clicks alone, so the description names only the method.
    view = ButterKnifeUtils.findRequiredView(source, R.id.tv_home_fun_pic, "method 'onViewClicked'");
    homeFunPicView = view;
    view.setOnClickListener(clickListener);
    view = ButterKnifeUtils.findRequiredView(source, R.id.tv_home_fun_video, "method 'onViewClicked'");
    homeFunVideoView = view;
    view.setOnClickListener(clickListener);
    view = ButterKnifeUtils.findRequiredView(source, R.id.tv_home_fun_voice, "method 'onViewClicked'");
    homeFunVoiceView = view;
    view.setOnClickListener(clickListener);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // The target is cleared first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves the fragment with no view references once BaseFragment's
    // onDestroyView unbinds.
    target.ivRubbishAnim = null;
    target.tvRubbishSize = null;
    target.tvRubbishSizeLabel = null;
    target.layoutRubbishContent = null;
    target.tvToClean = null;
    target.layoutTheme = null;
    target.rvFun = null;
    target.layoutUsedStorage = null;
    target.layoutUsedMemory = null;
    target.ivArrow = null;
    target.tvBaseFun1 = null;
    target.tvBaseFun2 = null;
    target.tvBaseFun3 = null;
    target.tvBaseFun4 = null;
    target.headerView = null;

    // Each listener is removed before its reference is dropped: the listener captures target, so a
    // view that outlived the binding would otherwise keep calling the fragment.
    tvToCleanView.setOnClickListener(null);
    tvToCleanView = null;
    tvBaseFun1View.setOnClickListener(null);
    tvBaseFun1View = null;
    tvBaseFun2View.setOnClickListener(null);
    tvBaseFun2View = null;
    tvBaseFun3View.setOnClickListener(null);
    tvBaseFun3View = null;
    tvBaseFun4View.setOnClickListener(null);
    tvBaseFun4View = null;
    homeFunPicView.setOnClickListener(null);
    homeFunPicView = null;
    homeFunVideoView.setOnClickListener(null);
    homeFunVideoView = null;
    homeFunVoiceView.setOnClickListener(null);
    homeFunVoiceView = null;
  }
}
