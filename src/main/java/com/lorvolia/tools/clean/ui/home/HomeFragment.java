/*
 * Drives the cleaner's home screen: it shows the rubbish-scan result as a rising number under a
 * healthy or danger theme, optional storage and memory usage rows, and feature shortcuts that open
 * other activities. initView wires the header, usage rows, feature list and any notification
 * intent. initData either starts a rubbish scan through the presenter or first asks for the
 * missing required permissions. Scan and usage results arrive through the HomeView overrides,
 * which share the isHealthy and lastRubbishSize fields and re-run applyTheme. Launchers for the
 * cleaning features check requiredPermissions first, and on refusal they request them with their
 * own code so onRequestPermissionsResult can re-run the matching launcher once all are granted.
 */
package com.lorvolia.tools.clean.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvolia.tools.clean.Application;
import com.lorvolia.tools.clean.R;
import com.lorvolia.tools.clean.activity.AppManagerActivity;
import com.lorvolia.tools.clean.activity.AudioManagerActivity;
import com.lorvolia.tools.clean.activity.MainActivity;
import com.lorvolia.tools.clean.activity.PictureManagerActivity;
import com.lorvolia.tools.clean.activity.ShortVideoActivity;
import com.lorvolia.tools.clean.activity.VideoActivity;
import com.lorvolia.tools.clean.activity.VideoManagerActivity;
import com.lorvolia.tools.clean.base.BaseFragment;
import com.lorvolia.tools.clean.qqclean.CleanQQActivity;
import com.lorvolia.tools.clean.ui.battery.BatteryActivity;
import com.lorvolia.tools.clean.ui.cpu.CpuCoolerActivity;
import com.lorvolia.tools.clean.ui.memory.MemoryActivity;
import com.lorvolia.tools.clean.ui.permissionrepair.PermissionRepairActivity;
import com.lorvolia.tools.clean.ui.residual.ResidualActivity;
import com.lorvolia.tools.clean.ui.rubbish.RubbishActivity;
import com.lorvolia.tools.clean.widget.HeaderView;
import com.lorvolia.tools.clean.widget.RiseNumberTextView;
import com.lorvolia.tools.clean.wxclean.CleanWXActivity;
import com.jaldano.core.FunItem;
import com.jaldano.core.FunAdapter;
import com.jaldano.core.SizeFormatter;
import com.jaldano.core.HomePresenter;
import com.jaldano.core.HomeView;
import com.jaldano.core.UsageStatsUtils;
import com.jaldano.core.PermissionUtils;
import com.jaldano.core.MemoryInfo;
import com.jaldano.core.StorageInfo;
import com.jaldano.core.ThreadUtil;
import com.jaldano.core.EventTracker;
import com.jaldano.core.ScanManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * mPresenter, used throughout and not declared here, is inherited from BaseFragment, and the
 * fragment itself is the HomeView the presenter is built with in initPresenter.
 */
public class HomeFragment extends BaseFragment<HomePresenter, HomeView> implements HomeView {

    /**
     * 是否自动跳转清理
     */
    public static final String EXTRA_IS_AUTO_CLEAN = "IS_AUTO_CLEAN";

    /**
     * 进入清理的来源分析
     */
    public static final String EXTRA_WHERE_ENTER = "WHERE_ENTER";

