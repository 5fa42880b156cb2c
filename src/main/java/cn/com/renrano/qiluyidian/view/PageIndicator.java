/*
 * Contract for an indicator tied to a ViewPager that also hears its page changes and can pass them
 * to another listener.
 */
package cn.com.renrano.qiluyidian.view;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	void setViewPager(ViewPager view);

	void setViewPager(ViewPager view, int initialPosition);

	void setCurrentItem(int item);

	void notifyDataSetChanged();

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
