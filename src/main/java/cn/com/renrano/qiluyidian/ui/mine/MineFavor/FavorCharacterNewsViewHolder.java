/*
 * Binds a favourites row with a title and one small picture, plus time, source, and comment and
 * view counts. setData sizes the picture and its overlay to a third of the screen width less 36dp,
 * at a 4:3 ratio. It then loads the picture through a Glide target that retries failed loads. The
 * timer field is shared between setData, which resets it to 0 on each bind, and the failure
 * callback, which counts retries and parks the value at 1000 while offline. Callers must pass
 * non-null data, since setData reads it at once.
 */
package cn.com.renrano.qiluyidian.ui.mine.MineFavor;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.NetState;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.FavorObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.view.MyTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

public class FavorCharacterNewsViewHolder extends FavorBaseHolder {
    private MyTextView title;
    public ImageView ivImgNewsNormal;
    private TextView tvTagSubscribe;
    public TextView tvTagNewsNormal;
    public TextView tvReleaseNewsNormal;
    public TextView tvCommentNewsNormal;
    private TextView tvViewCountNewsNormal;
    public View line;
    private ImageView image_line;
    private boolean isRecom = false;
    // 图片加载失败后的重试次数
    private int timer;

    public FavorCharacterNewsViewHolder(View view) {
        super(view);
        title = (MyTextView) view.findViewById(R.id.tv_title_news_normal);
        ivImgNewsNormal = (ImageView) view.findViewById(R.id.iv_img_news_normal);
        tvTagSubscribe = (TextView) view.findViewById(R.id.tv_tag_subscribe_news_normal);
        tvTagNewsNormal = (TextView) view.findViewById(R.id.tv_tag_news_normal);
        tvReleaseNewsNormal = (TextView) view.findViewById(R.id.tv_ptime_news_normal);
        tvCommentNewsNormal = (TextView) view.findViewById(R.id.tv_comment_news_normal);
        tvViewCountNewsNormal = (TextView) view.findViewById(R.id.tv_viewcount_news_normal);
        line = view.findViewById(R.id.normal_line);
        image_line=(ImageView)view.findViewById(R.id.normal_image_line);
    }

    @Override
    public void fillData(FavorObject data) {
        setData(data);
    }

    public void fillData(FavorObject data, boolean isShowSubTag) {
        setData(data);
    }

    public void setData(FavorObject data) {
        deleteCheck.setChecked(data.isCheck());
        String imgUrl = data.getConentimg1();
        // The suffix selects the normal-size list variant of the first image.
        imgUrl = imgUrl + "-newslistnormal61";
        title.setText(data.getTitle());
        tvReleaseNewsNormal.setText(data.getPublishTime());

        int w = CommonUtil.getWidthPixels((Activity) context);
        int padding = CommonUtil.dip2px(context, 36);
        // Example: with a width of 1080px and density 3, padding is 108, so the width is (1080 -
        // 108) / 3 = 324 and the height is 324 * 3 / 4 = 243.
        ivImgNewsNormal.getLayoutParams().width = (w - padding) / 3;
        ivImgNewsNormal.getLayoutParams().height = (w - padding) / 3 * 3 / 4;
        image_line.getLayoutParams().width=(w-padding)/3;
        image_line.getLayoutParams().height=(w-padding)/3*3/4;
        // Each bind starts with a fresh retry budget. A target still pending from an earlier bind
        // of this holder reads and changes the same field.
        timer = 0;
        Glide.with(context).load(imgUrl)
                .placeholder(R.mipmap.qlyd_default_c).into(new GlideDrawableImageViewTarget(ivImgNewsNormal) {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // A retry is considered only when the failure carries a message and the app
                // reports a live connection.
                if (e.getMessage() != null) {
                    if (MyApplication.getInstance().getNetState() == NetState.HAS_CONNECTED) {
                        // timer++ is evaluated first, so it counts even when no request is
                        // restarted. Failures at 0, 1 and 2 restart the request, giving at most
                        // three retries per bind. A fourth failure sees 3 and stops.
                        if (timer++ < 3 && getRequest() != null && getRequest().isFailed()) {
                            getRequest().begin();
                        }
                    }
                }
                // With no connection, timer is set to 1000 so the next timer++ < 3 check fails.
                // A failure once back online resets it to 0.
                if (MyApplication.getInstance().getNetState() == NetState.NO_CONNECTION) {
                    timer = 1000;
                } else if (timer >= 1000) {
                    timer = 0;
                }
            }

            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                super.onResourceReady(resource, animation);
                // Puts the loaded drawable on the same view that this target wraps.
                ivImgNewsNormal.setImageDrawable(resource);
            }
        });


        // The comment and view counts are hidden when empty or "0"; otherwise they are shown
        // through the news_comments and news_looks formats.
        if (!CommonUtil.isEmpty(data.getCommentcount())) {
            if ("0".equals(data.getCommentcount())) {
                tvCommentNewsNormal.setVisibility(View.GONE);
            } else {
                tvCommentNewsNormal.setVisibility(View.VISIBLE);
                tvCommentNewsNormal.setText(context.getString(R.string.news_comments, data.getCommentcount()));
            }
        } else {
            tvCommentNewsNormal.setVisibility(View.GONE);
        }

        if (!CommonUtil.isEmpty(data.getViewcount())) {
            if("0".equals(data.getViewcount())){
                tvViewCountNewsNormal.setVisibility(View.GONE);
            }else{
                tvViewCountNewsNormal.setVisibility(View.VISIBLE);
                tvViewCountNewsNormal.setText(context.getString(R.string.news_looks, data.getViewcount()));
            }
        } else {
            tvViewCountNewsNormal.setVisibility(View.GONE);
        }

        // Unlike the big-picture row, an empty source hides the label instead of showing a
        // default.
        if (!TextUtils.isEmpty(data.getSource())) {
            tvTagNewsNormal.setVisibility(View.VISIBLE);
            tvTagNewsNormal.setText(data.getSource());
        } else {
            tvTagNewsNormal.setVisibility(View.GONE);
        }

    }


    public void setIsRecom(boolean isRecom) {
        this.isRecom = isRecom;
    }
}
