package com.nd.hy.android.book.view.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemMangerImpl;
import com.nd.hy.android.commons.view.adapter.BaseVHListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 条目可侧滑的列表 adapter。行的普通 tag 是该行的数据，getHolderTag() 对应的 tag 是 ViewHolder。
 */
public abstract class BaseSwipeAdapter<T> extends BaseVHListAdapter<T> {

    private SwipeItemMangerImpl.Mode mMode = SwipeItemMangerImpl.Mode.Single;
    /**
     * Every row's SwipeLayout, with the position it shows.
     */
    private final Map<SwipeLayout, Integer> mLayoutPositions = new HashMap<>();

    /**
     * In Single mode a row that starts opening closes the others.
     */
    private final SwipeLayout.SwipeListener mSingleModeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (mMode == SwipeItemMangerImpl.Mode.Single) {
                for (SwipeLayout other : mLayoutPositions.keySet()) {
                    if (other != layout) {
                        other.close();
                    }
                }
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
        }

        @Override
        public void onClose(SwipeLayout layout) {
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        }
    };

    public BaseSwipeAdapter(Context context, List<T> data) {
        super(context, data);
    }

    /**
     * Id of the SwipeLayout in the row view.
     */
    public abstract int getSwipeLayoutResourceId(int position);

    public void setMode(SwipeItemMangerImpl.Mode mode) {
        mMode = mode;
    }

    public boolean isOpen(int position) {
        for (Map.Entry<SwipeLayout, Integer> entry : mLayoutPositions.entrySet()) {
            if (entry.getValue() == position && entry.getKey().getOpenStatus() == SwipeLayout.Status.Open) {
                return true;
            }
        }
        return false;
    }

    public void closeAll() {
        for (SwipeLayout layout : mLayoutPositions.keySet()) {
            layout.close();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            // A row reused for another position starts closed. It is closed before the new data
            // is bound, so swipe listeners still see the tags of the row that closes.
            SwipeLayout reused = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
            Integer shown = mLayoutPositions.get(reused);
            if (shown != null && shown != position) {
                reused.close();
            }
        }
        View view = super.getView(position, convertView, parent);
        // Item clicks read the row's data back from this tag.
        view.setTag(getItem(position));
        SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
        if (mLayoutPositions.put(swipeLayout, position) == null) {
            swipeLayout.addSwipeListener(mSingleModeListener);
        }
        return view;
    }
}
