/*
 * Shows one category of cleanable files in a three-column grid and lets the user pick files by
 * hand, by select-all or by a time range, then delete them after a confirm dialog. The data is a
 * CleanTypeSummary held in static maps on QqCleanData or WxCleanData, chosen by fromType and keyed
 * by cleanType. Each handler looks the summary up again rather than keeping a reference. Every
 * change to the selection ends in updateSummary, which refreshes the clean button text and the
 * bottom bar. onAttach must run before onCreate, because onCreate uses the context it stores to
 * load the time labels.
 */
package com.lorvolia.tools.clean.qqclean;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.lorvolia.tools.clean.R;
import com.jaldano.core.CleanConfirmDialog;
import com.jaldano.core.CleanFileAdapter;
import com.jaldano.core.CleanFileGroup;
import com.jaldano.core.CleanFileItem;
import com.jaldano.core.CleanTypeSummary;
import com.jaldano.core.DensityUtil;
import com.jaldano.core.EventTracker;
import com.jaldano.core.QqCleanData;
import com.jaldano.core.SizeFormatter;
import com.jaldano.core.TimeRangeUtils;
import com.jaldano.core.WxCleanData;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own check listener, click listener and confirm-dialog callback. onClick and
 * onCheckedChanged tell their sources apart by view id.
 */
public class CleanContentFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, CleanConfirmDialog.Callback, View.OnClickListener {
    // ======================== Constants ========================
    public static final int FROM_SIMPLE = 1;
    /**
     * FROM_SIMPLE and FROM_DEEP are scanMode values that decide which event id agree reports. The
     * default scanMode of 0 matches neither, so no event is logged.
     */
    public static final int FROM_DEEP = 2;
    /**
     * These are the fromType values. Every lookup below is a ternary on FROM_TYPE_QQ, so any
     * fromType other than 0 reads the WxCleanData maps.
     */
    public static final int FROM_TYPE_QQ = 0;
    public static final int FROM_TYPE_WX = 1;

    // ======================== Fragment State ========================
    public int scanMode = 0;
    public int fromType;
    public int cleanType;
    @StringRes public int titleRes;

    // ======================== UI Views ========================
    public RecyclerView cleanList;
    public CleanFileAdapter cleanAdapter;
    public TextView cleanButton;
    public TextView selectTimeView;
    public CheckBox selectAllBox;
    public View bottomBar;
    public View contentView;
    public View emptyView;

    // ======================== Time Filter ========================
    public String[] timeOptionLabels;
    /**
     * This index points into both timeOptionLabels and timeOptions. onCreate builds the two arrays
     * in the same order, so they must keep the same length and order.
     */
    public int selectedTimeIndex = 0;
    /**
     * The entries are the values passed to setTimeFilter. 0 pairs with the first label and -1 with
     * the last, and both are passed on unchanged.
     */
    public List<Integer> timeOptions = new ArrayList<>();

    // ======================== Helpers ========================
    public CleanConfirmDialog confirmDialog;
    public Context context;
    public OnCleanListener listener;
    /**
     * The popup is built on the first click of the time selector and reused after that.
     */
    public ListPopupWindow popupWindow = null;

    /**
     * Factory method to create a new instance.
     */
    public static CleanContentFragment newInstance(
            Context context, int fromType, int cleanType,
            @StringRes int titleRes, int scanMode, OnCleanListener listener) {
        CleanContentFragment fragment = new CleanContentFragment();
        // Kept as arguments so a fragment rebuilt after recreation gets them back in onCreate.
        Bundle args = new Bundle();
        args.putInt("scanMode", scanMode);
        args.putInt("fromType", fromType);
        args.putInt("cleanType", cleanType);
        args.putInt("titleRes", titleRes);
        fragment.setArguments(args);
        // The listener is set on the instance rather than in the Bundle. It is therefore lost when
        // the fragment is recreated, and onAttach supplies the fallback.
        fragment.listener = listener;
        return fragment;
    }

