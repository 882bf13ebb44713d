package com.nd.hy.android.book.view.widget;

import android.support.v4.view.ViewPager;

/**
 * An indicator bound to a ViewPager. Because it is itself a page change listener, it receives the
 * pager's events and forwards them to the listener given to setOnPageChangeListener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	
	/**
	 * Bind the indicator to a ViewPager.
	 * 
	 * @param view the view pager
	 */
	void setViewPager(ViewPager view);
	
	/**
	 * Bind the indicator to a ViewPager.
	 * 
	 * @param view the view pager
	 * @param initialPosition the initial position
	 */
	void setViewPager(ViewPager view, int initialPosition);
 	
 	/**
	 * Set the current page of both the ViewPager and indicator.
	 * 
	 * @param item the item
	 */
	void setCurrentItem(int item);
	
	/**
	 * Set a page change listener which will receive forwarded events.
	 * 
	 * @param listener the listener
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
	
	/**
	 *Notify the indicator that the fragment list has changed.
	 */
	void notifyDataSetChanged();
}
