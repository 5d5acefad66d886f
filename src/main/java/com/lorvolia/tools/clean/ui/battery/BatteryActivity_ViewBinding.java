/*
 * Wires the annotated view fields of BatteryActivity to the views with matching ids under a root
 * view, and clears them again. Construction looks up each view through ButterKnifeUtils and stores
 * it straight into the activity's public fields; unbind nulls the same twelve fields and drops the
 * target. The views must already be in the tree under the root when the binding is built.
 */
package com.lorvolia.tools.clean.ui.battery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvolia.tools.clean.R;
import com.lorvolia.tools.clean.widget.BSView;
import com.lorvolia.tools.clean.widget.HeaderView;
import com.lorvolia.tools.clean.widget.PWheel;
import com.lorvolia.tools.clean.widget.RiseNumberTextView;
import com.jaldano.core.ButterKnifeUtils;

public class BatteryActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  public BatteryActivity target;

  @UiThread
  public BatteryActivity_ViewBinding(BatteryActivity target) {
    // Uses the window's decor view as root, so each id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BatteryActivity_ViewBinding(BatteryActivity target, View source) {
    this.target = target;

    target.headerView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.header_battery, "field 'headerView'", HeaderView.class);
    target.lavBatteryScan = ButterKnifeUtils.findRequiredViewAsType(source, R.id.lav_battery_scan, "field 'lavBatteryScan'", RelativeLayout.class);
    target.bsvScan = ButterKnifeUtils.findRequiredViewAsType(source, R.id.bsv_scan, "field 'bsvScan'", BSView.class);
    target.lavBatteryClean = ButterKnifeUtils.findRequiredViewAsType(source, R.id.lav_battery_clean, "field 'lavBatteryClean'", LottieAnimationView.class);
    target.layoutBattery = ButterKnifeUtils.findRequiredViewAsType(source, R.id.layout_battery, "field 'layoutBattery'", RelativeLayout.class);
    // vTheme is declared as a plain View, so it is fetched without a type.
    target.vTheme = ButterKnifeUtils.findRequiredView(source, R.id.v_battery_theme, "field 'vTheme'");
    target.tvBatteryPower = ButterKnifeUtils.findRequiredViewAsType(source, R.id.tv_battery_power, "field 'tvBatteryPower'", RiseNumberTextView.class);
    target.tvBatteryPowerLabel = ButterKnifeUtils.findRequiredViewAsType(source, R.id.tv_battery_power_label, "field 'tvBatteryPowerLabel'", TextView.class);
    target.pwLoading = ButterKnifeUtils.findRequiredViewAsType(source, R.id.pw_battery_loading, "field 'pwLoading'", PWheel.class);
    target.ivGroupTopAll = ButterKnifeUtils.findRequiredViewAsType(source, R.id.iv_group_top_all, "field 'ivGroupTopAll'", ImageView.class);
    target.rvBattery = ButterKnifeUtils.findRequiredViewAsType(source, R.id.rv_battery, "field 'rvBattery'", RecyclerView.class);
    target.btnBatterySaver = ButterKnifeUtils.findRequiredViewAsType(source, R.id.btn_battery_saver, "field 'btnBatterySaver'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BatteryActivity target = this.target;
    // A second unbind fails here, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the bound view fields are nulled; the adapter and the state flags keep their values.
    target.headerView = null;
    target.lavBatteryScan = null;
    target.bsvScan = null;
    target.lavBatteryClean = null;
    target.layoutBattery = null;
    target.vTheme = null;
    target.tvBatteryPower = null;
    target.tvBatteryPowerLabel = null;
    target.pwLoading = null;
    target.ivGroupTopAll = null;
    target.rvBattery = null;
    target.btnBatterySaver = null;
  }
}