    // ======================== Lifecycle ========================

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // A rebuilt fragment has no listener; the host screen is the one that newInstance got.
        if (listener == null && context instanceof OnCleanListener) {
            listener = (OnCleanListener) context;
        }
        // A new dialog is made on every attach so it is bound to the current context. Its agree
        // and cancel calls come back to this fragment.
        confirmDialog = new CleanConfirmDialog(this.context);
        confirmDialog.setCallback(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This relies on newInstance having set the arguments. A fragment built any other way has
        // no Bundle to read here.
        scanMode = getArguments().getInt("scanMode");
        fromType = getArguments().getInt("fromType");
        cleanType = getArguments().getInt("cleanType");
        titleRes = getArguments().getInt("titleRes");
        // All cutoffs use one "now" taken at creation, so they stay fixed for the life of the
        // fragment. Each cutoff is divided by 100000 and cast to int. For example, a cutoff of
        // 1,700,000,000,000 is stored as 17,000,000.
        long now = System.currentTimeMillis();
        timeOptionLabels = new String[]{
                context.getString(R.string.item_select_all),
                context.getString(R.string.item_select_seven_date),
                context.getString(R.string.item_select_last_month),
                context.getString(R.string.item_select_last_three_month),
                context.getString(R.string.item_select_three_month_ago)
        };
        timeOptions.add(0);
        timeOptions.add((int) (TimeRangeUtils.sevenDaysAgo(now) / 100000L));
        timeOptions.add((int) (TimeRangeUtils.oneMonthAgo(now) / 100000L));
        timeOptions.add((int) (TimeRangeUtils.threeMonthsAgo(now) / 100000L));
        timeOptions.add(-1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clean_qq_list, null);
        initView(rootView);

        // The summary can be null. It is still handed to the adapter, and the null checks below
        // keep the button text unchanged in that case.
        CleanTypeSummary summary = (fromType == FROM_TYPE_QQ
                ? QqCleanData.summaries : WxCleanData.summaries).get(cleanType);

        cleanAdapter.setData(summary, fromType, cleanType);
        // One is subtracted from the adapter count, so a count of 1 counts as empty. keepContent
        // is true when a time range other than the first is chosen, which keeps the content area
        // and its selector on screen.
        updateEmptyState(cleanAdapter.getItemCount() - 1, selectedTimeIndex != 0);
        selectTimeView.setText(timeOptionLabels[selectedTimeIndex]);

        // hasItems means something is selected, not that files exist. This line runs after
        // updateEmptyState, so it decides the final visibility of the bottom bar.
        boolean hasItems = summary != null && summary.getSelectedSize() != 0L;
        bottomBar.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        if (summary != null) {
            cleanButton.setText(getString(R.string.fast_clean_size,
                    SizeFormatter.formatSize(summary.getSelectedSize()).toString()));
        }

        // The adapter is only told when the enabled state actually changes.
        if (hasItems != cleanAdapter.isCleanEnabled()) {
            cleanAdapter.setCleanEnabled(hasItems);
        }

        bindTimeSelector();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is redrawn on every resume because the summary lives in static data that
        // this fragment does not own.
        if (cleanAdapter != null) {
            cleanAdapter.notifyDataSetChanged();
        }
    }

    // ======================== View Init ========================

    private void initView(View root) {
        selectTimeView = root.findViewById(R.id.clean_select_time);
        cleanButton = root.findViewById(R.id.clean_qq_list_button);
        cleanButton.setOnClickListener(this);

        bottomBar = root.findViewById(R.id.clean_qq_list_button_bottom);
        contentView = root.findViewById(R.id.clean_view);
        emptyView = root.findViewById(R.id.no_clean_data_view);

        selectAllBox = root.findViewById(R.id.clean_qq_details_pager_select);
        // The box gets both listeners. On a tap, CompoundButton toggles first, which fires
        // onCheckedChanged, and then calls onClick, which applies the new state to every file. A
        // setChecked call from code fires only onCheckedChanged.
        selectAllBox.setOnCheckedChangeListener(this);
        selectAllBox.setOnClickListener(this);

        cleanList = root.findViewById(R.id.qq_clean_list);
        cleanList.setHasFixedSize(true);
        cleanList.setNestedScrollingEnabled(false);

        boolean isFileStyle = cleanType == QqCleanData.TYPE_FILE || cleanType == QqCleanData.TYPE_VOICE
                || cleanType == WxCleanData.TYPE_VOICE || cleanType == WxCleanData.TYPE_FILE;
        // Voice and file categories get adapter style 1, and all other categories get style 0.
        int styleType = isFileStyle ? 1 : 0;

        cleanAdapter = new CleanFileAdapter(context, titleRes, styleType, this);

        // A scan state of 0 for this category is passed to the adapter as "scan finished".
        cleanAdapter.setScanFinished((fromType == FROM_TYPE_QQ
                ? QqCleanData.scanStates : WxCleanData.scanStates).get(cleanType) == 0);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        cleanList.setLayoutManager(gridLayoutManager);
        // Each cell gets 4 dp on every side, so neighbouring cells end up 8 dp apart.
        cleanList.addItemDecoration(new SpacingDecoration(context, 4));
        cleanList.setAdapter(cleanAdapter);
    }

    // ======================== Time Selector ========================

