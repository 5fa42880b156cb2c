/*
 * Draws a filled rounded bar along the bottom of the view whose ends slide between two titles as
 * the pager scrolls. The navigator first passes the titles' bounds through onPositionDataProvide
 * and then calls onPageScrolled. Each call works out the bar's left and right ends for the current
 * and the next title, according to the mode, and moves each end by the scroll fraction through its
 * own interpolator. When per-page colours are set, the bar's colour is blended in the same way.
 */
package cn.com.renrano.qiluyidian.view.magicindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator.PositionData;
import cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator.titleview.ArgbEvaluatorHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 标题下方的指示线，随 ViewPager 的滑动在标题之间移动。
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /**
     * The line spans the whole title (less the x offset).
     */
    public static final int MODE_MATCH_EDGE = 0;
    /**
     * The line spans the title's text.
     */
    public static final int MODE_WRAP_CONTENT = 1;
    /**
     * The line has the width set by setLineWidth, centred under the title.
     */
    public static final int MODE_EXACTLY = 2;

    private int mMode = MODE_MATCH_EDGE;
    /**
     * The left end follows the start interpolator and the right end follows the end interpolator,
     * so the two ends can move at different rates.
     */
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    /**
     * These sizes are in pixels: the bar's lift above the bottom edge, its height, the inset from
     * each side of the title, and its fixed width.
     */
    private float mYOffset;
    private float mLineHeight;
    private float mXOffset;
    /**
     * The fixed width is read only in MODE_EXACTLY.
     */
    private float mLineWidth;
    private float mRoundRadius;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> mColors = new ArrayList<>();
    /**
     * The navigator's list is kept by reference, so bounds it recomputes after a layout are seen
     * here without another call.
     */
    private List<PositionData> mPositionDataList;
    private final RectF mLineRect = new RectF();

    public LinePagerIndicator(Context context) {
        this(context, null);
    }

    public LinePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        float density = context.getResources().getDisplayMetrics().density;
        // The defaults are a 3dp-high bar and, for MODE_EXACTLY, a 10dp width.
        mLineHeight = 3 * density;
        mLineWidth = 10 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Nothing can be placed before the first layout, while there are no title bounds.
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }
        int last = mPositionDataList.size() - 1;
        // Both indexes are clamped. On the last page, position + 1 falls past the end and maps to
        // the last title, so the bar stays put instead of failing.
        int currentIndex = Math.max(0, Math.min(position, last));
        int nextIndex = Math.max(0, Math.min(position + 1, last));

        if (!mColors.isEmpty()) {
            // Colours are used in turn by page number; with three colours, page 4 uses colour 1
            // and blends toward colour 2.
            int currentColor = mColors.get(Math.abs(position) % mColors.size());
            int nextColor = mColors.get(Math.abs(position + 1) % mColors.size());
            mPaint.setColor(ArgbEvaluatorHolder.eval(positionOffset, currentColor, nextColor));
        }

        PositionData current = mPositionDataList.get(currentIndex);
        PositionData next = mPositionDataList.get(nextIndex);
        float leftX;
        float nextLeftX;
        float rightX;
        float nextRightX;
        if (mMode == MODE_MATCH_EDGE) {
            leftX = current.mLeft + mXOffset;
            nextLeftX = next.mLeft + mXOffset;
            rightX = current.mRight - mXOffset;
            nextRightX = next.mRight - mXOffset;
        } else if (mMode == MODE_WRAP_CONTENT) {
            leftX = current.mContentLeft + mXOffset;
            nextLeftX = next.mContentLeft + mXOffset;
            rightX = current.mContentRight - mXOffset;
            nextRightX = next.mContentRight - mXOffset;
        } else {
            // The fixed-width bar is centred on the title. For a title at left 100 and width 80
            // with a line width of 30, the ends are 125 and 155.
            leftX = current.mLeft + (current.width() - mLineWidth) / 2;
            nextLeftX = next.mLeft + (next.width() - mLineWidth) / 2;
            rightX = current.mLeft + (current.width() + mLineWidth) / 2;
            nextRightX = next.mLeft + (next.width() + mLineWidth) / 2;
        }

        // Each end moves from the current title's value toward the next one's. With a linear
        // interpolator, offset 0.5, leftX 125 and nextLeftX 205 give a left end of 165.
        mLineRect.left = leftX + (nextLeftX - leftX) * mStartInterpolator.getInterpolation(positionOffset);
        mLineRect.right = rightX + (nextRightX - rightX) * mEndInterpolator.getInterpolation(positionOffset);
        // The bar sits mYOffset above the bottom edge and is mLineHeight tall.
        mLineRect.top = getHeight() - mLineHeight - mYOffset;
        mLineRect.bottom = getHeight() - mYOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList = dataList;
    }

    public void setMode(int mode) {
        if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT && mode != MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        mMode = mode;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        mStartInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        mEndInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    /**
     * Only the radius redraws at once. The other setters take effect at the next onPageScrolled,
     * which is where their values are read.
     */
    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    /**
     * One colour per page, used in turn; the line blends between neighbours while scrolling.
     */
    public void setColors(Integer... colors) {
        // The colour list is replaced, not added to. The first colour is painted until the next
        // scroll blends it, and an empty or null argument leaves the current paint colour in
        // place.
        mColors.clear();
        if (colors != null) {
            mColors.addAll(Arrays.asList(colors));
        }
        if (!mColors.isEmpty()) {
            mPaint.setColor(mColors.get(0));
        }
    }
}
