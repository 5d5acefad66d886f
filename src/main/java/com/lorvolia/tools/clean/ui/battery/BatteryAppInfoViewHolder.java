/*
 * Builds and fills one row of the battery app list: the holder inflates the row layout, caches its
 * four views, and bind shows an AppInfo's icon, name and check state. Tapping the check icon or
 * the label flips the selection on both the holder and the AppInfo, swaps the icon and then
 * notifies the listener. Each bind installs a fresh click listener over the new item, so a
 * recycled holder acts on the item it currently shows.
 */
package com.lorvolia.tools.clean.ui.battery;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvolia.tools.clean.R;
import com.jaldano.core.AppInfo;
import com.jaldano.core.BatteryAppAdapter;

public class BatteryAppInfoViewHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;
    public ImageView checkIcon;
    public TextView selectedLabel;
    public TextView nameView;
    /**
     * Mirrors the bound AppInfo's selection and is reset on every bind.
     */
    public boolean selected = false;

    public BatteryAppInfoViewHolder(Context context, View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.iv_icon);
        checkIcon = itemView.findViewById(R.id.iv_selected);
        selectedLabel = itemView.findViewById(R.id.tv_selected);
        nameView = itemView.findViewById(R.id.tv_app_name);
    }

    @Keep
    public static BatteryAppInfoViewHolder newInstance(Context context, ViewGroup parent) {
        // attachToRoot is false, so the RecyclerView adds the row itself while the parent still
        // supplies the layout params.
        View itemView =
                LayoutInflater.from(context).inflate(R.layout.holder_app_info_battery, parent, false);
        return new BatteryAppInfoViewHolder(context, itemView);
    }

    public void bind(Context context, final AppInfo appInfo,
                     final BatteryAppAdapter.SelectionListener listener) {
        // A null item returns early, leaving the row as it was last bound.
        if (appInfo == null) return;

        iconView.setImageDrawable(appInfo.getIcon());
        nameView.setText(appInfo.getName());
        selectedLabel.setText("");
        selected = appInfo.isSelected();
        if (selected) {
            checkIcon.setImageResource(R.drawable.check);
        } else {
            checkIcon.setImageResource(R.drawable.uncheck);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder flag and the item change together, so a later bind reads the same
                // state back.
                selected = !selected;
                appInfo.setSelected(selected);
                if (selected) {
                    checkIcon.setImageResource(R.drawable.check);
                } else {
                    checkIcon.setImageResource(R.drawable.uncheck);
                }

                // With no listener only the row itself changes.
                if (listener != null) {
                    listener.onSelectionChanged();
                }
            }
        };

        selectedLabel.setOnClickListener(clickListener);
        checkIcon.setOnClickListener(clickListener);
    }
}
