/*
 * Moves the header, the pull bar and the content together by one value, mOffset, which setOffset
 * stores and applyOffset applies as vertical translations; drags, animations, layout and the
 * public calls all move the views this way. dispatchTouchEvent decides whether a vertical gesture
 * belongs to the layout; onDrag then maps finger travel to an offset and a status, and onRelease
 * picks refreshing, the search/location rest point or closing. Most status changes go through
 * changeStatus, so the holder shows the matching state. Load-more starts through tryLoadMore from
 * a RecyclerView scroll listener, from a window scroll listener for other views, and from a finger
 * lifted after moving up.
 */
package cn.com.renrano.qiluyidian.view.BAG;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import cn.com.renrano.qiluyidian.R;

/**
 * 下拉刷新、上拉加载更多的容器。
 * <p>
 * The first child from the layout is the content (a RecyclerView, AbsListView, ScrollView, or a
 * group holding one). The holder's header sits above the content and is revealed by pulling down
 * while the content is at its top; releasing past the whole header height starts a refresh
 * (onBGARefreshLayoutBeginRefreshing), which lasts until the caller calls endRefreshing().
 * Scrolling the content to its end starts a load-more (onBGARefreshLayoutBeginLoadingMore); when
 * the delegate answers true it lasts until endLoadingMore(), when it answers false it ends at once.
 * Views added later (e.g. a loading view) are laid over the content.
 * <p>
 * When the header has a search or location row (R.id.rl_search / R.id.rl_location), a short pull
 * leaves the header open down to that row, so the row can be tapped; pushing up closes it.
 */
public class BGARefreshLayout extends FrameLayout {

    /**
     * Status of the pull-down gesture and of the refresh; load-more is tracked apart, in
     * mIsLoadingMore.
     */
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_PULL_DOWN = 1;
    private static final int STATUS_RELEASE_REFRESH = 2;
    private static final int STATUS_REFRESHING = 3;

    /**
     * The header moves 1 px for every 1.8 px of finger travel.
     */
    private static final float PULL_RESISTANCE = 1.8f;
    /**
     * Duration in ms of every offset animation.
     */
    private static final int ANIM_DURATION = 300;
    /**
     * How long the header stays open after endRefreshing, so the holder's result line can be read.
     */
    private static final int END_REFRESH_DELAY = 500;

    private BGARefreshViewHolder mRefreshViewHolder;
    private BGARefreshLayoutDelegate mDelegate;

    private View mContentView;
    private View mRefreshHeaderView;
    private View mHeaderProgressBarView;
    private View mLoadMoreFooterView;

    private int mCurrentStatus = STATUS_IDLE;
    /**
     * How far the content is pushed down (= how much of the header shows), in pixels.
     */
    private int mOffset;
    /**
     * Measured again on each layout; while it is 0, pull-down is refused (canPullDown) and
     * startRefreshing does not open the header.
     */
    private int mHeaderHeight;
    /**
     * True while the header rests open at its search/location row.
     */
    private boolean mIsPotionShowing;
    private ValueAnimator mAnimator;
    /**
     * True from endRefreshing until the closing animation ends; it keeps onLayout from snapping
     * the offset to 0 meanwhile and tells onDetachedFromWindow to finish the close.
     */
    private boolean mIsCollapsePending;

    /**
     * Set by tryLoadMore and cleared by endLoadingMore; while true, no second load-more starts.
     */
    private boolean mIsLoadingMore;
    private boolean mIsForbidLoadMore;
    private boolean mIsStopLoadMore;
    private boolean mIsEnableLoadMore = true;
    private boolean mIsShowLoadingMoreView = true;
    private boolean mIsStopRefresh;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * Finger Y and offset at the moment the layout took over the gesture; onDrag measures from
     * here, so a drag can begin with the header already open.
     */
    private float mDragStartY;
    private int mDragStartOffset;
    private boolean mIsBeingDragged;
    /**
     * Set once the finger has moved up by more than the touch slop in the current gesture; on lift
     * it makes the layout try a load-more even if the children kept the gesture.
     */
    private boolean mIsMovedUp;

