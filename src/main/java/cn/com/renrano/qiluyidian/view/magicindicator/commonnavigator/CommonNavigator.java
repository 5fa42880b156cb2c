/*
 * Builds a horizontally scrolling strip of titles from an adapter once it is attached to a
 * MagicIndicator. init builds the strip with an indicator layer under a row of title views. After
 * each layout, the titles' bounds are measured in strip coordinates and handed to the indicator,
 * and while the pager is idle the indicator and scroll are settled on the current page. The pager
 * callbacks give each title enter or leave fractions, forward to the indicator, and scroll the
 * strip. Changes to the adapter's data trigger a rebuild through the registered observer, but only
 * while the strip is attached.
 */
package cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.com.renrano.qiluyidian.view.magicindicator.IPagerIndicator;
import cn.com.renrano.qiluyidian.view.magicindicator.ScrollState;
import cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator.titleview.IMeasurablePagerTitleView;
import cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator.titleview.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可横向滚动的标签栏：一行标题（来自 adapter.getTitleView）下方叠一个指示器（adapter.getIndicator）。
 * <p>
 * The views are built when the navigator is put into a MagicIndicator. While the pager scrolls,
 * the titles of the two pages involved get onLeave/onEnter with the scrolled fraction, the
 * indicator follows, and the strip scrolls so the current title stays at the pivot
 * (setScrollPivotX, a fraction of the navigator's width).
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private FrameLayout mIndicatorContainer;
    private IPagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;
    /**
     * The views are built only while this flag is true, whether the trigger is setAdapter, the
     * data observer or attaching.
     */
    private boolean mIsAttached;

    private float mScrollPivotX = 0.5f;
    private final List<PositionData> mPositionDataList = new ArrayList<>();
    private int mCurrentIndex;
    /**
     * This holds the previous position plus offset and is used to tell the scroll direction.
     */
    private float mLastPositionSum;
    /**
     * Any state other than idle means a drag or settle is in progress, and the pager's own scroll
     * callbacks place the titles then.
     */
    private int mScrollState = ScrollState.SCROLL_STATE_IDLE;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The observer is moved from the old adapter to the new one. The views are rebuilt only when
     * attached; otherwise they are built on attach.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        if (mIsAttached) {
            init();
        }
    }

    /**
     * The row holding the title views; available once the navigator is in a MagicIndicator.
     */
    public LinearLayout getTitleContainer() {
        return mTitleContainer;
    }

    /**
     * @param scrollPivotX where the current title's centre is kept, as a fraction of the width
     */
    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    private void init() {
        removeAllViews();
        mPositionDataList.clear();
        Context context = getContext();

        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        FrameLayout strip = new FrameLayout(context);
        mIndicatorContainer = new FrameLayout(context);
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The indicator layer is added first, so it draws beneath the titles. The title row wraps
        // its content, so the strip is as wide as all titles together and can scroll when that
        // exceeds the view.
        strip.addView(mIndicatorContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        strip.addView(mTitleContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mScrollView.addView(strip, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The indicator is cleared first, so with a null adapter no old indicator keeps receiving
        // positions.
        mIndicator = null;
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = mAdapter.getTitleView(context, i);
            // Titles that are not Views are skipped, so the number of children can be less than
            // the adapter's count.
            if (titleView instanceof View) {
                mTitleContainer.addView((View) titleView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        if (mAdapter != null) {
            mIndicator = mAdapter.getIndicator(context);
            if (mIndicator instanceof View) {
                mIndicatorContainer.addView((View) mIndicator, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        int titleCount = mTitleContainer.getChildCount();
        // The current index is clamped to the rebuilt title count. For example, index 4 with only
        // 3 titles becomes 2, and with no titles it becomes 0.
        mCurrentIndex = titleCount == 0 ? 0 : Math.max(0, Math.min(mCurrentIndex, titleCount - 1));
        showSelected(mCurrentIndex);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The titles' bounds exist only after layout, so the position data is rebuilt here on
        // every layout pass.
        super.onLayout(changed, left, top, right, bottom);
        if (mTitleContainer == null) {
            return;
        }
        preparePositionData();
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositionDataList);
        }
        // Settling during a drag would snap the line and scroll back to offset 0 mid-gesture, so
        // it is done only while idle.
        if (mScrollState == ScrollState.SCROLL_STATE_IDLE) {
            if (mIndicator != null) {
                mIndicator.onPageScrolled(mCurrentIndex, 0f, 0);
            }
            scrollToTitle(mCurrentIndex, 0f);
        }
    }

    private void preparePositionData() {
        mPositionDataList.clear();
        // Adding the title row's left offset puts every bound in strip coordinates, the same space
        // as the indicator layer that fills the strip.
        int offset = mTitleContainer.getLeft();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = offset + v.getLeft();
            data.mTop = v.getTop();
            data.mRight = offset + v.getRight();
            data.mBottom = v.getBottom();
            // A title that cannot measure its content uses its whole bounds as the content box.
            if (v instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView measurable = (IMeasurablePagerTitleView) v;
                data.mContentLeft = offset + measurable.getContentLeft();
                data.mContentTop = measurable.getContentTop();
                data.mContentRight = offset + measurable.getContentRight();
                data.mContentBottom = measurable.getContentBottom();
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentTop = data.mTop;
                data.mContentRight = data.mRight;
                data.mContentBottom = data.mBottom;
            }
            mPositionDataList.add(data);
        }
    }

    /**
     * Scrolls the strip so the point between two titles' centres (by offset) sits at the pivot.
     */
    private void scrollToTitle(int position, float positionOffset) {
        if (mScrollView == null || mPositionDataList.isEmpty()) {
            return;
        }
        int last = mPositionDataList.size() - 1;
        PositionData current = mPositionDataList.get(Math.max(0, Math.min(position, last)));
        PositionData next = mPositionDataList.get(Math.max(0, Math.min(position + 1, last)));
        // The target scroll is the title centre minus the pivot. With a width of 400 and a pivot
        // of 0.5, a centre at 650 needs a scroll of 450. At offset 0.5 with the next centre at
        // 750, the scroll is 500.
        float pivot = mScrollView.getWidth() * mScrollPivotX;
        float currentX = current.horizontalCenter() - pivot;
        float nextX = next.horizontalCenter() - pivot;
        mScrollView.scrollTo((int) (currentX + (nextX - currentX) * positionOffset), 0);
    }

    private IPagerTitleView getTitle(int index) {
        View v = mTitleContainer.getChildAt(index);
        return v instanceof IPagerTitleView ? (IPagerTitleView) v : null;
    }

    /**
     * Puts every title in its settled state: index selected, the others not.
     */
    private void showSelected(int index) {
        if (mTitleContainer == null) {
            return;
        }
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = getTitle(i);
            if (title == null) {
                continue;
            }
            if (i == index) {
                // The selected title gets onSelected and then onEnter with fraction 1. Every other
                // title leaves fully, so no title is left partway after a rebuild or a jump.
                title.onSelected(i, count);
                title.onEnter(i, count, 1f, true);
            } else {
                title.onDeselected(i, count);
                title.onLeave(i, count, 1f, true);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mTitleContainer == null) {
            return;
        }
        int count = mTitleContainer.getChildCount();
        float positionSum = position + positionOffset;
        // A rising position sum means the scroll is moving toward higher indexes; for example, 1.3
        // after 1.2 gives true.
        boolean leftToRight = positionSum >= mLastPositionSum;
        mLastPositionSum = positionSum;
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = getTitle(i);
            if (title == null) {
                continue;
            }
            // The current page's title leaves by the scrolled fraction and the next title enters
            // by it. Every other title is held fully left.
            if (i == position) {
                title.onLeave(i, count, positionOffset, leftToRight);
            } else if (i == position + 1) {
                title.onEnter(i, count, positionOffset, leftToRight);
            } else {
                title.onLeave(i, count, 1f, leftToRight);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        scrollToTitle(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // The index is stored so that later layouts and rebuilds settle on this page.
        mCurrentIndex = position;
        if (mTitleContainer != null) {
            int count = mTitleContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                IPagerTitleView title = getTitle(i);
                if (title == null) {
                    continue;
                }
                if (i == position) {
                    title.onSelected(i, count);
                } else {
                    title.onDeselected(i, count);
                }
            }
            // A jump without scrolling settles at once.
            if (mScrollState == ScrollState.SCROLL_STATE_IDLE) {
                showSelected(position);
                if (mIndicator != null) {
                    mIndicator.onPageScrolled(position, 0f, 0);
                }
                scrollToTitle(position, 0f);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The state is recorded before it is forwarded, so onPageSelected and onLayout can tell
        // idle from scrolling.
        mScrollState = state;
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        mIsAttached = true;
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
        // Detaching only clears the flag. The built views stay, but data changes no longer rebuild
        // them.
        mIsAttached = false;
    }

    /**
     * Rebuilds the titles and the indicator from the adapter.
     */
    @Override
    public void notifyDataSetChanged() {
        if (mIsAttached) {
            init();
        }
    }
}
