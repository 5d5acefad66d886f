/*
 * Shows AppInfo rows in a RecyclerView and answers selection questions over them. setData copies
 * the given list's entries into the adapter's own list, so later adds or removes on the caller's
 * list are not shown until setData runs again. selectAll changes every row and then redraws all of
 * them. Building and binding each row is left to BatteryAppInfoViewHolder, which also receives the
 * shared selection listener.
 */
package com.jaldano.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lorvolia.tools.clean.ui.battery.BatteryAppInfoViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The battery saver's app rows, each selectable.
 */
public class BatteryAppAdapter extends RecyclerView.Adapter<BatteryAppInfoViewHolder> {
    public interface SelectionListener {
        void onSelectionChanged();
    }

    private final Context context;
    private final List<AppInfo> apps = new ArrayList<>();
    private SelectionListener selectionListener;

    public BatteryAppAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<AppInfo> list) {
        // Clearing first makes setData a full replacement rather than an append.
        apps.clear();
        apps.addAll(list);
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public void selectAll(boolean selected) {
        for (AppInfo app : apps) {
            app.setSelected(selected);
        }
        notifyDataSetChanged();
    }

    public boolean hasSelection() {
        for (AppInfo app : apps) {
            if (app.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when there are rows and every one is selected.
     */
    public boolean isAllSelected() {
        for (AppInfo app : apps) {
            if (!app.isSelected()) {
                return false;
            }
        }
        // With no rows the loop never runs, so this returns false for an empty list instead of
        // true.
        return !apps.isEmpty();
    }

    @NonNull
    @Override
    public BatteryAppInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return BatteryAppInfoViewHolder.newInstance(context, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BatteryAppInfoViewHolder holder, int position) {
        // The listener passed here is null if setSelectionListener was never called.
        holder.bind(context, apps.get(position), selectionListener);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
