/*
 * Binds a list row with a title, a small thumbnail and meta text views (subscription tag, source,
 * release time, comment and view counts), from a News item or a search result. The thumbnail is
 * one third of the screen width minus padding, at a 4:3 ratio, and is loaded with Glide. setData
 * is the base binding: fillData with a flag and fillSubData run it first and then override the tag
 * and source visibility it chose. For News rows, failed image loads are retried through the timer
 * field, which setData resets before each load and the Glide callbacks update.
 */
package cn.com.renrano.qiluyidian.holder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.NetState;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.obj.SearchNewsObj;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.view.MyTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

public class  CharacterNewsViewHolder extends BaseAshItemHolder{
    public ImageView ivImgNewsNormal;
    private TextView tvTagSubscribe;
    public TextView tvTagNewsNormal;
    public TextView tvReleaseNewsNormal;
    public TextView tvCommentNewsNormal;
    private TextView tvViewCountNewsNormal;
    public View line;
    /**
     * Always given the same width and height as ivImgNewsNormal in every fill method.
     */
    private ImageView image_line;
    

    private boolean isRecom = false;
    /**
     * Both constructors look up the same views; this one hands null to the base class instead of a
     * DbFunction.
     */
    public CharacterNewsViewHolder(View itemView) {
        super(itemView,null);
        ivImgNewsNormal = (ImageView) itemView.findViewById(R.id.iv_img_news_normal);
        mTitle = (MyTextView) itemView.findViewById(R.id.tv_title_news_normal);
        tvTagSubscribe = (TextView) itemView.findViewById(R.id.tv_tag_subscribe_news_normal);
        tvTagNewsNormal = (TextView) itemView.findViewById(R.id.tv_tag_news_normal);
        tvReleaseNewsNormal = (TextView) itemView.findViewById(R.id.tv_ptime_news_normal);
        tvCommentNewsNormal = (TextView) itemView.findViewById(R.id.tv_comment_news_normal);
        tvViewCountNewsNormal = (TextView) itemView.findViewById(R.id.tv_viewcount_news_normal);
        line = itemView.findViewById(R.id.normal_line);
        image_line = (ImageView) itemView.findViewById(R.id.normal_image_line);
    }
    public CharacterNewsViewHolder(View itemView,DbFunction db) {
        super(itemView,db);
        ivImgNewsNormal = (ImageView) itemView.findViewById(R.id.iv_img_news_normal);
        mTitle = (MyTextView) itemView.findViewById(R.id.tv_title_news_normal);
        tvTagSubscribe = (TextView) itemView.findViewById(R.id.tv_tag_subscribe_news_normal);
        tvTagNewsNormal = (TextView) itemView.findViewById(R.id.tv_tag_news_normal);
        tvReleaseNewsNormal = (TextView) itemView.findViewById(R.id.tv_ptime_news_normal);
        tvCommentNewsNormal = (TextView) itemView.findViewById(R.id.tv_comment_news_normal);
        tvViewCountNewsNormal = (TextView) itemView.findViewById(R.id.tv_viewcount_news_normal);
        line = itemView.findViewById(R.id.normal_line);
        image_line = (ImageView) itemView.findViewById(R.id.normal_image_line);
         
    }
    @Override
    public void fillData(News data) {
        setData(data);
    }
    /**
     * Hides the subscription tag regardless of channel type and shows the source only when it is
     * non-empty. setData has already applied the same source rule, so in effect only the tag
     * changes.
     */
    public void fillSubData(News data) {
        setData(data);
        tvTagSubscribe.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(data.getSource())){
            tvTagNewsNormal.setVisibility(View.VISIBLE);
        }else{
            tvTagNewsNormal.setVisibility(View.GONE);
        }
    }
    /**
     * With isShowSubTag false, the subscription tag, release time and source are all hidden. With
     * true, the source and tag follow the same rules as setData, and the release time stays hidden
     * as setData left it.
     */
    public void fillData(News data,boolean isShowSubTag) {
        setData(data);
        if(!isShowSubTag){
            tvTagSubscribe.setVisibility(View.GONE);
            tvReleaseNewsNormal.setVisibility(View.GONE);
            tvTagNewsNormal.setVisibility(View.GONE);
        }else{
            if(!TextUtils.isEmpty(data.getSource())){
                tvTagNewsNormal.setVisibility(View.VISIBLE);
            }else{
                tvTagNewsNormal.setVisibility(View.GONE);
            }
            tvReleaseNewsNormal.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(data.getChannel_type()) && "3".equals(data.getChannel_type())){
                tvTagSubscribe.setVisibility(View.VISIBLE);
            }else{
                tvTagSubscribe.setVisibility(View.GONE);
            }   
        }
    }
    /**
     * Data must be non-null, because every field is read without a check. An empty title clears
     * the title left by a recycled holder.
     */
    public void setData(News data) {
        if(data.isReWre()){
            line.setVisibility(View.GONE);
        }else{
            line.setVisibility(View.GONE);
        }
        // The subscription tag appears only for channel type "3"; any other value, including null
        // or empty, hides it.
        if(!TextUtils.isEmpty(data.getChannel_type()) && "3".equals(data.getChannel_type())){
            tvTagSubscribe.setVisibility(View.VISIBLE);
        }else{
            tvTagSubscribe.setVisibility(View.GONE);
        }
        changeTitleStyle(data);
        if (!TextUtils.isEmpty(data.getConenttitle())) {
            mTitle.setText(data.getConenttitle().trim());
        } else {
            mTitle.setText("");
        }
        // The fixed suffix is appended to the raw image URL before loading.
        String imgUrl =  data.getConentimg1() + "-newslistnormal61";
        int width = CommonUtil.getWidthPixels((Activity) context);
        int padding = CommonUtil.dip2px(context, 36.0F);
        // Width is a third of the screen minus padding, and height is three quarters of that
        // width, both truncated by integer division. For example, a 1080 px screen with 108 px
        // padding gives 972 / 3 = 324 wide and 324 * 3 / 4 = 243 high. Because the division by 3
        // comes first, a 1000 px screen with no padding gives 333 wide and 999 / 4 = 249 high.
        ivImgNewsNormal.getLayoutParams().width = (width - padding) / 3;
        ivImgNewsNormal.getLayoutParams().height = ((width - padding) / 3 * 3) / 4;
        image_line.getLayoutParams().width = (width - padding) / 3;
        image_line.getLayoutParams().height = ((width - padding) / 3 * 3) / 4;

        // Resets the retry counter before the new request, so a count left from an earlier item
        // does not limit retries for this one.
        timer = 0;
        Glide.with(context).load(imgUrl)
            .placeholder(R.mipmap.qlyd_default_c)
            .into(new GlideDrawableImageViewTarget(ivImgNewsNormal){
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    // retry a failed load up to three times while the network is up
                    if(e.getMessage()!=null&&MyApplication.getInstance().getNetState()==NetState.HAS_CONNECTED
                            &&timer++<3){
                        // begin() is called only on a request that exists and is marked failed,
                        // restarting the same load into this target.
                        if(getRequest()!=null&&getRequest().isFailed())
                            getRequest().begin();
                    }
                    // Going offline pushes the counter to 1000, so the next failure skips the
                    // retry. A failure once back online resets it to 0, so later failures may retry again.
                    if(MyApplication.getInstance().getNetState() == NetState.NO_CONNECTION){
                        timer = 1000;
                    }else if(timer >= 1000){
                        timer = 0;
                    }
                }
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);
                    ivImgNewsNormal.setImageDrawable(resource);
                }
            });
        // 评论数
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
            if ("0".equals(data.getViewcount())) {
                tvViewCountNewsNormal.setVisibility(View.GONE);
            } else {
                tvViewCountNewsNormal.setVisibility(View.VISIBLE);
                tvViewCountNewsNormal.setText(context.getString(R.string.news_looks, data.getViewcount()));
            }
        } else {
            tvViewCountNewsNormal.setVisibility(View.GONE);
        }
        // Release time is always hidden here; among the fill methods, only fillSearchDate1 can
        // show it.
        tvReleaseNewsNormal.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(data.getSource())){
            tvTagNewsNormal.setVisibility(View.VISIBLE);
            tvTagNewsNormal.setText(data.getSource());
        }else{
            tvTagNewsNormal.setVisibility(View.GONE);
        }
    }
    /**
     * Retry counter shared by every Glide target this holder creates in setData, because the
     * anonymous targets read and write this field directly.
     */
    private int timer;
    /**
     * Search-result variant: an empty keyword gives the plain trimmed title; otherwise the keyword
     * is highlighted in live_red. The padding is 40 dp rather than 36, so thumbnails come out
     * slightly smaller than in setData. The image load has no retry, and the release time's
     * visibility is not touched.
     */
    public void fillSearchDate(SearchNewsObj data,String keyword) {
        if ("".equals(keyword)) {
            mTitle.setText(data.getNewstitle().trim());
        } else {
            mTitle.setTextKeyword(data.getNewstitle(), keyword, context.getResources().getColor(R.color.live_red));
        }
        String imgUrl =  data.getConentimg1() + "-newslistnormal61";
        int width = CommonUtil.getWidthPixels((Activity) context);
        int padding = CommonUtil.dip2px(context, 40.0F);
        if(!TextUtils.isEmpty(data.getChannel_type()) && "3".equals(data.getChannel_type())){
            tvTagSubscribe.setVisibility(View.VISIBLE);
        }else{
            tvTagSubscribe.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(data.getChannel_type()) && "3".equals(data.getChannel_type())){
            tvTagSubscribe.setVisibility(View.VISIBLE);
        }else{
            tvTagSubscribe.setVisibility(View.GONE);
        }
        ivImgNewsNormal.getLayoutParams().width = (width - padding) / 3;
        ivImgNewsNormal.getLayoutParams().height = ((width - padding) / 3 * 3) / 4;
        
        image_line.getLayoutParams().width = (width - padding) / 3;
        image_line.getLayoutParams().height = ((width - padding) / 3 * 3) / 4;
        
        Glide.with(context).load(imgUrl)
            .placeholder(R.mipmap.qlyd_default_c)
            .into(ivImgNewsNormal);

        // 评论数
        if (!CommonUtil.isEmpty(data.getCommentcount())) {
            // A count shows only when it is non-empty and not the exact string "0". For example,
            // "5" is formatted into news_comments, while "0" hides the view.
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
            if ("0".equals(data.getViewcount())) {
                tvViewCountNewsNormal.setVisibility(View.GONE);
            } else {
                tvViewCountNewsNormal.setVisibility(View.VISIBLE);
                tvViewCountNewsNormal.setText(context.getString(R.string.news_looks, data.getViewcount()));
            }
        } else {
            tvViewCountNewsNormal.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(data.getSource())){
            tvTagNewsNormal.setVisibility(View.VISIBLE);
            tvTagNewsNormal.setText(data.getSource());
        }else{
            tvTagNewsNormal.setVisibility(View.GONE);
        }
    }
    /**
     * Binds a News item as a search hit, with the same title and sizing rules as fillSearchDate.
     * The release time is shown only when the time text is non-empty, and the source, view count
     * and comment count are always hidden. The subscription tag is left as it was.
     */
    public void fillSearchDate1(News data,String keyword) {
        if ("".equals(keyword)) {
            mTitle.setText(data.getConenttitle().trim());
        } else {
            mTitle.setTextKeyword(data.getConenttitle(), keyword, context.getResources().getColor(R.color.live_red));
        }

        String imgUrl =  data.getConentimg1() + "-newslistnormal61";
        int width = CommonUtil.getWidthPixels((Activity) context);
        int padding = CommonUtil.dip2px(context, 40.0F);
        ivImgNewsNormal.getLayoutParams().width = (width - padding) / 3;
        ivImgNewsNormal.getLayoutParams().height = ((width - padding) / 3 * 3) / 4;
        
        image_line.getLayoutParams().width = (width - padding) / 3;
        image_line.getLayoutParams().height = ((width - padding) / 3 * 3) / 4;
        
        Glide.with(context).load(imgUrl)
            .placeholder(R.mipmap.qlyd_default_c)
            .into(ivImgNewsNormal);
        
        if (!TextUtils.isEmpty(data.getTimestr())) {
            tvReleaseNewsNormal.setVisibility(View.VISIBLE);
            tvReleaseNewsNormal.setText(data.getTimestr());
        } else {
            tvReleaseNewsNormal.setVisibility(View.GONE);
        }
        
        tvTagNewsNormal.setVisibility(View.GONE);
        tvViewCountNewsNormal.setVisibility(View.GONE);
        tvCommentNewsNormal.setVisibility(View.GONE);
    }
    public void setIsRecom(boolean isRecom){
        this.isRecom = isRecom;
    }

    
}
