/*
 * Drives an auto-advancing carousel: mRollRunnable moves one page on and reposts itself. Every
 * event that can change whether rolling is allowed (start, stop, touch, attach, detach, new
 * adapter) either calls scheduleRoll or removes the callback, so at most one roll is pending.
 * canRoll joins the flags, and the runnable checks them again when it fires. Every page change
 * passes through showPosition, which updates the title and dots.
 */
package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：图片来自 setUriList，标题写到 setTitle 给出的 TextView，当前页的圆点用选中图片。
 * <p>
 * Between startRoll() and stopRoll() it moves to the next picture every 3 s (back to the first
 * after the last), holding while a finger is on it. A tap on a picture reports its index to the
 * click callback. Another adapter may be set instead (ImageCycleView does): it is rolled the same.
 */
public class RollViewPager extends ViewPager {

    private static final long ROLL_INTERVAL = 3000;

    private List<View> mDotList;
    private int mDotSelectedRes;
    private int mDotNormalRes;
    private OnPagerClickCallback mOnPagerClickCallback;
    /**
     * Appended to every picture address.
     */
    private String mImageUrlParams = "";

    private TextView mTitleView;
    private List<String> mTitleList;
    private List<String> mUriList = new ArrayList<>();

    /**
     * Set by startRoll/stopRoll, by touches, and by window attach/detach; canRoll needs all three
     * to allow rolling.
     */
    private boolean mIsRolling;
    private boolean mIsTouching;
    private boolean mIsAttached;

    private final Runnable mRollRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked again because things may change during the wait; returning without reposting
            // ends the chain until scheduleRoll is called again.
            if (!canRoll()) {
                return;
            }
            int next = getCurrentItem() + 1;
            // From the last page it jumps to 0 with no animation instead of scrolling back; with 4
            // pictures, page 3 goes to 0.
            if (next >= getAdapter().getCount()) {
                setCurrentItem(0, false);
            } else {
                setCurrentItem(next, true);
            }
            scheduleRoll();
        }
    };

    public RollViewPager(Context context) {
        this(context, (AttributeSet) null);
    }

    public RollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fires for rolls, swipes and setCurrentItem alike, so the title and dots follow every
        // page change.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
    }

    /**
     * @param dotList           the dot views, one per picture (may be set later by setDots)
     * @param dotSelectedRes    background of the current picture's dot
     * @param dotNormalRes      background of the other dots
     * @param onPagerClickCallback told the index of a tapped picture
     * @param imageUrlParams    appended to every picture address
     */
    public RollViewPager(Context context, ArrayList<View> dotList, int dotSelectedRes, int dotNormalRes,
                         OnPagerClickCallback onPagerClickCallback, String imageUrlParams) {
        this(context);
        mDotList = dotList;
        mDotSelectedRes = dotSelectedRes;
        mDotNormalRes = dotNormalRes;
        mOnPagerClickCallback = onPagerClickCallback;
        mImageUrlParams = imageUrlParams == null ? "" : imageUrlParams;
    }

    /**
     * 设置标题显示的控件与标题列表（与图片一一对应）
     */
    public void setTitle(TextView titleView, ArrayList<String> titleList) {
        mTitleView = titleView;
        mTitleList = titleList;
        showPosition(getCurrentItem());
    }

    /**
     * 设置图片地址列表
     */
    public void setUriList(ArrayList<String> uriList) {
        // A null list becomes empty, so getCount is 0 and canRoll stays false.
        mUriList = uriList == null ? new ArrayList<String>() : uriList;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 设置圆点列表
     */
    public void setDots(ArrayList<View> dotList) {
        mDotList = dotList;
        showPosition(getCurrentItem());
    }

    /**
     * 用当前的图片、标题和圆点刷新轮播图
     */
    public void setUpData() {
        if (getAdapter() == null) {
            // Goes through the setAdapter override below, which restarts the roll wait.
            setAdapter(new RollAdapter());
        } else {
            getAdapter().notifyDataSetChanged();
        }
        showPosition(getCurrentItem());
    }

    /**
     * 开始轮播
     */
    public void startRoll() {
        // Creates RollAdapter only when no adapter is set, so an adapter set elsewhere is kept and
        // rolled.
        if (getAdapter() == null) {
            setUpData();
        }
        // The flag is set before scheduleRoll, which posts only if canRoll holds now; otherwise
        // rolling starts later, from attach or from the end of a touch.
        mIsRolling = true;
        scheduleRoll();
    }

    /**
     * 停止轮播
     */
    public void stopRoll() {
        mIsRolling = false;
        removeCallbacks(mRollRunnable);
    }

    /**
     * Rolls whatever adapter is set; a new one starts its wait afresh.
     */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        scheduleRoll();
    }

    private boolean canRoll() {
        // More than one page is needed; a single picture has nowhere to roll.
        return mIsRolling && mIsAttached && !mIsTouching && getAdapter() != null && getAdapter().getCount() > 1;
    }

    private void scheduleRoll() {
        // Removing first keeps at most one roll pending, however often this is called.
        removeCallbacks(mRollRunnable);
        if (canRoll()) {
            postDelayed(mRollRunnable, ROLL_INTERVAL);
        }
    }

    private void showPosition(int position) {
        // The bounds check lets the title list differ in size from the pictures; a page with no
        // title keeps the previous text.
        if (mTitleView != null && mTitleList != null && position >= 0 && position < mTitleList.size()) {
            mTitleView.setText(mTitleList.get(position));
        }
        if (mDotList != null) {
            for (int i = 0; i < mDotList.size(); i++) {
                View dot = mDotList.get(i);
                if (dot != null) {
                    // Null dots are skipped, and a dot whose index matches no page stays normal.
                    dot.setBackgroundResource(i == position ? mDotSelectedRes : mDotNormalRes);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Handled in dispatch, so the pause happens even when a child ImageView consumes the
            // touch as a click.
            mIsTouching = true;
            removeCallbacks(mRollRunnable);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mIsTouching = false;
            // Lifting the finger starts a full new 3 s wait instead of resuming the old one.
            scheduleRoll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttached = true;
        scheduleRoll();
    }

    @Override
    protected void onDetachedFromWindow() {
        mIsAttached = false;
        // With the flag cleared and the callback removed, nothing rolls off screen;
        // onAttachedToWindow restarts rolling.
        removeCallbacks(mRollRunnable);
        super.onDetachedFromWindow();
    }

    private class RollAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUriList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The captured position stays right after setUriList, because POSITION_NONE rebuilds
            // pages instead of moving them.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnPagerClickCallback != null) {
                        mOnPagerClickCallback.onPagerClick(position);
                    }
                }
            });
            // The suffix is joined as plain text, with no separator inserted.
            Glide.with(getContext()).load(mUriList.get(position) + mImageUrlParams).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pictures may have changed: every page is rebuilt on notifyDataSetChanged.
            return POSITION_NONE;
        }
    }

    /**
     * 轮播图点击回调
     */
    public interface OnPagerClickCallback {
        void onPagerClick(int position);
    }
}
