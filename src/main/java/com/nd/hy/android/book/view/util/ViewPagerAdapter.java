package com.nd.hy.android.book.view.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages, count and titles all come from the IPageGenerate. Without a generator the adapter reports
 * zero pages and null titles.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private IPageGenerate pagerGenerate;

    /**
     * 构造函数
     *
     * @param fm       FragmentManager
     * @param generate 生成器
     */
    public ViewPagerAdapter(FragmentManager fm, IPageGenerate generate) {
        super(fm);
        this.pagerGenerate = generate;
    }


    @Override
    public Fragment getItem(int position) {

        // generate returns Object, so the generator must return Fragment instances or this cast
        // throws.
        return pagerGenerate != null ? (Fragment) pagerGenerate.generate(position) : null;
    }

    /**
     * 获取FragmentGenerate
     *
     * @return 生成器
     */
    public IPageGenerate getPagerGenerate() {

        return pagerGenerate;
    }

    @Override
    public int getCount() {
        return pagerGenerate != null ? pagerGenerate.getCount() : 0;
    }

    /**
     * This method may be called by the ViewPager to obtain a title string
     * to describe the specified page. This method may return null
     * indicating no title for this page.
     *
     * @param position The position of the title requested
     * @return A title for the requested page
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return pagerGenerate != null ? pagerGenerate.getTitle(position) : null;
    }

}
