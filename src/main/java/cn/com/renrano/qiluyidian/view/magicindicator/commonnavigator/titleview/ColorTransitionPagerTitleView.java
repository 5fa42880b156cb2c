/*
 * Text colour follows page scrolling: onEnter blends from the normal to the selected colour by
 * enterPercent, and onLeave blends from selected back to normal by leavePercent. Both use
 * ArgbEvaluatorHolder, which clamps the fraction to 0..1.
 */
package cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator.titleview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 标签标题：翻页时文字颜色在普通颜色与选中颜色之间渐变。
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    public ColorTransitionPagerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // leavePercent 0.5 gives the channel-by-channel midpoint of the two colours. Colours left
        // unset by the setters stay 0.
        setTextColor(ArgbEvaluatorHolder.eval(leavePercent, mSelectedColor, mNormalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(ArgbEvaluatorHolder.eval(enterPercent, mNormalColor, mSelectedColor));
    }

    /**
     * The colour follows onEnter/onLeave only.
     */
    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }
}
