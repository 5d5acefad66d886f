/*
 * Turns a CleanTypeSummary into a flat RecyclerView list: position 0 is the header and position n
 * shows the (n-1)th entry of two parallel lists. setData fills files and fileGroups together,
 * walking the summary's day groups from the last key to the first, which with day keys means
 * newest day first. Each file therefore keeps a link to the group whose selected size it must
 * update. Checking a box updates the file, its group and the summary by the file's size, then
 * tells the outer listener.
 */
package com.jaldano.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorvolia.tools.clean.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A clean type's files: one header row, then one cell per file with a check box that selects it.
 * Style 0 shows three cells a row, style 1 one file a row.
 */
public class CleanFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_HEADER = 0;
    private static final int VIEW_FILE = 1;

    private final Context context;
    private final int titleRes;
    private final int styleType;
    private final CompoundButton.OnCheckedChangeListener listener;
    /**
     * Kept the same length as fileGroups: index i of fileGroups is the group that owns files at
     * index i.
     */
    private final List<CleanFileItem> files = new ArrayList<>();
    private final List<CleanFileGroup> fileGroups = new ArrayList<>();
    private CleanTypeSummary summary;
    /**
     * False until the owner reports the scan done; until then the header shows the scanning text.
     */
    private boolean scanFinished;
    /**
     * Stored only for the owner to read back; nothing in this adapter acts on it.
     */
    private boolean cleanEnabled;

    public CleanFileAdapter(Context context, int titleRes, int styleType,
                            CompoundButton.OnCheckedChangeListener listener) {
        this.context = context;
        this.titleRes = titleRes;
        this.styleType = styleType;
        this.listener = listener;
    }

    public void setData(CleanTypeSummary summary, int fromType, int cleanType) {
        this.summary = summary;
        files.clear();
        fileGroups.clear();
        // A null summary leaves only the header row, whose size then shows 0.
        if (summary != null) {
            SparseArray<CleanFileGroup> groups = summary.getGroups();
            for (int i = groups.size() - 1; i >= 0; i--) {
                for (CleanFileItem file : groups.valueAt(i).getFiles()) {
                    files.add(file);
                    fileGroups.add(groups.valueAt(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setScanFinished(boolean scanFinished) {
        this.scanFinished = scanFinished;
        // Only the header depends on this flag, so only position 0 is redrawn.
        notifyItemChanged(0);
    }

    public boolean isCleanEnabled() {
        return cleanEnabled;
    }

    public void setCleanEnabled(boolean cleanEnabled) {
        this.cleanEnabled = cleanEnabled;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // With a grid layout, the header and, in style 1, every file take all columns; other
        // layout managers keep their own sizing.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == 0 || styleType == 1 ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_HEADER : VIEW_FILE;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty summary still shows one row.
        return files.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == VIEW_HEADER ? R.layout.item_clean_file_header : R.layout.item_clean_file;
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        // An empty anonymous holder is enough because binding looks up its views by id on itemView
        // every time.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (position == 0) {
            ((TextView) view.findViewById(R.id.tv_clean_title)).setText(titleRes);
            TextView size = view.findViewById(R.id.tv_clean_size);
            if (!scanFinished) {
                size.setText(R.string.clean_scanning);
            } else {
                size.setText(SizeFormatter.formatSize(summary == null ? 0 : summary.getTotalSize()).toString());
            }
            return;
        }
        // Subtract one to skip the header.
        final CleanFileItem item = files.get(position - 1);
        final CleanFileGroup group = fileGroups.get(position - 1);
        ((TextView) view.findViewById(R.id.tv_file_name)).setText(item.getFile().getName());
        ((TextView) view.findViewById(R.id.tv_file_size)).setText(SizeFormatter.formatSize(item.getSize()).toString());
        CheckBox box = view.findViewById(R.id.cb_file_select);
        // Remove the old listener first: holders are reused, so calling setChecked with the
        // listener still set would fire the previous row's listener and change its sizes.
        box.setOnCheckedChangeListener(null);
        box.setChecked(item.isSelected());
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setSelected(isChecked);
                // The change in selected bytes: checking a 2048-byte file adds 2048 to both its
                // group and the summary, and unchecking it subtracts 2048.
                long delta = isChecked ? item.getSize() : -item.getSize();
                group.setSelectedSize(group.getSelectedSize() + delta);
                summary.setSelectedSize(summary.getSelectedSize() + delta);
                listener.onCheckedChanged(buttonView, isChecked);
            }
        });
    }
}