    /**
     * Boolean extra telling the launched activity whether ScanManager already reports the matching
     * area (rubbish, memory, CPU or battery) as in its best state.
     */
    public static final String EXTRA_IS_BEST_STATE = "IS_BEST_STATE";
    @BindView(R.id.iv_rubbish_anim)
    public ImageView ivRubbishAnim;
    @BindView(R.id.tv_rubbish_size)
    public RiseNumberTextView tvRubbishSize;
    @BindView(R.id.tv_rubbish_size_label)
    public TextView tvRubbishSizeLabel;
    @BindView(R.id.layout_rubbish_content)
    public RelativeLayout layoutRubbishContent;
    @BindView(R.id.tv_to_clean)
    public TextView tvToClean;
    @BindView(R.id.layout_theme)
    public LinearLayout layoutTheme;
    @BindView(R.id.rv_fun)
    public RecyclerView rvFun;
    @BindView(R.id.layout_used_storage)
    public LinearLayout layoutUsedStorage;
    @BindView(R.id.layout_used_memory)
    public LinearLayout layoutUsedMemory;
    /**
     * These six views are not bound by annotation: initView looks them up inside the two usage
     * rows, which share the child ids tv_used, pb_used and tv_used_label.
     */
    public TextView usedStorageText;
    public TextView usedMemoryText;
    public ProgressBar storageProgress;
    public ProgressBar memoryProgress;
    public TextView storageLabel;
    public TextView memoryLabel;
    @BindView(R.id.iv_arrow)
    public ImageView ivArrow;
    @BindView(R.id.tv_base_fun_1)
    public TextView tvBaseFun1;
    @BindView(R.id.tv_base_fun_2)
    public TextView tvBaseFun2;
    @BindView(R.id.tv_base_fun_3)
    public TextView tvBaseFun3;
    @BindView(R.id.tv_base_fun_4)
    public TextView tvBaseFun4;
    @BindView(R.id.home_header)
    public HeaderView headerView;
    public FunAdapter funAdapter;
    public String className = HomeFragment.class.getSimpleName();
    /**
     * 拦截的实际权限所对应的请求code
     */
    public final int requestCodePermission = 10001;
    /**
     * Each code below belongs to exactly one launcher, which uses it when it has to request
     * requiredPermissions, so onRequestPermissionsResult can tell which launcher to re-run after
     * the grant.
     */
    public final int requestCodeRubbish = 10002;
    public final int requestCodeMemory = 10003;
    public final int requestCodeCpu = 10004;
    public final int requestCodeBattery = 10005;
    public final int requestCodeWx = 10006;
    public final int requestCodeQq = 10007;
    public final int requestCodeShortVideo = 10008;
    public final int requestCodeResidual = 10009;

