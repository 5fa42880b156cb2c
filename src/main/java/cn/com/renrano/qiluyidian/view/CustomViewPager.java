/*
 * A LazyViewPager whose paging by touch can be turned off. isScrollable starts false. While it is
 * false, both touch methods return false without calling super, so swipes neither page nor get
 * intercepted. An IllegalArgumentException from super is printed, and the event is reported as not
 * handled.
 */
package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends LazyViewPager {

	private boolean isScrollable;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		if (isScrollable) {
			try {
				result = super.onTouchEvent(event);
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = false;
		if (isScrollable) {
			try {
				result = super.onInterceptTouchEvent(event);
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	public boolean isScrollable() {
		return isScrollable;
	}

	/**
	 * Takes effect from the next touch event.
	 */
	public void setScrollable(boolean isScrollable) {
		this.isScrollable = isScrollable;
	}
}
