/*
 * Builds the pages of an image banner for a pager that recycles its views. getCount reports either
 * the list size or Integer.MAX_VALUE when infinite looping is on. getPosition folds each pager
 * position back into the list with a modulo, so the image, the title and the click callback all
 * use the same list index. getView inflates item_image only when no recycled view is passed in and
 * caches the child views in a ViewHolder tag. Each bind then sets the click listener, the image
 * and the title. setInfiniteLoop and setShowTitle return the adapter for chaining, and both flags
 * are read again on every count and bind.
 */
package cn.com.renrano.qiluyidian.view.AutoScrollViewPager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.view.AutoScrollViewPager.ListUtils;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * ViewPager适配类
 */
public class ImagePagerAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<String> imageIdList;
    private List<String> tvTitleList;
    /**
     * Cached once in the constructor and used as the modulo divisor in getPosition, so it does not
     * follow later changes to imageIdList.
     */
    private int size;
    private boolean isInfiniteLoop;
    private OnPagerClickCallback onPagerClickCallback;
    private boolean isShowTitle;

    public ImagePagerAdapter(Context context, List<String> imageIdList, List<String> tvTitleList) {
        this.context = context;
        this.imageIdList = imageIdList;
        this.tvTitleList = tvTitleList;
        this.size = ListUtils.getSize(imageIdList);
        isInfiniteLoop = false;
    }

    /**
     * Traced cases: 1 image gives 1, 0 images give 0 even when looping, 5 images give 5 without
     * looping and Integer.MAX_VALUE with looping.
     */
    @Override
    public int getCount() {
        // 当图片个数为1时，不显示左右滑动手势
        if (ListUtils.getSize(imageIdList) != 1) {
            // 当无限滚动时，返回最大的页数，这样才可以达到循环滚动的效果
            return isInfiniteLoop && ListUtils.getSize(imageIdList) > 0 ? Integer.MAX_VALUE : ListUtils.getSize(imageIdList);
        } else {
            return 1;
        }

    }

    /**
     * 获取当前view的位置
     */
    private int getPosition(int position) {
        // Example with 5 images and looping on: position 12 maps to 12 % 5 = 2. With one image the
        // count is 1, so the position is already 0 and is returned unchanged.
        if (ListUtils.getSize(imageIdList) == 1 || !isInfiniteLoop) {
            return position;
        }
        return position % size;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_image, null);
            holder.imageView = (ImageView) view.findViewById(R.id.imageView);
            holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            // The image is the screen width minus the dip2px offset, and its height is a third of
            // that. For example, a 1080 px screen with a 96 px offset gives 984 by 328.
            int width = Screens.getScreenSize(context)[0] - CommonUtil.dip2px(context, 32f);
            holder.imageView.getLayoutParams().width = width;
            holder.imageView.getLayoutParams().height = width / 3;

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Set on every bind, not only at inflation, because a recycled view is rebound to a new
        // position and the listener captures this call's position.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPagerClickCallback != null) {
                    onPagerClickCallback.onPagerClick(getPosition(position));
                }
            }
        });
        // tvTitleList is read at the same index below, so it needs at least as many entries as
        // imageIdList.
        String url = imageIdList.get(getPosition(position)) + "-newslistcyc5";
        Glide.with(context).load(url)
                .placeholder(R.mipmap.default_long)
                .dontAnimate()
                .into(holder.imageView);
        holder.tvTitle.setText(tvTitleList.get(getPosition(position)));
        // Visibility is set on every bind so that recycled views follow the current isShowTitle
        // flag.
        holder.tvTitle.setVisibility(isShowTitle() ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop
     *          the isInfiniteLoop to set
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    public boolean isShowTitle() {
        return isShowTitle;
    }

    public ImagePagerAdapter setShowTitle(boolean isShowTitle) {
        this.isShowTitle = isShowTitle;
        return this;
    }

    public void setOnPagerClickCallback(OnPagerClickCallback onPagerClickCallback) {
        this.onPagerClickCallback = onPagerClickCallback;
    }

    /**
     * Stored as the item view's tag, so findViewById runs only once per inflated view.
     */
    private static class ViewHolder {
        ImageView imageView;
        TextView tvTitle;
    }

    /**
     * Receives the folded list index from getPosition, not the raw pager position.
     */
    public interface OnPagerClickCallback {
        void onPagerClick(int position);
    }


}