    /**
     * The RecyclerView that mRecyclerScrollListener is attached to; getScrollTarget moves the
     * listener when the target changes.
     */
    private RecyclerView mListenedRecyclerView;
    /**
     * Long.MIN_VALUE means no sample yet, so the first scroll notice only records a baseline.
     */
    private long mLastScrollSignature = Long.MIN_VALUE;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first inflated child becomes the content before any holder view is added, so views
        // added later never replace it.
        if (getChildCount() > 0 && mContentView == null) {
            mContentView = getChildAt(0);
        }
    }

    /**
     * 设置下拉刷新、上拉加载更多的代理
     */
    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Installs the holder's header, pull bar and load-more footer, replacing those of an earlier
     * holder.
     */
    public void setRefreshViewHolder(BGARefreshViewHolder refreshViewHolder) {
        // Views of an earlier holder are removed only while they are still children of this
        // layout.
        removeOwnView(mRefreshHeaderView);
        removeOwnView(mHeaderProgressBarView);
        removeOwnView(mLoadMoreFooterView);
        mRefreshHeaderView = null;
        mHeaderProgressBarView = null;
        mLoadMoreFooterView = null;
        mHeaderHeight = 0;
        mRefreshViewHolder = refreshViewHolder;
        if (refreshViewHolder == null) {
            // Without a holder there is no header left, so the content goes back to offset 0.
            setOffset(0);
            return;
        }
        // The content is fixed before any own view is added.
        getContentView();

        mRefreshHeaderView = refreshViewHolder.getRefreshHeaderView();
        addOwnView(mRefreshHeaderView, Gravity.TOP);
        mHeaderProgressBarView = refreshViewHolder.getHeaderProgressBarView();
        addOwnView(mHeaderProgressBarView, Gravity.TOP);
        mLoadMoreFooterView = refreshViewHolder.getLoadMoreFooterView();
        if (mLoadMoreFooterView != null) {
            // The footer shows only if a load-more is already running and showing it is allowed,
            // so swapping holders mid-load keeps the footer state.
            mLoadMoreFooterView.setVisibility(mIsLoadingMore && mIsShowLoadingMoreView ? View.VISIBLE : View.GONE);
            addOwnView(mLoadMoreFooterView, Gravity.BOTTOM);
        }

        // A running refresh carries on under the new holder; otherwise the rest point is dropped
        // and the header closes.
        if (mCurrentStatus == STATUS_REFRESHING) {
            refreshViewHolder.changeToRefreshing();
        } else {
            mIsPotionShowing = false;
            mOffset = 0;
            refreshViewHolder.changeToIdle();
        }
        // mHeaderHeight was reset to 0 above, so these positions hold only until the next onLayout
        // measures the new header.
        applyOffset();
    }

    /**
     * 开始刷新：打开头部并通知代理。
     *
     * @param isAnim true opens the header with an animation, false opens it at once
     */
    public void beginRefreshing(boolean isAnim) {
        // Ignored while refresh is stopped, the layout is disabled or a refresh runs, so the
        // delegate is not told twice.
        if (mIsStopRefresh || !isEnabled() || mCurrentStatus == STATUS_REFRESHING) {
            return;
        }
        startRefreshing(isAnim);
    }

    /**
     * 结束刷新：头部显示刷新结果片刻后收起。
     */
    public void endRefreshing() {
        if (mCurrentStatus != STATUS_REFRESHING) {
            return;
        }
        // The status is set directly rather than through changeStatus, so the holder gets
        // onEndRefreshing now and changeToIdle only after the close, in finishCollapse.
        mCurrentStatus = STATUS_IDLE;
        if (mRefreshViewHolder != null) {
            mRefreshViewHolder.onEndRefreshing();
        }
        mIsCollapsePending = true;
        // Removing first keeps at most one close pending.
        removeCallbacks(mCollapseRunnable);
        postDelayed(mCollapseRunnable, END_REFRESH_DELAY);
    }

    /**
     * 结束加载更多
     */
    public void endLoadingMore() {
        if (!mIsLoadingMore) {
            return;
        }
        // The footer is hidden whatever mIsShowLoadingMoreView says.
        mIsLoadingMore = false;
        if (mLoadMoreFooterView != null) {
            mLoadMoreFooterView.setVisibility(View.GONE);
        }
        if (mRefreshViewHolder != null) {
            mRefreshViewHolder.onEndLoadingMore();
        }
    }

    /**
     * 禁止加载更多，直到 releaseLoadMore()
     */
    public void forbidLoadMore() {
        mIsForbidLoadMore = true;
    }

    /**
     * 重新允许加载更多
     */
    public void releaseLoadMore() {
        mIsForbidLoadMore = false;
    }

    /**
     * Turns load-more on or off (a setter, despite its name).
     */
    public void isEnableLoadMore(boolean isEnableLoadMore) {
        mIsEnableLoadMore = isEnableLoadMore;
    }

    /**
     * True stops load-more until it is called again with false.
     */
    public void setStopLoadMore(boolean isStopLoadMore) {
        mIsStopLoadMore = isStopLoadMore;
    }

    /**
     * True stops pull-down refresh (and beginRefreshing) until it is called again with false.
     */
    public void setStopRefresh(boolean isStopRefresh) {
        mIsStopRefresh = isStopRefresh;
    }

    /**
     * 加载更多时是否显示底部的加载视图
     */
    public void setIsShowLoadingMoreView(boolean isShowLoadingMoreView) {
        mIsShowLoadingMoreView = isShowLoadingMoreView;
        if (mLoadMoreFooterView != null) {
            mLoadMoreFooterView.setVisibility(mIsLoadingMore && isShowLoadingMoreView ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Closes the header (wave, search/location row, result) at once, unless a refresh is running.
     */
    public void hiddenWaveView() {
        if (mCurrentStatus == STATUS_REFRESHING) {
            return;
        }
        removeCallbacks(mCollapseRunnable);
        mIsCollapsePending = false;
        cancelAnimator();
        mIsPotionShowing = false;
        setOffset(0);
        if (mRefreshViewHolder != null) {
            mRefreshViewHolder.changeToIdle();
            mRefreshViewHolder.hideResult();
        }
        mCurrentStatus = STATUS_IDLE;
    }

    // ------------------------------------------------------------------ refresh

    private void startRefreshing(boolean isAnim) {
        // A close still pending from an earlier refresh would otherwise shut the header during
        // this one.
        removeCallbacks(mCollapseRunnable);
        mIsCollapsePending = false;
        mIsPotionShowing = false;
        changeStatus(STATUS_REFRESHING);
        // When the header is not measured yet, only the status changes; the next onLayout opens it
        // to full height because the status is refreshing.
        if (mHeaderHeight > 0) {
            if (isAnim) {
                animateOffsetTo(mHeaderHeight, null);
            } else {
                cancelAnimator();
                setOffset(mHeaderHeight);
            }
        }
        // Called last: the delegate may end the refresh right away.
        if (mDelegate != null) {
            mDelegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    /**
     * Runs END_REFRESH_DELAY ms after endRefreshing; finishCollapse runs only if the closing
     * animation ends without being cancelled.
     */
    private final Runnable mCollapseRunnable = new Runnable() {
        @Override
        public void run() {
            mIsPotionShowing = false;
            animateOffsetTo(0, new Runnable() {
                @Override
                public void run() {
                    finishCollapse();
                }
            });
        }
    };

    private void finishCollapse() {
        mIsCollapsePending = false;
        // If a new refresh started during the close, the status is no longer idle and the holder's
        // refreshing display is left alone.
        if (mCurrentStatus == STATUS_IDLE && mRefreshViewHolder != null) {
            mRefreshViewHolder.changeToIdle();
            mRefreshViewHolder.hideResult();
        }
    }

    private void changeStatus(int status) {
        // onDrag calls this on every move; a repeat of the same status does not notify the holder
        // again.
        if (mCurrentStatus == status) {
            return;
        }
        mCurrentStatus = status;
        if (mRefreshViewHolder == null) {
            return;
        }
        switch (status) {
            case STATUS_IDLE:
                mRefreshViewHolder.changeToIdle();
                break;
            case STATUS_PULL_DOWN:
                mRefreshViewHolder.changeToPullDown();
                break;
            case STATUS_RELEASE_REFRESH:
                mRefreshViewHolder.changeToReleaseRefresh();
                break;
            case STATUS_REFRESHING:
                mRefreshViewHolder.changeToRefreshing();
                break;
        }
    }

    // ------------------------------------------------------------------ load more

    private boolean canLoadMore() {
        // Every condition must hold; the holder's isLoadingMoreEnabled has the last word.
        return isEnabled() && mIsEnableLoadMore && !mIsStopLoadMore && !mIsForbidLoadMore
                && mRefreshViewHolder != null && mRefreshViewHolder.isLoadingMoreEnabled();
    }

    /**
     * Starts a load-more when allowed and the content can not scroll further down.
     */
    private void tryLoadMore() {
        if (mIsLoadingMore || mDelegate == null || mCurrentStatus == STATUS_REFRESHING || !canLoadMore()) {
            return;
        }
        View target = getScrollTarget();
        // Content that can still scroll down has not reached its end, e.g. a list whose last row
        // is only half visible.
        if (target == null || canScrollDown(target)) {
            return;
        }
        mIsLoadingMore = true;
        if (mLoadMoreFooterView != null && mIsShowLoadingMoreView) {
            mLoadMoreFooterView.setVisibility(View.VISIBLE);
        }
        mRefreshViewHolder.changeToLoadingMore();
        // The delegate is asked only after the footer and the holder show loading; false ends it
        // at once through endLoadingMore, which hides the footer and calls onEndLoadingMore.
        boolean isLoading = mDelegate.onBGARefreshLayoutBeginLoadingMore(this);
        if (!isLoading) {
            endLoadingMore();
        }
    }

    private final RecyclerView.OnScrollListener mRecyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only scrolls toward the end of the list (dy > 0) try a load-more.
            if (dy > 0) {
                tryLoadMore();
            }
        }
    };

    /**
     * Lists other than RecyclerView are followed through the window's scroll notifications.
     */
    private final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View target = getScrollTarget();
            // RecyclerViews have their own listener; this notice fires for any scroll in the
            // window, so the target's own position is compared between calls.
            if (target == null || target instanceof RecyclerView) {
                return;
            }
            long signature = scrollSignature(target);
            // A larger signature than the previous sample means the content moved toward its end.
            boolean isScrolledDown = mLastScrollSignature != Long.MIN_VALUE && signature > mLastScrollSignature;
            mLastScrollSignature = signature;
            if (isScrolledDown) {
                tryLoadMore();
            }
        }
    };

    private static long scrollSignature(View target) {
        if (target instanceof AbsListView) {
            AbsListView listView = (AbsListView) target;
            int top = listView.getChildCount() > 0 ? listView.getChildAt(0).getTop() : 0;
            // The first visible position is weighted heavily so it outranks the row's pixel
            // offset; e.g. position 3 with top -40 gives 300040, position 4 with top 0 gives
            // 400000.
            return listView.getFirstVisiblePosition() * 100000L - top;
        }
        // Other views are compared by their scroll Y.
        return target.getScrollY();
    }

    // ------------------------------------------------------------------ touch

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without a holder, or when disabled, touches go straight to the children.
        if (mRefreshViewHolder == null || !isEnabled()) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mIsBeingDragged = false;
                mIsMovedUp = false;
                // On each down the holder learns whether the header is resting at its
                // search/location row.
                mRefreshViewHolder.actionDownSearchPotion(isPotionShowing());
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // Upward travel is remembered for the load-more check on lift, even when the
                // gesture stays with the children.
                if (dy < -mTouchSlop) {
                    mIsMovedUp = true;
                }
                // The layout takes the gesture only when it is vertical past the slop and more
                // vertical than horizontal, and in an allowed direction: down when the content is
                // at its top, up when the header is open.
                if (!mIsBeingDragged && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)
                        && ((dy > 0 && canPullDown()) || (dy < 0 && canPushUp()))) {
                    mIsBeingDragged = true;
                    mDragStartY = ev.getY();
                    mDragStartOffset = mOffset;
                    // A pending close or a running animation is stopped so it does not fight the
                    // finger.
                    removeCallbacks(mCollapseRunnable);
                    mIsCollapsePending = false;
                    cancelAnimator();
                    // The children lose this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // The children get a cancel copy so their own handling of the gesture ends;
                    // later moves are consumed here and do not reach them.
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mIsBeingDragged) {
                    // Measured from the take-over point rather than the down point, so the slop is
                    // not added to the pull.
                    onDrag(ev.getY() - mDragStartY);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    onRelease();
                    return true;
                }
                // When the layout did not drag, the children get the lift first and only then is a
                // load-more tried.
                boolean handled = super.dispatchTouchEvent(ev);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && mIsMovedUp) {
                    tryLoadMore();
                }
                return handled;
            }
            default:
                // Other actions, such as a second pointer, are swallowed while dragging.
                if (mIsBeingDragged) {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canPullDown() {
        if (mIsStopRefresh || mCurrentStatus == STATUS_REFRESHING || mHeaderHeight <= 0) {
            return false;
        }
        View target = getScrollTarget();
        if (target == null) {
            // With no scrolling descendant, the content view itself is checked.
            target = getContentView();
        }
        // With no content at all, pulling is allowed.
        return target == null || !canScrollUp(target);
    }

    private boolean canPushUp() {
        // Pushing up only closes an open header and is refused during a refresh.
        return mCurrentStatus != STATUS_REFRESHING && mOffset > 0;
    }

    private void onDrag(float distance) {
        // Example: header 200 px, take-over at offset 0, finger 270 px down gives 150 (pull-down);
        // 360 px gives 200 (release-refresh); the pull is capped at 300, 1.5 headers.
        int offset = (int) (mDragStartOffset + distance / PULL_RESISTANCE);
        offset = Math.max(0, Math.min(offset, mHeaderHeight * 3 / 2));
        setOffset(offset);
        // With refresh stopped, a full pull stays in pull-down status, so the release never
        // refreshes.
        if (offset >= mHeaderHeight && !mIsStopRefresh) {
            changeStatus(STATUS_RELEASE_REFRESH);
        } else if (offset > 0) {
            changeStatus(STATUS_PULL_DOWN);
        } else {
            changeStatus(STATUS_IDLE);
        }
        if (mRefreshViewHolder != null && mHeaderHeight > 0) {
            // The holder gets the pulled fraction capped at 1 and the raw offset in pixels.
            mRefreshViewHolder.handleScale(Math.min(1f, offset / (float) mHeaderHeight), offset);
        }
    }

    private void onRelease() {
        if (mCurrentStatus == STATUS_RELEASE_REFRESH) {
            startRefreshing(true);
            return;
        }
        int potion = getPotionHeight();
        // Example: the row part is 80 px; releasing at 40 px or more, e.g. at 150 px, rests at 80,
        // and below 40 it closes.
        if (potion > 0 && mOffset >= potion / 2) {
            mIsPotionShowing = true;
            animateOffsetTo(potion, null);
        } else {
            mIsPotionShowing = false;
            animateOffsetTo(0, null);
        }
        // The status turns idle at once, while the animation still runs to its target.
        changeStatus(STATUS_IDLE);
    }

    private boolean isPotionShowing() {
        // The flag can be stale once the header has closed or a refresh runs, so status and offset
        // are checked too.
        return mIsPotionShowing && mCurrentStatus == STATUS_IDLE && mOffset > 0;
    }

    /**
     * Height from the top of the header's visible search/location row to the header's bottom; 0
     * when the header has none.
     */
    private int getPotionHeight() {
        if (mRefreshHeaderView == null || mHeaderHeight <= 0) {
            return 0;
        }
        int potion = 0;
        // Both rows are checked; the higher row leaves more header below it and so sets the
        // height.
        int[] ids = {R.id.rl_search, R.id.rl_location};
        for (int id : ids) {
            View row = mRefreshHeaderView.findViewById(id);
            if (row == null || row.getVisibility() != View.VISIBLE || row.getHeight() <= 0) {
                continue;
            }
            int top = 0;
            View v = row;
            // The tops are added up through each parent up to the header, giving the row's top in
            // header coordinates.
            while (v != null && v != mRefreshHeaderView) {
                top += v.getTop();
                ViewParent parent = v.getParent();
                v = parent instanceof View ? (View) parent : null;
            }
            // Example: header 200 px, row top 120 px gives 80.
            potion = Math.max(potion, mHeaderHeight - top);
        }
        // Caps the result when a row's summed top is negative.
        return Math.min(potion, mHeaderHeight);
    }

    // ------------------------------------------------------------------ layout

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Taken from the measurement on every layout, so a header that changes size is followed.
        mHeaderHeight = mRefreshHeaderView == null ? 0 : mRefreshHeaderView.getMeasuredHeight();
        // Unless a finger or an animation controls the offset, it is snapped to the state: full
        // header while refreshing, the rest row, or closed unless a close is pending.
        if (!mIsBeingDragged && !isAnimating()) {
            if (mCurrentStatus == STATUS_REFRESHING) {
                mOffset = mHeaderHeight;
            } else if (mIsPotionShowing) {
                mOffset = getPotionHeight();
            } else if (!mIsCollapsePending) {
                mOffset = 0;
            }
        }
        applyOffset();
    }

    private void setOffset(int offset) {
        mOffset = offset;
        applyOffset();
    }

    private void applyOffset() {
        if (mRefreshHeaderView != null) {
            // The header hangs above the top: at offset 0 its translation is minus its height,
            // fully hidden; at offset equal to its height it sits at 0.
            mRefreshHeaderView.setTranslationY(mOffset - mHeaderHeight);
        }
        if (mHeaderProgressBarView != null) {
            // The pull bar uses its own height, so its bottom edge follows the offset like the
            // header's.
            mHeaderProgressBarView.setTranslationY(mOffset - mHeaderProgressBarView.getMeasuredHeight());
        }
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(mOffset);
        }
    }

    private boolean isAnimating() {
        return mAnimator != null && mAnimator.isRunning();
    }

    private void animateOffsetTo(int target, final Runnable onEnd) {
        cancelAnimator();
        // Already at the target: no animation, and onEnd runs at once on the calling thread.
        if (mOffset == target) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(mOffset, target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator calls onAnimationEnd after onAnimationCancel, so this flag keeps a
            // cancelled animation from running onEnd.
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The field is cleared only if it still holds this animator; a newer one may have
                // replaced it.
                if (mAnimator == animator) {
                    mAnimator = null;
                }
                if (!mCanceled && onEnd != null) {
                    onEnd.run();
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            // The field is cleared before cancel so the end listener, called from inside cancel,
            // leaves the field alone.
            mAnimator = null;
            animator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
        // Whatever was moving is put in its final place.
        if (mAnimator != null) {
            // end() jumps to the final value and calls onAnimationEnd, so an onEnd such as
            // finishing a close still runs.
            mAnimator.end();
        }
        // A close still waiting for its delay is done at once, since the posted runnable is
        // removed.
        if (mIsCollapsePending) {
            removeCallbacks(mCollapseRunnable);
            mIsPotionShowing = false;
            cancelAnimator();
            setOffset(0);
            finishCollapse();
        }
        super.onDetachedFromWindow();
    }

    // ------------------------------------------------------------------ children

    private View getContentView() {
        if (mContentView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // The layout's own views are skipped, so the content is the first other child.
                if (child != mRefreshHeaderView && child != mHeaderProgressBarView && child != mLoadMoreFooterView) {
                    mContentView = child;
                    break;
                }
            }
        }
        return mContentView;
    }

    /**
     * The scrolling view inside the content: the content itself or its first scrolling
     * descendant.
     */
    private View getScrollTarget() {
        View target = findScrollable(getContentView());
        // getScrollTarget is called from touches and scrolls, so the listener is attached lazily
        // and moved when the target becomes a different RecyclerView.
        if (target instanceof RecyclerView && target != mListenedRecyclerView) {
            if (mListenedRecyclerView != null) {
                mListenedRecyclerView.removeOnScrollListener(mRecyclerScrollListener);
            }
            mListenedRecyclerView = (RecyclerView) target;
            mListenedRecyclerView.addOnScrollListener(mRecyclerScrollListener);
        }
        return target;
    }

    private static View findScrollable(View view) {
        if (view == null) {
            return null;
        }
        if (view instanceof RecyclerView) {
            RecyclerView.LayoutManager manager = ((RecyclerView) view).getLayoutManager();
            // A RecyclerView that scrolls only sideways is skipped and the search goes on into its
            // children; one with no layout manager yet counts as the target.
            if (manager == null || manager.canScrollVertically()) {
                return view;
            }
        } else if (view instanceof AbsListView || view instanceof ScrollView
                || view instanceof NestedScrollView || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Depth first, the first match in child order wins.
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean canScrollUp(View view) {
        if (view instanceof AbsListView) {
            AbsListView listView = (AbsListView) view;
            // The list's top padding counts: a first row above it means the list is already
            // scrolled.
            return listView.getChildCount() > 0
                    && (listView.getFirstVisiblePosition() > 0
                    || listView.getChildAt(0).getTop() < listView.getPaddingTop());
        }
        return view.canScrollVertically(-1);
    }

    private static boolean canScrollDown(View view) {
        if (view instanceof AbsListView) {
            AbsListView listView = (AbsListView) view;
            int count = listView.getChildCount();
            // An empty list cannot scroll down, so it counts as being at its end.
            if (count == 0) {
                return false;
            }
            // Not at the end while the last item is out of view or the last row reaches past the
            // bottom padding.
            return listView.getLastVisiblePosition() < listView.getCount() - 1
                    || listView.getChildAt(count - 1).getBottom() > listView.getHeight() - listView.getPaddingBottom();
        }
        return view.canScrollVertically(1);
    }

    private void addOwnView(View view, int gravity) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // A view can have only one parent, so it is taken off any earlier parent first.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        // Full width and its own height, pinned to the top or bottom; its place is then set by
        // translation in applyOffset.
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }

    private void removeOwnView(View view) {
        // Views that have already moved to another parent are left where they are.
        if (view != null && view.getParent() == this) {
            removeView(view);
        }
    }

    /**
     * 下拉刷新、上拉加载更多的代理
     */
    public interface BGARefreshLayoutDelegate {
        /**
         * 开始刷新
         */
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /**
         * 开始加载更多。返回 true 表示已开始加载（直到 endLoadingMore），false 表示没有更多数据
         */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }
}
