package cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator.titleview;

/**
 * A pager title view that also reports the left, top, right and bottom edges of its content.
 */
public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
