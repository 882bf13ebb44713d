/*
 * Hosts a header and a container that shows one of two child list fragments: index 0 shows books
 * as blocks and index 1 as bars, while subclasses supply the title, their data and the children
 * themselves. afterCreate resets the shared BookListPage counters. It then calls initData before
 * initHeader, so subclasses can use their data in the title, and finally shows the restored index.
 * Tapping the header's right view flips between the two children through switchFragment, which
 * hides the old child and shows or adds the new one under a tag built from the container id plus
 * the index. Tapping the center posts an event that scrolls the list back to its first item.
 */
package com.nd.hy.android.book.view.mybook;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.InjectView;

import com.nd.hy.android.book.R;
import com.nd.hy.android.book.data.model.BookListPage;
import com.nd.hy.android.book.view.base.BaseFragment;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.ui.SimpleHeader;

/**
 * 电子书BaseFragment
 */
public abstract class BaseBookFragment extends BaseFragment implements View.OnClickListener {

    public enum BookDisplayType {
        block, bar
    }

    public enum BookListType {
        myBook,organization
    }

    @InjectView(R.id.sh_my_book_header)
    SimpleHeader mShMyBookHeader;

    /**
     * 当前Fragment下标
     */
    @Restore("bookListCurrentIndex")
    private int mCurFragmentIndex;

    /**
     * 电子书显示类型
     */
    @Restore("bookListDisplayType")
    private BookDisplayType mBookDisplayType = BookDisplayType.block;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_book_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Page counters start at zero before the first child loads its list.
        BookListPage.totalPageNo = 0;
        BookListPage.currentPageNo = 0;
        initData();
        initHeader();
        // On a fresh start, index and target are both 0, so switchFragment takes its same-index
        // branch and just adds child 0.
        switchFragment(mCurFragmentIndex);
    }


    protected abstract void initData();

    protected void initHeader() {
        mShMyBookHeader.getCenterView().setOnClickListener(this);
        mShMyBookHeader.bindRightView(R.drawable.ic_book_show_bar_selector,"",this);
        // The right button starts hidden; each subclass's setHeaderRightVisibility shows it when
        // its event arrives.
        setHeaderRightVisibility(View.INVISIBLE);
    }

    protected abstract void setHeaderRightVisibility(int visibility);


    /**
     * 切换Fragment
     *
     * @param toPosition 目标位置
     */
    public synchronized void switchFragment(int toPosition) {
        // Any index other than 0 is treated as bar mode. The icon shows the mode a tap would
        // switch to, so block mode shows the bar icon.
        if (toPosition == 0) {
            mBookDisplayType = BookDisplayType.block;
            mShMyBookHeader.getRightView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_book_show_bar_selector, 0);
        } else {
            mBookDisplayType = BookDisplayType.bar;
            mShMyBookHeader.getRightView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_book_show_block_selector, 0);
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Tags are the container id plus the index: with container id C, child 0 is tagged
        // String.valueOf(C) and child 1 String.valueOf(C + 1).
        String curName = String.valueOf(R.id.fl_book_list_container + mCurFragmentIndex);
        String toName = String.valueOf(R.id.fl_book_list_container + toPosition);

        Fragment curFragment = fm.findFragmentByTag(curName);
        Fragment toFragment = fm.findFragmentByTag(toName);
        // The same index is asked for after a restore or a first start, so every other child still
        // attached is hidden to leave only one visible. The loop bound is the enum size, 2.
        if (toPosition == mCurFragmentIndex) {
            for (int i = 0; i < BookDisplayType.values().length; i++) {
                if (i == mCurFragmentIndex) {
                } else {
                    String name = String.valueOf(R.id.fl_book_list_container + i);
                    Fragment fragment = fm.findFragmentByTag(name);
                    if (fragment != null) {
                        ft.hide(fragment);
                    }
                }
            }
        } else if (curFragment != null && !curFragment.isHidden()) {
            ft.hide(curFragment);
            curFragment.setUserVisibleHint(false);
        }

        if (toFragment != null) {
            if (toFragment.isHidden()) {
                ft.show(toFragment);
                toFragment.setUserVisibleHint(true);
            }
        } else {
            // getFragment returns null for an index with no child, so nothing is added, yet
            // mCurFragmentIndex still moves to that index.
            toFragment = getFragment(toPosition);
            if (toFragment != null) {
                ft.add(R.id.fl_book_list_container, toFragment, toName);
            }
        }
        mCurFragmentIndex = toPosition;
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_header_center:
                EventBus.postEvent("bookListSmoothToFirst");
                break;
            case R.id.tv_header_right:
                // The right view stays disabled for 500 ms so a second tap cannot start another
                // switch while this transaction runs.
                mShMyBookHeader.getRightView().setEnabled(false);
                if (mBookDisplayType  == BookDisplayType.block) {
                    switchFragment(1);
                } else {
                    switchFragment(0);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mShMyBookHeader.getRightView().setEnabled(true);
                    }
                }, 500);
                break;
        }
    }


    protected abstract Fragment getFragment(int position);



}
