/*
 * Generic list adapter for history screens. The caller gives a row layout, the TextView ids to
 * fill and the rows of strings. Entry i of a row is shown in the view whose id is textIds[i].
 */
package com.evtazo.linestarline.Adapter.History;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A history list: each row fills the given TextViews of its layout with its texts, in order.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryHolder> {

    Context context;
    int layout;
    /**
     * Every id must belong to a TextView in the layout, since each is cast to TextView when bound.
     */
    int[] textIds;
    /**
     * Each array must have at least textIds.length entries, or binding throws.
     */
    List<String[]> rows;

    public HistoryAdapter(Context context, int layout, int[] textIds, List<String[]> rows) {
        this.context = context;
        this.layout = layout;
        this.textIds = textIds;
        this.rows = rows;
    }

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryHolder holder, int position) {
        // Views are looked up on every bind because the holder keeps no references. For ids {a, b}
        // and row {"x", "y"}, view a shows x and view b shows y.
        for (int i = 0; i < textIds.length; i++) {
            ((TextView) holder.itemView.findViewById(textIds[i])).setText(rows.get(position)[i]);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public static class HistoryHolder extends RecyclerView.ViewHolder {
        public HistoryHolder(View itemView) {
            super(itemView);
        }
    }
}
