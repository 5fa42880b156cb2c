/*
 * Holds at most one navigator and forwards the pager's three callbacks to it unchanged, doing
 * nothing while no navigator is set. When the navigator is swapped, the old one is detached and
 * the new one is attached.
 */
package cn.com.renrano.qiluyidian.view.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator.IPagerNavigator;

/**
 * 页面指示器的容器：显示一个 navigator，并把 ViewPager 的翻页事件转给它（见 ViewPagerHelper）。
 */
public class MagicIndicator extends FrameLayout {

    private IPagerNavigator mNavigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mNavigator != null) {
            mNavigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (mNavigator != null) {
            mNavigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (mNavigator != null) {
            mNavigator.onPageScrollStateChanged(state);
        }
    }

    /**
     * Replaces the shown navigator; a navigator that is a View fills this indicator.
     */
    public void setNavigator(IPagerNavigator navigator) {
        // Setting the same navigator again does nothing, so it is not detached or rebuilt.
        if (mNavigator == navigator) {
            return;
        }
        // The old navigator is told it is detached before its views are removed.
        if (mNavigator != null) {
            mNavigator.onDetachFromMagicIndicator();
        }
        mNavigator = navigator;
        removeAllViews();
        // Only a navigator that is a View is added and told it is attached. Any other navigator
        // still receives pager events but is never built.
        if (mNavigator instanceof View) {
            addView((View) mNavigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mNavigator.onAttachToMagicIndicator();
        }
    }
}
