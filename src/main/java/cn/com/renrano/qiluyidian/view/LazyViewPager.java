package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's page container (base of CustomViewPager), a support ViewPager with its own
 * page-change listener type.
 * <p>
 * Note: the support ViewPager always builds at least one page on each side of the current one
 * (setOffscreenPageLimit(0) acts as 1).
 */
public class LazyViewPager extends ViewPager {

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 页面切换监听，通过 setOnPageChangeListener 设置。
     */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }
}
