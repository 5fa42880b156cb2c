/*
 * Binds a banner row. The constructor fixes the image size once from the screen width. fillData
 * loads the banner's picture through a SimpleTarget kept in bannerTarget, and clears the previous
 * request first so a recycled holder does not show an earlier banner's image.
 */
package cn.com.renrano.qiluyidian.holder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.Banner;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.utils.CommonUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class BannerHolder extends RecyclerView.ViewHolder {
    Context context;
    ImageView imageView;
    SimpleTarget<GlideDrawable> bannerTarget;

    public BannerHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        imageView = (ImageView) itemView.findViewById(R.id.imageView1);

        // The view's context must be an Activity. Width is the screen width minus 32dp and height
        // keeps a 750:169 ratio; e.g. 1080 minus 96 gives 984px wide and 984*169/750 = 221px high.
        int width = CommonUtil.getWidthPixels((Activity) context);
        int dp = CommonUtil.dip2px(context, 32);
        imageView.getLayoutParams().width = width - dp;
        imageView.getLayoutParams().height = (width - dp) * 169 /750;
    }

    public void fillData(News news) {
        // This cast throws ClassCastException unless the News item is a Banner.
        Banner banner = (Banner) news;
        String imageUrl = banner.getConentimg() + "-newlistadv";
        // Clearing the old target cancels its pending load before a new one starts.
        if (bannerTarget != null) {
            Glide.clear(bannerTarget);
        }
        bannerTarget = Glide.with(context)
                .load(imageUrl)
                .into(new SimpleTarget<GlideDrawable>(){

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        imageView.setImageDrawable(resource);
                    }
                });
    }
}