    private void bindTimeSelector() {
        // A new adapter and new listeners are built on each click, but showPopupWindow only
        // installs them on the first call. Later clicks reuse the first set, which still works
        // because it reads the selectedTimeIndex field.
        selectTimeView.setOnClickListener(view -> {
            selectTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up, 0);

            BaseAdapter popupAdapter = new BaseAdapter() {
                @Override public int getCount() { return timeOptionLabels.length; }
                @Override public Object getItem(int i) { return null; }
                @Override public long getItemId(int i) { return i; }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View item = LayoutInflater.from(context)
                            .inflate(R.layout.item_clean_type_option, parent, false);
                    TextView label = item.findViewById(R.id.clean_type_text);
                    View separator = item.findViewById(R.id.clean_type_line);

                    // The current choice is drawn bold and in the select colour. The other rows
                    // are reset explicitly.
                    if (selectedTimeIndex == position) {
                        label.getPaint().setFakeBoldText(true);
                        label.setTextColor(ContextCompat.getColor(context, R.color.text_select));
                    } else {
                        label.getPaint().setFakeBoldText(false);
                        label.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
                    }
                    label.setText(timeOptionLabels[position]);
                    // The separator is hidden under the last row only.
                    separator.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
                    return item;
                }
            };

            AdapterView.OnItemClickListener onClick = (parent, itemView, position, id) -> {
                // The index is stored before applyTimeFilter runs, because applyTimeFilter reads
                // it to pick the filter value.
                selectedTimeIndex = position;
                selectTimeView.setText(timeOptionLabels[position]);
                applyTimeFilter();
                popupWindow.dismiss();
            };

            PopupWindow.OnDismissListener onDismiss = () ->
                    selectTimeView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.down, 0);

