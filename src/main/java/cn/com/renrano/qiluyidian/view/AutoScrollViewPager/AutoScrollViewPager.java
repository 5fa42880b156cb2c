/*
 * Pages are turned by a single Runnable posted on the view's own queue. schedule() removes any
 * pending post before posting again, and every post goes through it, so at most one step is
 * queued. canScroll() joins four conditions: auto-scroll on, attached, no finger down, and an
 * adapter with more than one page. Events that can make them true (setAdapter, setInterval, finger
 * up or cancel, attach) call schedule. Events that make one false (stopAutoScroll, finger down,
 * detach) remove the post. After each step the runnable posts itself again through schedule.
 */
package cn.com.renrano.qiluyidian.view.AutoScrollViewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的 ViewPager。
 * <p>
 * While it is on screen and its adapter has more than one page, it moves to the next page every
 * interval (setInterval, 1500 ms by default), back to the first after the last. A finger on the
 * pager holds the timer. stopAutoScroll() stops it for good.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final long DEFAULT_INTERVAL = 1500;

    private long mInterval = DEFAULT_INTERVAL;
    private boolean mIsAutoScroll = true;
    private boolean mIsTouching;
    private boolean mIsAttached;

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (!canScroll() || adapter == null) {
                return;
            }
            // The last page wraps to 0 without animation, so the pager jumps back instead of
            // sliding through every page; e.g. with 3 pages, item 2 goes to 0.
            int next = getCurrentItem() + 1;
            if (next >= adapter.getCount()) {
                setCurrentItem(0, false);
            } else {
                setCurrentItem(next, true);
            }
            schedule();
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 自动滚动的时间间隔（毫秒）
     */
    public void setInterval(long interval) {
        // Takes effect at once: the pending step is dropped and posted again with the new
        // interval.
        mInterval = interval;
        schedule();
    }

    /**
     * 停止自动滚动
     */
    public void stopAutoScroll() {
        mIsAutoScroll = false;
        removeCallbacks(mScrollRunnable);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        schedule();
    }

    private boolean canScroll() {
        PagerAdapter adapter = getAdapter();
        return mIsAutoScroll && mIsAttached && !mIsTouching && adapter != null && adapter.getCount() > 1;
    }

    private void schedule() {
        removeCallbacks(mScrollRunnable);
        if (canScroll()) {
            postDelayed(mScrollRunnable, mInterval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mIsTouching = true;
            // The pending step is dropped while a finger is down, so the page does not move under
            // it.
            removeCallbacks(mScrollRunnable);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mIsTouching = false;
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttached = true;
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        mIsAttached = false;
        removeCallbacks(mScrollRunnable);
        super.onDetachedFromWindow();
    }
}
