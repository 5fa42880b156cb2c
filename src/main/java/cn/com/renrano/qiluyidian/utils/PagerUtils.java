/*
 * Static helpers for a photo browser. One fills a container with a full-size ViewPager over a list
 * of image URLs; the other builds the row of indicator dots below it.
 */
package cn.com.renrano.qiluyidian.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.PhotoViewPagerAdapter;

import java.util.List;

/**
 * 图片浏览相关工具
 */
public class PagerUtils {

    /**
     *  在容器中显示图片浏览的 ViewPager
     */
    public static void showPhotoViewPager(List<String> imageUrlList, int currentPosition, ViewGroup containerLayout, Context context) {

        ViewPager viewPager = new ViewPager(context);
        PhotoViewPagerAdapter pagerAdapter = new PhotoViewPagerAdapter(true,imageUrlList);
        viewPager.setAdapter(pagerAdapter);
        // The adapter also listens for page changes, and the current item is set after the adapter
        // so the position refers to its pages.
        viewPager.addOnPageChangeListener(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerLayout.addView(viewPager,layoutParams);
    }

    /**
     *  创建图片下方的小圆点
     * @param size 图片的张数
     */
    public static void initDot(Context ctx, int size, List<View> dotList, LinearLayout dotContainer) {
        // Clears the container but not dotList, so repeated calls keep appending to the list.
        dotContainer.removeAllViews();
        for (int i = 0; i < size; i++) {
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(CommonUtil.dip2px(ctx,4), CommonUtil.dip2px(ctx,4));
            params1.setMargins(CommonUtil.dip2px(ctx,4), 0, 0, 0);
            View dotView = new View(ctx);
            // The first dot gets fresh 6 dp params, losing the 4 dp left margin the others keep;
            // with size 3 that gives one white 6 dp dot and two gray 4 dp dots.
            if (i == 0) {
                params1 = new LinearLayout.LayoutParams(CommonUtil.dip2px(ctx,6), CommonUtil.dip2px(ctx,6));
                dotView.setBackgroundResource(R.drawable.dot_white);
            } else {
                dotView.setBackgroundResource(R.drawable.dot_gray);
            }
            dotView.setLayoutParams(params1);
            dotContainer.addView(dotView);
            dotList.add(dotView);
        }
    }
}
