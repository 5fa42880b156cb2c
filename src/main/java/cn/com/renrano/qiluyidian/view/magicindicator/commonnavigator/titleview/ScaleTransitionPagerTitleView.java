/*
 * Adds size to the colour blend. Each enter or leave call first lets the parent set the colour,
 * then scales the view on both axes between 0.75 and 1.
 */
package cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator.titleview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 标签标题：颜色渐变的同时，选中的标题放大到原大小，其余缩小到 0.75 倍。
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    private static final float MIN_SCALE = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    public ScaleTransitionPagerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // enterPercent 0 gives 0.75, 0.5 gives 0.875 and 1 gives full size. Unlike the colour, the
        // percent is not clamped here.
        float scale = MIN_SCALE + (1.0f - MIN_SCALE) * enterPercent;
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Mirrors onEnter: leavePercent 0 keeps full size and 1 shrinks to 0.75.
        float scale = 1.0f + (MIN_SCALE - 1.0f) * leavePercent;
        setScaleX(scale);
        setScaleY(scale);
    }
}