            showPopupWindow(context, selectTimeView, popupAdapter, onClick, onDismiss);
        });
    }

    private void applyTimeFilter() {
        CleanTypeSummary summary = (fromType == FROM_TYPE_QQ
                ? QqCleanData.summaries : WxCleanData.summaries).get(cleanType);
        if (summary == null) return;

        // The filter is applied and the adapter rebound first. Then every selection is cleared,
        // since the selected files may no longer be in view. The totals, the group sizes and the
        // item flags are all reset together.
        summary.setTimeFilter(timeOptions.get(selectedTimeIndex));
        cleanAdapter.setData(summary, fromType, cleanType);
        summary.setSelectedSize(0L);

        for (int i = 0; i < summary.getGroups().size(); i++) {
            CleanFileGroup category = summary.getGroups().valueAt(i);
            category.setSelectedSize(0L);
            for (CleanFileItem file : category.getFiles()) {
                file.setSelected(false);
            }
        }

        // This fires onCheckedChanged but not onClick, so the box is cleared without going through
        // the select-all path. The loop above has already cleared the files.
        selectAllBox.setChecked(false);
        // keepContent is true so the content area stays visible even when the range matches
        // nothing, and the user can still pick another range.
        updateEmptyState(cleanAdapter.getItemCount() - 1, true);
        updateSummary(summary);
        cleanAdapter.notifyDataSetChanged();
    }

    // ======================== View Helpers ========================

    private int countSelectedItems() {
        // The method counts the files flagged as selected across all groups. Groups whose file
        // list is null are skipped, and the reverse order has no effect on the total.
        int count = 0;
        CleanTypeSummary summary = (fromType == FROM_TYPE_QQ
                ? QqCleanData.summaries : WxCleanData.summaries).get(cleanType);
        if (summary == null) return count;

        SparseArray<CleanFileGroup> categories = summary.getGroups();
        for (int i = categories.size() - 1; i >= 0; i--) {
            List<CleanFileItem> files = categories.valueAt(i).getFiles();
            if (files != null) {
                for (CleanFileItem file : files) {
                    if (file.isSelected()) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    private void showPopupWindow(Context ctx, @NonNull View anchor,
                                 BaseAdapter adapter,
                                 AdapterView.OnItemClickListener onItemClick,
                                 PopupWindow.OnDismissListener onDismiss) {
        // The adapter, size, background and listeners are set only when the popup is first built.
        // The anchor is set and the popup shown on every call.
        if (popupWindow == null) {
            popupWindow = new ListPopupWindow(ctx);
            popupWindow.setAdapter(adapter);
            popupWindow.setWidth(ConvertUtils.dp2px(100));
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(
                    ctx.getResources().getDrawable(R.drawable.popup_bg));
            popupWindow.setOnItemClickListener(onItemClick);
            popupWindow.setOnDismissListener(onDismiss);
        }
        popupWindow.setAnchorView(anchor);
        popupWindow.show();
    }

    private void updateEmptyState(int itemCount, boolean keepContent) {
        // If itemCount is 0 and keepContent is false, the empty view shows while the content and
        // bar are hidden. If itemCount is 0 and keepContent is true, the empty view and the
        // content both show. Any non-zero count hides the empty view and shows the content and
        // bar.
        boolean isEmpty = itemCount == 0;
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        contentView.setVisibility(isEmpty && !keepContent ? View.GONE : View.VISIBLE);
        bottomBar.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    private void updateSummary(CleanTypeSummary summary) {
        // The bar and button follow the selected size. For example, 0 bytes selected hides the
        // bar, and any non-zero size shows it with the formatted size.
        boolean hasItems = summary.getSelectedSize() != 0L;
        bottomBar.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        cleanButton.setText(getString(R.string.fast_clean_size,
                SizeFormatter.formatSize(summary.getSelectedSize()).toString()));
        if (hasItems != cleanAdapter.isCleanEnabled()) {
            cleanAdapter.setCleanEnabled(hasItems);
        }
    }

    // ======================== Callbacks ========================

    public interface OnCleanListener {
        /**
         * This is called after agree deletes files, so the host can react to the change.
         */
        void onCleanDone();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CleanTypeSummary summary = (fromType == FROM_TYPE_QQ
                ? QqCleanData.summaries : WxCleanData.summaries).get(cleanType);
        if (summary == null) return;

        // For any button other than select-all, the box is synced so it is checked only when the
        // selected size equals the total. That setChecked call re-enters this method with the
        // select-all id, which skips this branch and ends the recursion.
        if (buttonView.getId() != R.id.clean_qq_details_pager_select) {
            selectAllBox.setChecked(summary.getSelectedSize() == summary.getTotalSize());
        }
        updateSummary(summary);
    }

    @Override
    public void agree() {
        // The event is logged before deleting, based on the scan mode and the source. Any other
        // scanMode logs nothing.
        switch (scanMode) {
            case FROM_SIMPLE:
                EventTracker.onEvent(context,
                        fromType == FROM_TYPE_QQ ? 106009 : 106004);
                break;
            case FROM_DEEP:
                EventTracker.onEvent(context,
                        fromType == FROM_TYPE_QQ ? 106010 : 106005);
                break;
        }

        CleanTypeSummary summary = (fromType == FROM_TYPE_QQ
                ? QqCleanData.summaries : WxCleanData.summaries).get(cleanType);
        // Deletion and the UI update happen only if the summary exists.
        if (summary != null) {
            if (fromType == FROM_TYPE_QQ) {
                QqCleanData.deleteSelected(summary);
            } else {
                WxCleanData.deleteSelected(summary);
            }

            cleanAdapter.setData(summary, fromType, cleanType);
            // Here the group count decides emptiness, and keepContent is false. The content area
            // is hidden once no groups are left.
            updateEmptyState(summary.getGroups().size(), false);
            updateSummary(summary);

            // The listener can be null if none was given and the host does not implement
            // OnCleanListener.
            if (listener != null) {
                listener.onCleanDone();
            }

            cleanAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void cancel() {
        // No operation
    }

    // ======================== Clicks ========================

    @Override
    public void onClick(View v) {
        CleanTypeSummary summary = (fromType == FROM_TYPE_QQ
                ? QqCleanData.summaries : WxCleanData.summaries).get(cleanType);

        switch (v.getId()) {
            case R.id.clean_qq_list_button:
                // The count is taken at click time so the dialog shows the current selection.
                confirmDialog.setSelectedCount(countSelectedItems());
                confirmDialog.show();
                break;

            case R.id.clean_qq_details_pager_select:
                if (summary != null) {
                    // By the time onClick runs, the box has already toggled, so isChecked is the
                    // new state.
                    if (selectAllBox.isChecked()) {
                        summary.setSelectedSize(summary.getTotalSize());
                    } else {
                        summary.setSelectedSize(0L);
                    }

                    // Group sizes are set to their totals or to zero together with the item flags.
                    // This keeps the sizes and flags in agreement with the summary total set
                    // above.
                    for (int i = 0; i < summary.getGroups().size(); i++) {
                        CleanFileGroup category = summary.getGroups().valueAt(i);
                        if (selectAllBox.isChecked()) {
                            category.setSelectedSize(category.getTotalSize());
                        } else {
                            category.setSelectedSize(0L);
                        }
                        for (CleanFileItem file : category.getFiles()) {
                            file.setSelected(selectAllBox.isChecked());
                        }
                    }
                    updateSummary(summary);
                    cleanAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
    }

    // ======================== Spacing Decoration ========================

    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpacingDecoration(Context context, int spacingDp) {
            // Converted once to pixels and used for all four sides of each item.
            spacing = DensityUtil.dip2px(context, spacingDp);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }
}
