/*
 * Forwards every callback from the pager to the indicator through a listener it registers.
 * Afterwards it pushes the pager's current page once, so the indicator matches the pager before
 * any scrolling happens.
 */
package cn.com.renrano.qiluyidian.view.magicindicator;

import android.support.v4.view.ViewPager;

/**
 * 把 MagicIndicator 与 ViewPager 绑定：指示器跟随 ViewPager 的滑动与翻页。
 */
public class ViewPagerHelper {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // Starts from the page the pager shows now.
        int current = viewPager.getCurrentItem();
        // Selection is sent before the scroll so the navigator records the index first, and then
        // places its titles, line and scroll at rest with offset 0.
        magicIndicator.onPageSelected(current);
        magicIndicator.onPageScrolled(current, 0f, 0);
    }
}