    /**
     * 手机是否健康
     */
    public boolean isHealthy = true;
    /**
     * 上次垃圾的大小，主要用于数字滚动变化
     */
    public float lastRubbishSize = 0f;
    /**
     * The same set gates every permission-checked launcher, and those launchers request it in
     * full, while initData requests only the entries still missing.
     */
    public String[] requiredPermissions = new String[]{Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The arguments are an empty bundle, and nothing here reads them back.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int initLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Sets the slow spinner first. Without all requiredPermissions, it shows the unhealthy
     * not-scanned state and asks only for the missing entries under requestCodePermission; with
     * them, it starts the rubbish scan at once.
     */
    @Override
    public void initData() {
        startAnim(ivRubbishAnim, R.anim.rotate);
        tvRubbishSize.setTextSize(30);
        tvRubbishSizeLabel.setText("");
        if (!PermissionUtils.hasPermissions(getContext(), requiredPermissions)) {
            isHealthy = false;
            tvToClean.setText(R.string.home_label_scan_rubbish);
            tvRubbishSize.setText(R.string.home_label_not_scan);
            applyTheme();

            // Missing entries keep their requiredPermissions order. For example, if only the two
            // storage permissions are missing, READ_PHONE_STATE is left out of the request, which
            // matters for the permissions[0] check in onRequestPermissionsResult.
            List<String> missing = new ArrayList<>();
            for (String p : requiredPermissions) {
                if (!PermissionUtils.hasPermission(getContext(), p)) {
                    missing.add(p);
                }
            }
            String[] missingPermissions = new String[missing.size()];
            missing.toArray(missingPermissions);
            if (missingPermissions.length == 0) {
                return;
            }
            requestPermissions(missingPermissions, requestCodePermission);
        }else{
            mPresenter.scanRubbish();
        }
    }

    /**
     * Called with the inflated view. It binds the extra views, wires click handling, and finally
     * forwards the host activity's intent to turnIntent so a notification launch can route onward.
     */
    @Override
    public void initView(View view) {
        startArrowAnim();
        // Header clicks are routed by view id; only the two animation views act, and any other id
        // falls through the switch.
        headerView.init(R.string.app_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.lottie_animation_view1:
                        EventTracker.onEvent(getContext(), 101021);
                        startVideoActivity();
                        break;
                    case R.id.lottie_animation_view2:
                        EventTracker.onEvent(getContext(), 101020);
                        startPermissionRepairActivity("home");
                        break;
                }
            }
        });

        usedStorageText = layoutUsedStorage.findViewById(R.id.tv_used);
        storageProgress = layoutUsedStorage.findViewById(R.id.pb_used);
        storageLabel = layoutUsedStorage.findViewById(R.id.tv_used_label);

        usedMemoryText = layoutUsedMemory.findViewById(R.id.tv_used);
        memoryProgress = layoutUsedMemory.findViewById(R.id.pb_used);
        memoryLabel = layoutUsedMemory.findViewById(R.id.tv_used_label);

        storageLabel.setText(R.string.used_storage);
        memoryLabel.setText(R.string.used_memory);
        // Both usage rows start hidden and only appear when refreshMemory or refreshStorage fades
        // them in.
        layoutUsedStorage.setVisibility(View.GONE);
        layoutUsedMemory.setVisibility(View.GONE);

        // Items in the scrolling list go through the same handleFunItem routing as the four fixed
        // tiles.
        funAdapter = new FunAdapter(getActivity());
        funAdapter.setOnItemClickListener(new FunAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Activity context, int position, FunItem item) {
                EventTracker.recordClick();
                handleFunItem(item);
            }
        });

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvFun.setLayoutManager(layoutManager);
        rvFun.setItemAnimator(new DefaultItemAnimator());
        rvFun.setAdapter(funAdapter);

        // This reads the intent that started the host activity, not a fragment argument, so
        // getActivity must be non-null here.
        Intent intent = getActivity().getIntent();
        turnIntent(intent);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public HomePresenter initPresenter() {
        return new HomePresenter(this);
    }

    /**
     * Empty arrays, as on a cancelled request, end here, and so does a grant that still leaves any
     * required permission missing. Otherwise the rubbish scan starts for every request code. The
     * code then picks the launcher to re-run, passing the "where" extra of the host activity's
     * intent.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions == null || permissions.length == 0 || grantResults == null
                || grantResults.length == 0) {
            return;
        }
        if(!PermissionUtils.hasPermissions(getContext(),requiredPermissions)){
            return;
        }
        Intent intent = getActivity().getIntent();
        String where = intent.getStringExtra("where");
        mPresenter.scanRubbish();
        if (requestCodePermission == requestCode) {
            // Only the first result is inspected: device info and statistics are set up when
            // READ_PHONE_STATE was the first permission asked for and it was granted.
            if (Manifest.permission.READ_PHONE_STATE.equals(permissions[0])
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Application.getInstance().initDeviceInfo();
                Application.getInstance().initStatistics();
            }
        } else if (requestCodeRubbish == requestCode) {
            startRubbishCleanActivity(where, false, "");
        } else if (requestCodeMemory == requestCode) {
            startMemoryBoostActivity(where, false);
        } else if (requestCodeCpu == requestCode) {
            startCpuCoolerActivity(where, false);
        } else if (requestCodeBattery == requestCode) {
            startBatteryActivity(where);
        } else if (requestCodeQq == requestCode) {
            startCleanQqActivity(where);
        } else if (requestCodeWx == requestCode) {
            startCleanWxActivity(where);
        } else if (requestCodeShortVideo == requestCode) {
            startShortVideoActivity(where);
        } else if (requestCodeResidual == requestCode) {
            startResidualClean();
        }
    }

    /**
     * Runs on every return to the screen. It replays the header animation, replaces the shown scan
     * result with the healthy view if ScanManager reports rubbish at its best, and tries to load
     * usage info.
     */
    @Override
    public void onResume() {
        super.onResume();
        headerView.playAnimation();
        if (ScanManager.getInstance(getContext()).getState().isRubbishBest()) {
            showHealthyState();
        }
        refreshUsageInfo();
    }

    /**
     * One handler serves the clean button, the four fixed tiles and the three media managers, and
     * every click is recorded before routing.
     */
    @OnClick({R.id.tv_to_clean, R.id.tv_base_fun_1, R.id.tv_base_fun_2, R.id.tv_base_fun_3,
            R.id.tv_base_fun_4, R.id.tv_home_fun_pic, R.id.tv_home_fun_video,
            R.id.tv_home_fun_voice})
    public void onViewClicked(View view) {
        EventTracker.recordClick();
        switch (view.getId()) {
            case R.id.tv_to_clean:
                EventTracker.onEvent(getContext(), 101006);
                startRubbishCleanActivity("", false, "");
                break;
            case R.id.tv_base_fun_1:
            case R.id.tv_base_fun_2:
            case R.id.tv_base_fun_3:
            case R.id.tv_base_fun_4:
                // Tiles carry their FunItem as the view tag, set by setBaseFun; a tile without a
                // FunItem tag does nothing when clicked.
                if (view.getTag() instanceof FunItem) {
                    handleFunItem((FunItem) view.getTag());
                }
                break;
            case R.id.tv_home_fun_pic:
                EventTracker.onEvent(getContext(), 101011);
                openPictureManager();
                break;
            case R.id.tv_home_fun_video:
                EventTracker.onEvent(getContext(), 101012);
                openVideoManager();
                break;
            case R.id.tv_home_fun_voice:
                EventTracker.onEvent(getContext(), 101013);
                openAudioManager();
                break;
        }
    }

    /**
     * Prepares the scanning look: healthy theme, blank size and unit, disabled button and a faster
     * spinner. The blank unit makes the next refreshRubbishTotal rise start from zero. Nothing
     * happens once the activity is gone or finishing.
     */
    @Override
    public void startScanPre() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        isHealthy = true;
        applyTheme();
        tvRubbishSize.setText("");
        tvRubbishSizeLabel.setText("");
        tvToClean.setText(R.string.home_label_scan_now);
        tvToClean.setEnabled(false);
        startAnim(ivRubbishAnim, R.anim.fast_rotate);
    }

    /**
     * Shows a scan total given in bytes and re-enables the button. If ScanManager reports rubbish
     * at its best, the healthy view replaces the number. Otherwise SizeFormatter splits the size
     * into a numeric string and a unit label, and the number is animated from a chosen start
     * value.
     */
    @Override
    public void refreshRubbishTotal(final long size) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        tvToClean.setEnabled(true);
        if (ScanManager.getInstance(getContext()).getState().isRubbishBest()) {
            showHealthyState();
            return;
        }
        tvToClean.setText(R.string.home_label_clean_now);
        tvRubbishSize.setTextSize(44);
        tvRubbishSizeLabel.setTextSize(20);
        SizeFormatter.FileSize sizeResult = SizeFormatter.formatSize(size);
        // Float.parseFloat throws NumberFormatException if the formatted value is not a plain
        // number, so SizeFormatter's value string must parse as a float.
        final float sizeValue = Float.parseFloat(sizeResult.value);
        final String sizeUnit = sizeResult.unit.label;

        // Choosing the start value: a blank label (the first result after a scan or after the
        // healthy view) rises from 0, a unit change rises from 1, and the same unit rises from
        // lastRubbishSize. For example, 35.2 then 80.1 in one unit animates 35.2 to 80.1, while a
        // later 1.2 in a larger unit animates 1 to 1.2.
        float startSize = 0;
        if (TextUtils.isEmpty(tvRubbishSizeLabel.getText().toString())) {
            tvRubbishSizeLabel.setText(sizeUnit);
            startSize = 0;
        } else {
            if (!sizeUnit.equals(tvRubbishSizeLabel.getText().toString())) {
                startSize = 1;
            } else {
                startSize = lastRubbishSize;
            }
        }
        // Stored before the animation runs, so the next call compares against this value even if
        // this rise has not finished.
        lastRubbishSize = sizeValue;
        tvRubbishSize.startRise(startSize, sizeValue, new RiseNumberTextView.RiseListener() {
            @Override
            public void onUpdate(float value, float fraction) {

            }

            // Runs after the rise. It sets the health flag from the raw byte count and scales the
            // font to the number: for example, 80.1 keeps sizes 44 and 20, 512.3 gets 36 and 18,
            // and any value of 1000 or more gets 24 and 16.
            @Override
            public void onFinish(float value) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // 垃圾小于 100MB 视为健康
                isHealthy = size < 104857600L;
                applyTheme();
                tvRubbishSizeLabel.setText(sizeUnit);
                if (sizeValue < 100) {
                    tvRubbishSize.setTextSize(44);
                    tvRubbishSizeLabel.setTextSize(20);
                } else if (sizeValue < 1000) {
                    tvRubbishSize.setTextSize(36);
                    tvRubbishSizeLabel.setTextSize(18);
                } else {
                    tvRubbishSize.setTextSize(24);
                    tvRubbishSizeLabel.setTextSize(16);
                }
                // The threshold 104857600 is 100 × 1024 × 1024 bytes, so a total of exactly 100
                // MiB already counts as unhealthy and switches to the danger theme.
                isHealthy = size < 104857600L;
                applyTheme();
                // Returns the spinner to the slow rotation that startScanPre had sped up.
                startAnim(ivRubbishAnim, R.anim.rotate);
            }
        });
    }


    /**
     * Fills the four fixed tiles from the first four items in order. Extra items are ignored, and
     * with fewer items the remaining tiles keep their earlier tag, icon and text.
     */
    @Override
    public void setBaseFun(ArrayList<FunItem> funs) {
        for (int i = 0; i < funs.size(); i++) {
            FunItem item = funs.get(i);
            Drawable top = getResources().getDrawable(item.getIconRes());
            // setCompoundDrawables draws a drawable within its own bounds, so they are set to the
            // icon's minimum size before it is placed above the text.
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
            if (i == 0) {
                tvBaseFun1.setTag(item);
                tvBaseFun1.setCompoundDrawables(null, top, null, null);
                tvBaseFun1.setText(item.getName());
            } else if (i == 1) {
                tvBaseFun2.setTag(item);
                tvBaseFun2.setCompoundDrawables(null, top, null, null);
                tvBaseFun2.setText(item.getName());
            } else if (i == 2) {
                tvBaseFun3.setTag(item);
                tvBaseFun3.setCompoundDrawables(null, top, null, null);
                tvBaseFun3.setText(item.getName());
            } else if (i == 3) {
                tvBaseFun4.setTag(item);
                tvBaseFun4.setCompoundDrawables(null, top, null, null);
                tvBaseFun4.setText(item.getName());
            }
        }
    }

    /**
     * Hands the list to the adapter of the scrolling feature list, whose clicks go to
     * handleFunItem.
     */
    @Override
    public void setMoreFun(ArrayList<FunItem> funs) {
        funAdapter.setData(funs);
    }

    /**
     * Ignored when the activity is gone or the info is null. Otherwise it writes the formatted
     * used size and a percentage bar, then fades the row in. The int cast truncates, so a ratio of
     * 0.617 gives progress 61.
     */
    @Override
    public void refreshMemory(MemoryInfo memoryInfo) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (memoryInfo == null) {
            return;
        }
        double used = memoryInfo.getUsedRatio();
        boolean isBest = ScanManager.getInstance(getContext()).getState().isMemoryBest();
        // Two percentage points less in the best state, e.g. 0.63 → 0.61.
        if (isBest) {
            used -= 0.02;
        }
        usedMemoryText.setText(SizeFormatter.formatSize(memoryInfo.getUsedSize()).toString());
        memoryProgress.setProgress((int) (used * 100));

        startAnim(layoutUsedMemory, R.anim.fade_in);
        layoutUsedMemory.setVisibility(View.VISIBLE);
    }

    /**
     * Same flow as refreshMemory, but for storage and without the best-state reduction; a ratio of
     * 0.834 sets progress 83.
     */
    @Override
    public void refreshStorage(StorageInfo storageInfo) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (storageInfo == null) {
            return;
        }
        double used = storageInfo.getUsedRatio();
        usedStorageText.setText(SizeFormatter.formatSize(storageInfo.getUsedSize()).toString());
        storageProgress.setProgress((int) (used * 100));
        startAnim(layoutUsedStorage, R.anim.fade_in);
        layoutUsedStorage.setVisibility(View.VISIBLE);
    }

    /**
     * Loads an animation resource and forces a linear interpolator onto it, so rotations turn at a
     * constant speed. Starting a new animation replaces whatever the view was running, which is
     * how the spinner switches between rotate and fast_rotate.
     */
    public void startAnim(View view, int id) {
        Animation anim = AnimationUtils.loadAnimation(getContext(), id);
        LinearInterpolator lin = new LinearInterpolator();// 速度控制器
        anim.setInterpolator(lin);
        view.startAnimation(anim);
    }

    /**
     * Picks the health or danger background, button colour and button drawable from isHealthy. It
     * records one of two events on every call, so each repaint of the theme is tracked, including
     * repeats.
     */
    private void applyTheme() {
        if (isHealthy) {
            EventTracker.onEvent(getContext(), 101004);
            layoutTheme.setBackground(getResources().getDrawable(R.drawable.health_theme_bg));
            tvToClean.setTextColor(getResources().getColor(R.color.health_status_bar));
            tvToClean.setBackgroundResource(R.drawable.home_clean_heath_btn_selected);
        } else {
            EventTracker.onEvent(getContext(), 101005);
            layoutTheme.setBackground(getResources().getDrawable(R.drawable.danger_theme_bg));
            tvToClean.setTextColor(getResources().getColor(R.color.danger_status_bar));
            tvToClean.setBackgroundResource(R.drawable.home_clean_danger_btn_selected);
        }
    }

    /**
     * Maps FunItem types 0 to 8 to a tracked event and a launcher, passing an empty source; any
     * other type does nothing.
     */
    private void handleFunItem(FunItem item) {
        if (item.getType() == 0) {
            EventTracker.onEvent(getContext(), 101007);
            startMemoryBoostActivity("", false);
        } else if (item.getType() == 1) {
            EventTracker.onEvent(getContext(), 101008);
            startCleanWxActivity("");
        } else if (item.getType() == 2) {
            EventTracker.onEvent(getContext(), 101009);
            startCleanQqActivity("");
        } else if (item.getType() == 3) {
            EventTracker.onEvent(getContext(), 101010);
            startShortVideoActivity("");
        } else if (item.getType() == 4) {
            EventTracker.onEvent(getContext(), 101014);
            startBatteryActivity("");
        } else if (item.getType() == 5) {
            EventTracker.onEvent(getContext(), 101015);
            startCpuCoolerActivity("", false);
        } else if (item.getType() == 6) {
            EventTracker.onEvent(getContext(), 101016);
            openAppManager();
        } else if (item.getType() == 7) {
            EventTracker.onEvent(getContext(), 101017);
            startResidualClean();
        } else if (item.getType() == 8) {
            EventTracker.onEvent(getContext(), 101024);
            startPermissionRepairActivity("");
        }
    }

    /**
     * Bobs the arrow vertically. The offset is 6.5dp converted to pixels and truncated, for
     * example 19 px at density 3.0 (from 19.5). CycleInterpolator(1) runs one sine cycle per 1900
     * ms pass, moving down, back, up by the same amount and back, repeating forever;
     * clearAnimation first drops any earlier run.
     */
    private void startArrowAnim() {
        ivArrow.clearAnimation();
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.5f, Resources.getSystem().getDisplayMetrics()));
        animation.setInterpolator(new CycleInterpolator(1));
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(1900);
        ivArrow.startAnimation(animation);
    }

    /**
     * Shows the text for a good result with no unit, re-enables the button and the slow spinner,
     * and applies the healthy theme. The blank unit makes the next rubbish total rise from zero.
     */
    private void showHealthyState() {
        tvRubbishSize.setText(R.string.good);
        tvRubbishSize.setTextSize(30);
        tvToClean.setText(R.string.home_label_scan_rubbish);
        tvToClean.setEnabled(true);
        tvRubbishSizeLabel.setText("");
        isHealthy = true;
        startAnim(ivRubbishAnim, R.anim.rotate);
        applyTheme();
    }

    /**
     * Without all requiredPermissions, it asks for the full set under requestCodeRubbish and
     * stops. Otherwise it starts RubbishActivity with the size string, auto-clean flag, source and
     * best-state flag. The cast needs the host to be a MainActivity, as in every launcher that
     * uses startActivityWithAnim.
     */
    public void startRubbishCleanActivity(String where, boolean isAutoClean, String size) {
        if (!PermissionUtils.hasPermissions(getContext(), requiredPermissions)) {
            requestPermissions(requiredPermissions, requestCodeRubbish);
            return;
        }
        Intent intent = new Intent(getContext(), RubbishActivity.class);
        intent.putExtra("extra_rubbish_size", size);
        intent.putExtra(EXTRA_IS_AUTO_CLEAN, isAutoClean);
        intent.putExtra(EXTRA_WHERE_ENTER, where);
        boolean isBest = ScanManager.getInstance(getContext()).getState().isRubbishBest();
        intent.putExtra(EXTRA_IS_BEST_STATE, isBest);
        ((MainActivity) getActivity()).startActivityWithAnim(intent);
    }

    /**
     * Uses the same gate and extras as the rubbish launcher, with the memory best state. Any
     * exception, including a failed MainActivity cast, is printed and swallowed, so a failed
     * launch leaves the screen as it was.
     */
    public void startMemoryBoostActivity(String where, boolean isAutoClean) {
        try {
            if (!PermissionUtils.hasPermissions(getContext(), requiredPermissions)) {
                requestPermissions(requiredPermissions, requestCodeMemory);
                return;
            }
            Intent intent = new Intent(getContext(), MemoryActivity.class);
            intent.putExtra(EXTRA_IS_AUTO_CLEAN, isAutoClean);
            intent.putExtra(EXTRA_WHERE_ENTER, where);
            boolean isBest = ScanManager.getInstance(getContext()).getState().isMemoryBest();
            intent.putExtra(EXTRA_IS_BEST_STATE, isBest);
            ((MainActivity) getActivity()).startActivityWithAnim(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the CPU best state. A request made under requestCodeCpu re-runs this launcher from
     * onRequestPermissionsResult with auto-clean set to false.
     */
    public void startCpuCoolerActivity(String where, boolean isAutoClean) {
        if (!PermissionUtils.hasPermissions(getContext(), requiredPermissions)) {
            requestPermissions(requiredPermissions, requestCodeCpu);
            return;
        }
        Intent intent = new Intent(getContext(), CpuCoolerActivity.class);
        intent.putExtra(EXTRA_IS_AUTO_CLEAN, isAutoClean);
        intent.putExtra(EXTRA_WHERE_ENTER, where);
        boolean isBest = ScanManager.getInstance(getContext()).getState().isCpuBest();
        intent.putExtra(EXTRA_IS_BEST_STATE, isBest);
        ((MainActivity) getActivity()).startActivityWithAnim(intent);
    }

    /**
     * Sends only the source and the battery best state; no auto-clean flag is passed.
     */
    private void startBatteryActivity(String where) {
        if (!PermissionUtils.hasPermissions(getContext(), requiredPermissions)) {
            requestPermissions(requiredPermissions, requestCodeBattery);
            return;
        }
        Intent intent = new Intent(getContext(), BatteryActivity.class);
        intent.putExtra(HomeFragment.EXTRA_WHERE_ENTER, where);
        boolean isBest = ScanManager.getInstance(getContext()).getState().isBatteryBest();
        intent.putExtra(HomeFragment.EXTRA_IS_BEST_STATE, isBest);
        ((MainActivity) getActivity()).startActivityWithAnim(intent);
    }

    /**
     * Opens without a permission check, through a plain startActivity on the host rather than the
     * animated start.
     */
    public void startPermissionRepairActivity(String where) {
        Intent intent = new Intent(getContext(), PermissionRepairActivity.class);
        intent.putExtra(HomeFragment.EXTRA_WHERE_ENTER, where);
        getActivity().startActivity(intent);
    }

    private void openAppManager() {
        Intent intent = new Intent(getContext(), AppManagerActivity.class);
        ((MainActivity) getActivity()).startActivityWithAnim(intent);
    }

    /**
     * Starts ResidualActivity with no extras once the permissions are held.
     */
    private void startResidualClean() {
        if (!PermissionUtils.hasPermissions(getContext(), requiredPermissions)) {
            requestPermissions(requiredPermissions, requestCodeResidual);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getContext(), ResidualActivity.class);
        startActivity(intent);
    }

    private void openAudioManager() {
        Intent intent = new Intent(getContext(), AudioManagerActivity.class);
        ((MainActivity) getActivity()).startActivityWithAnim(intent);
    }

    private void openPictureManager() {
        Intent intent = new Intent(getContext(), PictureManagerActivity.class);
        ((MainActivity) getActivity()).startActivityWithAnim(intent);
    }

    private void openVideoManager() {
        Intent intent = new Intent(getContext(), VideoManagerActivity.class);
        ((MainActivity) getActivity()).startActivityWithAnim(intent);
    }

    /**
     * The WX, QQ and short-video launchers pass the source under the key whereEnter, not
     * EXTRA_WHERE_ENTER, and start from the fragment itself.
     */
    private void startCleanWxActivity(String where) {
        if (!PermissionUtils.hasPermissions(getContext(), requiredPermissions)) {
            requestPermissions(requiredPermissions, requestCodeWx);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getContext(), CleanWXActivity.class);
        intent.putExtra("whereEnter", where);
        startActivity(intent);
    }

    private void startCleanQqActivity(String where) {
        if (!PermissionUtils.hasPermissions(getContext(), requiredPermissions)) {
            requestPermissions(requiredPermissions, requestCodeQq);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getContext(), CleanQQActivity.class);
        intent.putExtra("whereEnter", where);
        startActivity(intent);
    }

    private void startShortVideoActivity(String where) {
        if (!PermissionUtils.hasPermissions(getContext(), requiredPermissions)) {
            requestPermissions(requiredPermissions, requestCodeShortVideo);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getContext(), ShortVideoActivity.class);
        intent.putExtra("whereEnter", where);
        startActivity(intent);
    }

    /**
     * Launched from the header's first animation view; the long extra is passed exactly as
     * written.
     */
    public void startVideoActivity() {
        Intent intent = new Intent(getContext(), VideoActivity.class);
        intent.putExtra("EXTRA_POS_ID", 5135000003L);
        getActivity().startActivity(intent);
    }

    /**
     * Loads usage info only with usage-access permission and while the header's right part is
     * visible. Hiding that part first means later onResume calls skip the reload until something
     * shows it again.
     */
    private void refreshUsageInfo() {
        if (!UsageStatsUtils.hasUsagePermission(getContext())) {
            return;
        }
        if (headerView != null && headerView.isRightVisible()) {
            headerView.setRightVisibility(View.GONE);
            mPresenter.loadStorageInfo(getContext());
            mPresenter.loadMemoryInfo(getContext());
        }
    }

    /**
     * A launch that carried a param extra is routed 200 ms later to the matching screen, using the
     * where extra from the same intent. Auto-clean is on for the rubbish, memory and CPU cooler
     * entries. Any exception during routing is printed and dropped.
     */
    public void turnIntent(Intent intent) {
        final String param = intent.getStringExtra("param");
        if (param != null) {
            ThreadUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        String title = intent.getStringExtra("title");
                        String where = intent.getStringExtra("where");
                        switch (param) {
                            case "NOTICE_TURN_CLEAN_PERMISSION_1":
                            case "NOTICE_TURN_CLEAN_PERMISSION_2":
                            case "NOTICE_TURN_CLEAN_LIMIT":
                            case "NOTICE_TURN_CLEAN_BUG":
                                startPermissionRepairActivity(where);
                                break;
                            case "NOTICE_TURN_CLEAN_RUBBISH":
                                startRubbishCleanActivity(where, true, intent
                                        .getStringExtra("extra_rubbish_size"));
                                break;
                            case "NOTICE_TURN_CLEAN_MEMORY":
                            case "NOTICE_TURN_CLEAN_MEMORY_NUMBER":
                                startMemoryBoostActivity(where, true);
                                break;
                            case "NOTICE_TURN_CLEAN_WX":
                                startCleanWxActivity(where);
                                break;
                            case "NOTICE_TURN_CLEAN_QQ":
                                startCleanQqActivity(where);
                                break;
                            case "NOTICE_TURN_CLEAN_HOT":
                                startCpuCoolerActivity(where, true);
                                break;
                            case "NOTICE_TURN_CLEAN_VIDEO":
                                startShortVideoActivity(where);
                                break;
                            case "NOTICE_TURN_CLEAN_BATTERY":
                                startBatteryActivity(where);
                                break;
                            default:
                                break;
                        }
                        //上报
                        HashMap<String, String> map = new HashMap<>();
                        // Every param reaches this report, including unmatched ones. Title and
                        // where may be null when their extras are absent, which HashMap accepts;
                        // the event is skipped if the fragment has lost its activity during the
                        // delay.
                        map.put("text", title);
                        map.put("where", where);
                        if (getActivity() != null) {
                            EventTracker.onEvent(getActivity(), 107007, map);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 200);
        }
    }

}
