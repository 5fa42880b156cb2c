/*
 * Builds a FrameLayout that holds a RollViewPager filling it and a row of dots at its bottom
 * center, and adds it to this layout. setImageResources keeps the ad list and the listener, builds
 * one dot per ad and gives the pager a fresh CycleAdapter. A page-selected listener repaints the
 * dots as pages change. CycleAdapter makes one ImageView per page, has the listener load it and
 * reports taps on it. startImageCycle and pushImageCycle only start and stop the pager's rolling.
 */
package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.renrano.qiluyidian.obj.ADInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播控件：一组广告图片，下方居中一排圆点标出当前图片。
 * <p>
 * Between startImageCycle() and pushImageCycle() it moves to the next picture every 3 s (back to
 * the first after the last), holding while a finger is on it: its pager is a RollViewPager. Pictures
 * are loaded by the listener's displayImage; a tap is reported to its onImageClick.
 */
public class ImageCycleView extends LinearLayout {

    private static final int DOT_SELECTED_COLOR = Color.WHITE;
    private static final int DOT_NORMAL_COLOR = 0x80FFFFFF;

    private RollViewPager mViewPager;
    private LinearLayout mDotGroup;
    private final List<View> mDots = new ArrayList<>();
    /**
     * Never null: setImageResources swaps a null list for an empty one, and the adapter's count
     * and pages read this list directly.
     */
    private List<ADInfo> mInfos = new ArrayList<>();
    private ImageCycleViewListener mImageCycleViewListener;

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout frame = new FrameLayout(context);
        mViewPager = new RollViewPager(context);
        // Its own adapter from the start, so that starting the cycle never sets up the pager's
        // built-in one.
        mViewPager.setAdapter(new CycleAdapter());
        frame.addView(mViewPager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mDotGroup = new LinearLayout(context);
        mDotGroup.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = dp(8);
        frame.addView(mDotGroup, dotParams);
        addView(frame, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Only page selection is needed; the dots change when a page settles, not while it is
        // being dragged.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    /**
     * 设置要显示的广告及回调
     */
    public void setImageResources(ArrayList<ADInfo> infos, ImageCycleViewListener imageCycleViewListener) {
        // The caller's list object is kept as it is, not copied.
        mInfos = infos == null ? new ArrayList<ADInfo>() : infos;
        mImageCycleViewListener = imageCycleViewListener;

        // The old dots are removed so that repeated calls leave exactly one dot per ad.
        mDotGroup.removeAllViews();
        mDots.clear();
        for (int i = 0; i < mInfos.size(); i++) {
            View dot = new View(getContext());
            // Each dot is 6 dp square with 3 dp on each side, so dots sit 12 dp apart.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            mDotGroup.addView(dot, params);
            mDots.add(dot);
        }
        // A single picture needs no dots.
        mDotGroup.setVisibility(mInfos.size() > 1 ? View.VISIBLE : View.GONE);

        // A new adapter makes the pager drop its old pages and build them from the new list.
        mViewPager.setAdapter(new CycleAdapter());
        // Highlights the dot of whatever page the pager shows now; with no ads there are no dots
        // and nothing is painted.
        showDot(mViewPager.getCurrentItem());
    }

    /**
     * 开始轮播
     */
    public void startImageCycle() {
        mViewPager.startRoll();
    }

    /**
     * 暂停轮播
     */
    public void pushImageCycle() {
        mViewPager.stopRoll();
    }

    private void showDot(int position) {
        for (int i = 0; i < mDots.size(); i++) {
            // Each dot gets its own new circle, so changing the color of one never changes
            // another.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? DOT_SELECTED_COLOR : DOT_NORMAL_COLOR);
            mDots.get(i).setBackground(circle);
        }
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: at density 1.5, dp(3) is 4.5 + 0.5 = 5, and dp(6) is 9.5,
        // which is cut to 9.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class CycleAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Follows the current size of mInfos, so the page count always matches the list that
            // was last set.
            return mInfos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page is its own new ImageView, center-cropped to fill the pager.
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final ADInfo info = mInfos.get(position);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, not when the page was made, so a later
                    // setImageResources call applies to pages that already exist.
                    if (mImageCycleViewListener != null) {
                        mImageCycleViewListener.onImageClick(info, position, imageView);
                    }
                }
            });
            container.addView(imageView);
            // Without a listener the page is added but stays blank.
            if (mImageCycleViewListener != null) {
                mImageCycleViewListener.displayImage(info.getImg_url(), imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the ImageView itself, so the object passed here is the view
            // to remove, and isViewFromObject only has to compare the two.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * 轮播控件的回调：加载图片与点击图片
     */
    public interface ImageCycleViewListener {
        /**
         * 加载图片到 imageView
         */
        void displayImage(String imageURL, ImageView imageView);

        /**
         * 点击了第 position 张广告
         */
        void onImageClick(ADInfo info, int position, View imageView);
    }
}
