/*
 * Shows a list of photo URLs as swipeable pages, each a PhotoView plus an "n/total" caption.
 * instantiateItem inflates a page once per position and caches it in itemViewMap, so later visits
 * reuse the same view. destroyItem only detaches the view from the container and leaves it in the
 * cache. As the page-change listener, onPageSelected reloads the selected page through
 * fillPageItemData, which chooses between Glide's GIF path and a plain drawable target based on
 * the URL.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.utils.FileUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private List<String> photoUrlList;
    private boolean isZoomAble;
    /**
     * Cache of inflated pages keyed by position; entries are only added, never removed, so every
     * page visited stays held for the adapter's lifetime.
     */
    private HashMap<Integer, View> itemViewMap = new HashMap<>();

    public PhotoViewPagerAdapter(boolean isZoomAble, List<String> photoUrlList) {
        this.isZoomAble = isZoomAble;
        this.photoUrlList = photoUrlList;
    }

    @Override
    public int getCount() {
        return photoUrlList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = itemViewMap.get(position);

        // Inflation and the first image load happen only on a cache miss; a cached page skips
        // straight to being re-added.
        if (itemView == null) {
            itemView = View.inflate(container.getContext(), R.layout.layout_photo_pager_item, null);
            PhotoView imageView = (PhotoView) itemView.findViewById(R.id.pv_pager_photo_item);

            TextView titleView = (TextView) itemView.findViewById(R.id.tv_pager_photo_item);
            fillPageItemData(position, itemView, imageView, titleView);
            itemViewMap.put(position, itemView);
        }
        // Runs for both fresh and cached views; a cached view can be re-added because destroyItem
        // removed it from the container.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Relies on the page having gone through instantiateItem first, since only that call fills
        // itemViewMap.
        View itemView = itemViewMap.get(position);
        PhotoView imageView = (PhotoView) itemView.findViewById(R.id.pv_pager_photo_item);

        TextView titleView = (TextView) itemView.findViewById(R.id.tv_pager_photo_item);
        fillPageItemData(position, itemView, imageView, titleView);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void fillPageItemData(int position, View itemView, final PhotoView imageView, TextView titleView) {
        final String imgUrl = photoUrlList.get(position);
        // GIF URLs go through asGif() straight into the PhotoView so they animate; other images
        // use a SimpleTarget that sets the drawable itself.
        if (FileUtils.isGif(imgUrl)) {
            Glide.with(itemView.getContext()).load(imgUrl).asGif()
                    .placeholder(R.mipmap.image_default)
                    .crossFade().into(imageView);
        } else {
            Glide.with(itemView.getContext()).load(imgUrl)
                    .placeholder(R.mipmap.image_default)
                    .crossFade().into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    imageView.setImageDrawable(resource);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    // A SimpleTarget has no view of its own, so the placeholder has to be set on
                    // the PhotoView by hand when the load starts.
                    imageView.setImageDrawable(placeholder);
                    super.onLoadStarted(placeholder);

                }
            });
        }

        // The caption is 1-based: position 0 of 5 photos shows "1/5".
        titleView.setText((position + 1) + "/" + photoUrlList.size());
    }
}
