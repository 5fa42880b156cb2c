package cn.com.renrano.qiluyidian.view.magicindicator;

import cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator.PositionData;

import java.util.List;

/**
 * An indicator driven by the three ViewPager scroll callbacks. It also receives a list of
 * PositionData, one entry per title, to draw against.
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels); // call when ViewPager scroll

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<PositionData> dataList);
}
