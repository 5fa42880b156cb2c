package cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator;

/**
 * A navigator with attach and detach hooks, the three pager scroll callbacks and a refresh when
 * data changes.
 */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void notifyDataSetChanged();
}
