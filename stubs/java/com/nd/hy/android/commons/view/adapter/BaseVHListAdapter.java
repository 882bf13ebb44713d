/* Stand-in for the maker's commons library: a list adapter whose rows keep a ViewHolder. Written from the app's callers. */
package com.nd.hy.android.commons.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Shows the given list itself (not a copy): change it, then call notifyDataSetChanged(). A new row
 * gets newView and newViewHolder, bound once and kept under the getHolderTag() tag.
 */
public abstract class BaseVHListAdapter<T> extends BaseAdapter {
    protected final LayoutInflater mInflater;
    protected final List<T> mData;

    public BaseVHListAdapter(Context context, List<T> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    protected abstract View newView(int position);

    protected abstract ViewHolder<T> newViewHolder(int position);

    protected abstract int getHolderTag();

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder<T> holder;
        if (view == null) {
            view = newView(position);
            holder = newViewHolder(position);
            holder.onBindView(view);
            view.setTag(getHolderTag(), holder);
        } else {
            holder = (ViewHolder<T>) view.getTag(getHolderTag());
        }
        holder.populateView(position, getItem(position));
        return view;
    }
}
