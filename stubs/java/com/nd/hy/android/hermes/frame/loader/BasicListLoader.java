/* Stand-in for the maker's app framework (hermes.frame): a list loader over a model's table. Written from the app's callers. */
package com.nd.hy.android.hermes.frame.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;

import java.util.List;

/**
 * Given to LoaderManager.restartLoader: selects the rows of the model's table off the UI thread,
 * hands them to the listener on the UI thread, and selects again after every write to the table.
 */
public class BasicListLoader<T extends Model> implements LoaderManager.LoaderCallbacks<List<T>> {
    private final Class<T> mType;
    private final IUpdateListener<List<T>> mListener;
    private String mSelection;
    private String[] mSelectionArgs;
    private String mSortOrder;

    public BasicListLoader(Class<T> type, IUpdateListener<List<T>> listener) {
        mType = type;
        mListener = listener;
    }

    public BasicListLoader<T> setSelection(String selection, String[] selectionArgs) {
        mSelection = selection;
        mSelectionArgs = selectionArgs;
        return this;
    }

    public BasicListLoader<T> setSortOrder(String sortOrder) {
        mSortOrder = sortOrder;
        return this;
    }

    @Override
    public Loader<List<T>> onCreateLoader(int id, Bundle args) {
        return new TableLoader<>(AppContextUtil.getContext(), this);
    }

    @Override
    public void onLoadFinished(Loader<List<T>> loader, List<T> data) {
        mListener.onUpdate(data);
    }

    @Override
    public void onLoaderReset(Loader<List<T>> loader) {
    }

    private static class TableLoader<T extends Model> extends AsyncTaskLoader<List<T>> {
        private final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();
        private final BasicListLoader<T> mQuery;
        private boolean mObserving;

        TableLoader(Context context, BasicListLoader<T> query) {
            super(context);
            mQuery = query;
        }

        @Override
        protected void onStartLoading() {
            if (!mObserving) {
                getContext().getContentResolver().registerContentObserver(ActiveAndroid.getTableUri(mQuery.mType), false, mObserver);
                mObserving = true;
            }
            forceLoad();
        }

        @Override
        public List<T> loadInBackground() {
            return new Select().from(mQuery.mType).where(mQuery.mSelection, (Object[]) mQuery.mSelectionArgs)
                    .orderBy(mQuery.mSortOrder).execute();
        }

        @Override
        protected void onReset() {
            super.onReset();
            if (mObserving) {
                getContext().getContentResolver().unregisterContentObserver(mObserver);
                mObserving = false;
            }
        }
    }
}
