/*
 * Shows function entries as a list of icon-and-name rows and reports taps to a listener. setData
 * replaces the whole list and redraws it. Each bound row reads the listener when it is tapped, so
 * a listener set after binding is still used.
 */
package com.jaldano.core;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvolia.tools.clean.R;

import java.util.ArrayList;

/**
 * The home screen's list of further functions.
 */
public class FunAdapter extends RecyclerView.Adapter<FunAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(Activity context, int position, FunItem item);
    }

    private final Activity activity;
    private final ArrayList<FunItem> items = new ArrayList<>();
    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private OnItemClickListener listener;

    public FunAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to funs do not show until
     * setData is called again.
     */
    public void setData(ArrayList<FunItem> funs) {
        items.clear();
        items.addAll(funs);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attach false gives the row the parent's layout params and leaves
        // attaching to the RecyclerView.
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_fun, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final FunItem item = items.get(position);
        holder.icon.setImageResource(item.getIconRes());
        holder.name.setText(item.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time because rows can move after binding; the
                    // item is the one captured when the row was bound.
                    listener.onItemClick(activity, holder.getAdapterPosition(), item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_fun_icon);
            name = itemView.findViewById(R.id.tv_fun_name);
        }
    }
}
