/*
 * Pages through the images of a NewsImageObject, creating one zoomable PhotoView per page and
 * loading its URL with Glide. Each created view is kept in viewHashMap by position, so destroyItem
 * can remove it from the pager and getImageView can hand it to the host. A tap on any image first
 * switches the host activity's screen mode when that activity is a NewsImageDetailActivity, then
 * notifies the optional ScreenModeChangeListener. GIF URLs load as animated GIFs with source
 * caching, and other URLs go through a SimpleTarget that sets the drawable by hand.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.obj.NewsImageObject;
import cn.com.renrano.qiluyidian.obj.NewsImagePageObject;
import cn.com.renrano.qiluyidian.ui.News.NewsImageDetailActivity;
import cn.com.renrano.qiluyidian.utils.FileUtils;
import cn.com.renrano.qiluyidian.utils.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class NewsImagePageAdapter extends PagerAdapter {
    private ArrayList<NewsImagePageObject> imageList;
    private Activity act;
    /**
     * Maps position to view. Re-instantiating a page overwrites its entry, and destroyItem does
     * not remove entries, so getImageView can still return a view after its page has left the
     * pager.
     */
    private HashMap<Integer, PhotoView> viewHashMap = new HashMap<>();
    private ScreenModeChangeListener screenModeChangeListener;

    public NewsImagePageAdapter(NewsImageObject imgObject, Activity act, ScreenModeChangeListener listener) {
        // The image list is held by reference, and a null list makes getCount return 0.
        this.imageList = imgObject.getImglist();
        this.act = act;
        this.screenModeChangeListener = listener;
    }

    @Override
    public int getCount() {
        return imageList != null ? imageList.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is found by position rather than through the object argument, so the latest
        // view stored for that position is the one removed.
        PhotoView view = viewHashMap.get(position);
        if (view != null)
            container.removeView(view);
    }

    public PhotoView getImageView(int position) {
        final PhotoView view = viewHashMap.get(position);
        return view != null ? view : null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the PhotoView itself as the page key, so a page matches only its
        // own view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A null list yields null here, and that case coincides with getCount returning 0.
        if (imageList == null)
            return null;
        final PhotoView imageHolder = new PhotoView(act);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageHolder.setLayoutParams(layoutParams);
        // The view is stored before loading starts, so getImageView can return it while the image
        // is still in flight.
        viewHashMap.put(position, imageHolder);
        imageHolder.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (act != null && act instanceof NewsImageDetailActivity)
                    ((NewsImageDetailActivity) act).changeScreenMode(false);
                if (screenModeChangeListener != null)
                    screenModeChangeListener.changeScreenMode();
            }
        });
        // The page is added to the container before it is returned, since the pager expects
        // instantiateItem to have placed it.
        container.addView(imageHolder);
        NewsImagePageObject imageObject = imageList.get(position);
        if (FileUtils.isGif(imageObject.getUrl())) {
            Logger.e("gif图片");
            // Using the application context ties the load to the app's lifetime instead of the
            // activity's lifecycle.
            Glide.with(act.getApplicationContext())
                    .load(imageObject.getUrl())
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .into(imageHolder);
        } else {
            Logger.e("jpeg图片");
            Glide.with(act.getApplicationContext())
                    .load(imageObject.getUrl())
                    .crossFade()
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            imageHolder.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            // The placeholder is shown while loading. Since no placeholder is
                            // configured, this passes null and clears any previous image.
                            imageHolder.setImageDrawable(placeholder);
                            super.onLoadStarted(placeholder);
                        }
                    });
        }
        return imageHolder;
    }

    class NewsImageHolder {
        PhotoView photoView;
    }

    /**
     * Lets the host react to a tap on any page, after the activity-specific screen mode call.
     */
    public interface ScreenModeChangeListener {
        void changeScreenMode();
    }
}
