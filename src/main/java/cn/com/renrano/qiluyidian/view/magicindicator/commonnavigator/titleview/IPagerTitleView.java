package cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator.titleview;

/**
 * Tells a pager title when it is selected or deselected and, during a scroll, what fraction it is
 * left or entered, with the direction.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
