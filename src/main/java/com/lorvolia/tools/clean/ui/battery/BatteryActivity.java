/*
 * Runs the battery screen. On open it either scans or, when the launching intent marks the device
 * as already at its best state, goes straight to the cleaning animation. A scan is started through
 * the presenter; refreshBatteryLevel drives the gauge animation, whose callback reveals the result
 * layout and counts the number up, while refreshApps fills a selectable list. Pressing the saver
 * button plays the clean animation, and its end, or a matching sticky ResultEvent from the bus,
 * opens the result screen and closes this one. The bestState and isCleaning flags, set in initData
 * and startClean, gate what the scan callbacks may still change.
 */
package com.lorvolia.tools.clean.ui.battery;

import android.animation.Animator;
import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvolia.tools.clean.R;
import com.lorvolia.tools.clean.activity.CleanResultActivity;
import com.lorvolia.tools.clean.base.BaseActivity;
import com.lorvolia.tools.clean.ui.home.HomeFragment;
import com.lorvolia.tools.clean.widget.BSView;
import com.lorvolia.tools.clean.widget.HeaderView;
import com.lorvolia.tools.clean.widget.PWheel;
import com.lorvolia.tools.clean.widget.RiseNumberTextView;
import com.jaldano.core.ActivityEvent;
import com.jaldano.core.AnimationCallback;
import com.jaldano.core.AnimationEvent;
import com.jaldano.core.AppInfo;
import com.jaldano.core.BatteryAppAdapter;
import com.jaldano.core.BatteryPresenter;
import com.jaldano.core.BatteryView;
import com.jaldano.core.EventTracker;
import com.jaldano.core.ResultEvent;
import com.jaldano.core.ScanManager;
import com.jaldano.core.SourceResolver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class BatteryActivity extends BaseActivity<BatteryPresenter, BatteryView>
        implements BatteryView, View.OnClickListener {
    public static final String TAG = BatteryActivity.class.getSimpleName();

    @BindView(R.id.header_battery)
    public HeaderView headerView;

    @BindView(R.id.layout_battery)
    public RelativeLayout layoutBattery;
    @BindView(R.id.tv_battery_power)
    public RiseNumberTextView tvBatteryPower;
    @BindView(R.id.tv_battery_power_label)
    public TextView tvBatteryPowerLabel;
    @BindView(R.id.iv_group_top_all)
    public ImageView ivGroupTopAll;
    @BindView(R.id.rv_battery)
    public RecyclerView rvBattery;
    @BindView(R.id.btn_battery_saver)
    public Button btnBatterySaver;

    @BindView(R.id.lav_battery_scan)
    public RelativeLayout lavBatteryScan;
    @BindView(R.id.bsv_scan)
    public BSView bsvScan;
    @BindView(R.id.lav_battery_clean)
    public LottieAnimationView lavBatteryClean;
    @BindView(R.id.v_battery_theme)
    public View vTheme;

    @BindView(R.id.pw_battery_loading)
    public PWheel pwLoading;

    public BatteryAppAdapter adapter;
    /**
     * Level from the latest refreshBatteryLevel, widened from int and read by updateTheme.
     */
    public double batteryPower = 0;
    /**
     * Toggled only by the header select-all icon; taps on single rows change the adapter but never
     * this flag.
     */
    public boolean allSelected = false;
    /**
     * Set when cleaning starts so later level reports no longer restart the gauge animation;
     * initData clears it on each open.
     */
    public boolean isCleaning = false;
    /**
     * Read from the intent in initData; when true the scan is skipped, and the gauge callback and
     * the battery manager reset are bypassed.
     */
    public boolean bestState = false;

    @Override
    public BatteryPresenter initPresenter() {
        return new BatteryPresenter(this);
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_battery;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onBackPressed or, failing that, in onDestroy, so
        // sticky ResultEvents can reach onEvent while the screen lives.
        EventBus.getDefault().register(this);

        headerView.setTitle(R.string.header_title_battery, this);

        adapter = new BatteryAppAdapter(this);
        rvBattery.setLayoutManager(new LinearLayoutManager(this));
        rvBattery.setItemAnimator(new DefaultItemAnimator());
        rvBattery.setAdapter(adapter);
        // Runs after a row toggles: the header icon follows the adapter's own all-selected state,
        // and the saver button is enabled only while at least one app is picked.
        adapter.setSelectionListener(new BatteryAppAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged() {
                updateSelectAllIcon(adapter.isAllSelected());
                btnBatterySaver.setEnabled(adapter.hasSelection());
            }
        });

        ivGroupTopAll.setOnClickListener(this);
        btnBatterySaver.setOnClickListener(this);
    }

    @Override
    public void initData() {
        isCleaning = false;
        // A missing extra defaults to false, which sends the screen through the scan.
        bestState = getIntent().getBooleanExtra(HomeFragment.EXTRA_IS_BEST_STATE, false);
        if (bestState) {
            startClean();
        } else {
            startScan();
        }
    }

    @Override
    public void refreshBatteryLevel(int batteryLevel) {
        // Ignored once cleaning has begun, so a late level report cannot bring the gauge back over
        // the clean screen, and ignored while finishing.
        if (isCleaning || getActivity().isFinishing()) return;
        //设置本次电池信息
        batteryPower = batteryLevel;
        // The callback keeps the level so it can count the number up once the gauge animation
        // ends.
        bsvScan.startAnimation(batteryLevel, false, new BatteryScanCallback(this, batteryLevel));
    }

    @Override
    public void refreshApps(List<AppInfo> appInfos) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        pwLoading.setVisibility(View.GONE);
        rvBattery.setVisibility(View.VISIBLE);

        // Replaces the list data and then replays the slide-in animation for the new rows.
        adapter.setData(appInfos);
        animateList();
    }

    @Override
    public void onBackPressed() {
        // Tells bus listeners this screen is closing, stops both animations and leaves the bus
        // before the normal back handling.
        EventBus.getDefault().post(new ActivityEvent(1, TAG));
        if (bsvScan != null) {
            bsvScan.reset();
        }
        if (lavBatteryClean != null && lavBatteryClean.isAnimating()) {
            lavBatteryClean.cancelAnimation();
        }
        EventBus.getDefault().unregister(this);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // A screen closed without back, e.g. on rotation or a system finish, leaves the bus too,
        // and drops the scan animation and the app list still on their way.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        bsvScan.reset();
        mPresenter.destroy();
        super.onDestroy();
    }

    /**
     * Sticky, so a result posted before this screen registered is still delivered, on the main
     * thread, as soon as it registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ResultEvent event) {
        if (isFinishing()) return;

        int status = event.getResultCode();
        // Events for other screens return here and stay sticky for their own subscribers.
        if (!TAG.equals(event.getTag())) return;
        // Result codes 0, 2, 3 and -1 open the result page; any other code is only consumed.
        if (status == 0 ||
                3 == status ||
                2 == status ||
                -1 == status) {
            openResultPage();
        }

        // Removing the event keeps it from being delivered again when a subscriber registers
        // later.
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void updateSelectAllIcon(boolean selectAll) {
        if (selectAll) {
            ivGroupTopAll.setImageResource(R.drawable.check);
        } else {
            ivGroupTopAll.setImageResource(R.drawable.uncheck);
        }
    }

    /**
     * Reached from initData in best state or from the saver button; hides both the gauge and the
     * result layout so only the clean animation shows.
     */
    private void startClean() {
        isCleaning = true;
        lavBatteryScan.setVisibility(View.GONE);
        layoutBattery.setVisibility(View.GONE);
        lavBatteryClean.setVisibility(View.VISIBLE);
        playCleanAnimation();
    }

    private void startScan() {
        lavBatteryScan.setVisibility(View.VISIBLE);
        layoutBattery.setVisibility(View.GONE);
        pwLoading.setVisibility(View.VISIBLE);
        rvBattery.setVisibility(View.GONE);
        // The wheel stays and the list stays hidden until refreshApps swaps them.
        mPresenter.scan();
    }

    private void playCleanAnimation() {
        // The animation and its images are read from the bat folder in the app assets.
        lavBatteryClean.setAnimation("bat/data.json");
        lavBatteryClean.setImageAssetsFolder("bat/images/");
        lavBatteryClean.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The best-state path skipped the scan, so only a scanned run resets the battery
                // manager held by ScanManager.
                if (!bestState) {
                    ScanManager.getInstance(BatteryActivity.this).getBatteryManager().reset();
                }
                openResultPage();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        setStatusBar(R.color.danger_status_bar);
        lavBatteryClean.playAnimation();
    }

    private void animateList() {
        // A layout animation applies to the children laid out next, so scheduling it right after
        // setData slides the new rows in from the right.
        rvBattery.setLayoutAnimation(
                AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_from_right));
        rvBattery.scheduleLayoutAnimation();
    }

    /**
     * Picks the label by bestState, reports the visit with the resolved entry source, starts the
     * result screen and then closes this one through onBackPressed, which also leaves the bus and
     * stops the animations.
     */
    private void openResultPage() {
        String label;
        if (bestState) {
            label = getResources().getString(R.string.label_base_state);
        } else {
            label = getResources().getString(R.string.label_battery_result);
        }
        String where = SourceResolver.resolve(getIntent().getStringExtra(HomeFragment.EXTRA_WHERE_ENTER), TAG);
        EventTracker.report(this, 106015, where);
        CleanResultActivity.startActivity(this,
                R.string.header_title_battery_result, R.drawable.battery_item, label);
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_battery_saver) {
            startClean();
        } else if (view.getId() == R.id.header_left) {
            onBackPressed();
        } else if (view.getId() == R.id.iv_group_top_all) {
            // The flag flips whatever the adapter's current state is, and the saver button is
            // enabled exactly when the flag is now true.
            allSelected = !allSelected;
            updateSelectAllIcon(allSelected);
            adapter.selectAll(allSelected);
            btnBatterySaver.setEnabled(allSelected);
        }
    }

    private void updateTheme() {
        if (vTheme == null || tvBatteryPowerLabel == null) return;
        // Example: a level of 20 takes the first branch with the health background and label; 21
        // or more takes the danger pair.
        if (batteryPower < 21.0) {
            vTheme.setBackground(getResources().getDrawable(R.drawable.health_theme_bg));
            tvBatteryPowerLabel.setText(R.string.health_battery_label);
        } else {
            vTheme.setBackground(getResources().getDrawable(R.drawable.danger_theme_bg));
            tvBatteryPowerLabel.setText(R.string.danger_battery_label);
        }
    }

    /**
     * Static, so it reaches the activity only through its own field; runs when the gauge animation
     * started in refreshBatteryLevel ends.
     */
    private static class BatteryScanCallback extends AnimationCallback {
        private final BatteryActivity activity;
        private final int power;

        BatteryScanCallback(BatteryActivity activity, int power) {
            this.activity = activity;
            this.power = power;
        }

        @Override
        public void onAnimationFinish(AnimationEvent event) {
            super.onAnimationFinish(event);
            if (activity.getActivity() == null || activity.getActivity().isFinishing()) return;
            // In best state the clean animation owns the screen, so the result layout is left
            // hidden.
            if (activity.bestState) return;
            activity.updateTheme();
            activity.lavBatteryScan.setVisibility(View.GONE);
            activity.layoutBattery.setVisibility(View.VISIBLE);
            // The list may have been filled while the gauge ran, so the icon and the button are
            // synced from the adapter here.
            activity.updateSelectAllIcon(activity.adapter.isAllSelected());
            activity.btnBatterySaver.setEnabled(activity.adapter.hasSelection());
            // Counts the large number from 0 up to the reported level, for example 0 to 76; the
            // listener then writes the final value.
            activity.tvBatteryPower.startRise(0, power, new NumberRiseListener(this));
        }
    }

    /**
     * Reaches the activity through the scan callback it holds and shows the level it is given.
     */
    private static class NumberRiseListener implements RiseNumberTextView.RiseListener {
        private final BatteryScanCallback scanCallback;

        NumberRiseListener(BatteryScanCallback scanCallback) {
            this.scanCallback = scanCallback;
        }

        @Override
        public void onFinish(float value) {
            if (scanCallback.activity.getActivity() == null ||
                    scanCallback.activity.getActivity().isFinishing()) return;
            TextView view = scanCallback.activity.tvBatteryPower;
            if (view == null) return;
            // Writes the final value as a whole number, so 75.6 shows as 76.
            view.setText(String.valueOf(Math.round(value)));
        }

        @Override
        public void onUpdate(float value, float fraction) {

        }
    }
}
