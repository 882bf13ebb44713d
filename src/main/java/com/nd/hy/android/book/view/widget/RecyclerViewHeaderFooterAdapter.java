/*
 * Wraps an item source so a RecyclerView shows its items first and the added footer views after
 * them. Positions below the intermediary's count go to it unchanged. Positions at or past that
 * count map to footers, each with its own view type counted up from Integer.MIN_VALUE. With a
 * GridLayoutManager, the constructor installs a span lookup on the manager passed in, so footers
 * fill a whole row.
 */
package com.nd.hy.android.book.view.widget;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装列表的 adapter：条目交给 IRecyclerViewIntermediary，末尾加上 footer（在网格中占满一整行）
 */
public class RecyclerViewHeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The items' side of the adapter.
     */
    public interface IRecyclerViewIntermediary<VH extends RecyclerView.ViewHolder> {
        VH getViewHolder(ViewGroup parent, int viewType);

        void populateViewHolder(VH holder, int position);

        int getItemViewType(int position);

        int getItemCount();

        Object getItem(int position);
    }

    /**
     * Footer i has view type FOOTER_TYPE + i, apart from the items' types.
     */
    private static final int FOOTER_TYPE = Integer.MIN_VALUE;

    private final IRecyclerViewIntermediary mIntermediary;
    private final List<View> mFooters = new ArrayList<>();

    public RecyclerViewHeaderFooterAdapter(RecyclerView.LayoutManager manager, IRecyclerViewIntermediary intermediary) {
        mIntermediary = intermediary;
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // A footer spans every column of the grid, and each item takes one column.
                    return isFooter(position) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Footers follow the items in the order they are added.
     */
    public void addFooter(View footer) {
        mFooters.add(footer);
        // The whole list is refreshed so the new footer row appears at the end.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer types run from MIN_VALUE to MIN_VALUE + footers - 1, so item types must stay
        // outside that range. For example, with two footers, type MIN_VALUE + 1 builds a holder
        // around the second footer view.
        if (viewType >= FOOTER_TYPE && viewType < FOOTER_TYPE + mFooters.size()) {
            return new FooterViewHolder(mFooters.get(viewType - FOOTER_TYPE));
        }
        return mIntermediary.getViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer views are passed in ready-made, so their holders are never bound.
        if (!isFooter(position)) {
            mIntermediary.populateViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 items, position 6 is the second footer, whose type is MIN_VALUE + 6 - 5 =
        // MIN_VALUE + 1.
        return isFooter(position) ? FOOTER_TYPE + position - mIntermediary.getItemCount()
                : mIntermediary.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mIntermediary.getItemCount() + mFooters.size();
    }

    /**
     * Any position at or past the item count is treated as a footer.
     */
    private boolean isFooter(int position) {
        return position >= mIntermediary.getItemCount();
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
