/*
 * Binds a live-stream news item, either a News or a SearchNewsObj, into one list row with a title,
 * a 16:9 cover image, a comment count, a subscription tag, a status badge and a viewer count. Both
 * constructors look up the child views and size the cover to the screen width minus 32dp. fillData
 * goes through setData, and setData first calls changeTitleStyle. That call greys the title if the
 * item was clicked or if dbFunction finds it, and otherwise darkens it. fillSearchData fills the
 * same views from a search result, highlights the keyword in the title and loads the image with
 * Universal Image Loader instead of Glide.
 */
package cn.com.renrano.qiluyidian.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.obj.SearchNewsObj;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.view.MyTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LiveNewsViewHolder extends BaseAshItemHolder {
    private ImageView ivImgNewsLive;
    private TextView tvTimeNewsLive;
    private TextView viewCount;
    private TextView status;
    private TextView tvTagSub;
    private boolean isRecom = false;
    private TextView commentCount;

    /**
     * Passes a null DbFunction to the base holder.
     */
    public LiveNewsViewHolder(View itemView) {
        super(itemView,null);
        mTitle = (MyTextView) itemView.findViewById(R.id.tv_title_news_live);
        ivImgNewsLive = (ImageView) itemView.findViewById(R.id.iv_img_news_live);
        tvTagSub = (TextView) itemView.findViewById(R.id.tv_tag_subscribe_news_live);
        tvTimeNewsLive = (TextView) itemView.findViewById(R.id.tv_time_news_live);
        viewCount = (TextView)itemView.findViewById(R.id.tv_viewcount_news_live);
        status = (TextView) itemView.findViewById(R.id.live_status);
        commentCount = (TextView) itemView.findViewById(R.id.tv_comment_news_live11);
        int[] screenSize = Screens.getScreenSize(itemView.getContext());
        // The height keeps a 16:9 ratio with integer division. For example, a 1080px screen where
        // 32dp is 96px gives width 984 and height 984*9/16 = 553, with 553.5 truncated.
        int width = screenSize[0] - CommonUtil.dip2px(itemView.getContext(), 32f);
        ViewGroup.LayoutParams lp = ivImgNewsLive.getLayoutParams();
        lp.width = width;
        lp.height = width * 9 / 16;
        ivImgNewsLive.setLayoutParams(lp);
    }


    /**
     * Same setup as the other constructor, but hands the DbFunction to the base holder so
     * searchNewsFromDb can check the database.
     */
    public LiveNewsViewHolder(View itemView, DbFunction dbFunction) {
        super(itemView,dbFunction);
        mTitle = (MyTextView) itemView.findViewById(R.id.tv_title_news_live);
        ivImgNewsLive = (ImageView) itemView.findViewById(R.id.iv_img_news_live);
        tvTagSub = (TextView) itemView.findViewById(R.id.tv_tag_subscribe_news_live);
        tvTimeNewsLive = (TextView) itemView.findViewById(R.id.tv_time_news_live);
        viewCount = (TextView)itemView.findViewById(R.id.tv_viewcount_news_live);
        status = (TextView) itemView.findViewById(R.id.live_status);
        commentCount = (TextView) itemView.findViewById(R.id.tv_comment_news_live11);
        int[] screenSize = Screens.getScreenSize(itemView.getContext());
        int width = screenSize[0] - CommonUtil.dip2px(itemView.getContext(), 32f);
        ViewGroup.LayoutParams lp = ivImgNewsLive.getLayoutParams();
        lp.width = width;
        lp.height = width * 9 / 16;
        ivImgNewsLive.setLayoutParams(lp);
    }

    @Override
    public void fillData(News data) {
        setData(data);
    }

    /**
     * When isShowSubTag is false the subscription tag is hidden even for channel_type "3". When it
     * is true, the channel_type rule that setData already applied is applied again.
     */
    public void fillData(News data, boolean isShowSubTag) {
        setData(data);
        if(!isShowSubTag){
            tvTagSub.setVisibility(View.GONE);
        }else{
            if(!TextUtils.isEmpty(data.getChannel_type()) && "3".equals(data.getChannel_type())){
                tvTagSub.setVisibility(View.VISIBLE);
            }else{
                tvTagSub.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null item leaves every view as it was, so a recycled row keeps its previous content.
     * Otherwise the title style is decided before any text is set.
     */
    public void setData(News data){
        Log.d("test","----------------"+data);
        if(data != null ){
            changeTitleStyle(data);
            mTitle.setText(data.getConenttitle().trim());
            // The cover URL is conentimg1 with the "-newslistbig6" suffix appended to it.
            String imgurl = data.getConentimg1()+"-newslistbig6";
            Logger.d("-----------直播图片地址-----------"+imgurl);
            // The placeholder is shown until loading succeeds, and an earlier load bound to this
            // view is replaced.
            Glide.with(context).load(imgurl).placeholder(R.mipmap.default_long).into(ivImgNewsLive);
            tvTimeNewsLive.setText("齐鲁壹点");
            // The comment count shows only when it is non-empty and not "0". Otherwise the text is
            // cleared so a reused row does not keep an older count.
            if(!CommonUtil.isEmpty(data.getCommentcount()) && !data.getCommentcount().equals("0")) {
                commentCount.setText(context.getString(R.string.news_comments, data.getCommentcount()));
            }else{
                commentCount.setText("");
            }
            // This label is overwritten in both branches below, so the final badge text depends
            // only on conenttype.
            status.setText("直播");
            if(!TextUtils.isEmpty(data.getChannel_type()) && "3".equals(data.getChannel_type())){
                tvTagSub.setVisibility(View.VISIBLE);
            }else{
                tvTagSub.setVisibility(View.GONE);
            }
            // Content type "8" is the picture-and-text live, which hides the view count and uses
            // the blue badge. Every other type is treated as video.
            if(data.getConenttype().equals("8")){//图文
                viewCount.setVisibility(View.GONE);
                status.setText("直播");
                status.setBackgroundResource(R.drawable.news_blue_tag);
            }else{//视频
                status.setText("视频直播");
                viewCount.setVisibility(View.VISIBLE);
                // Status "1" or "4" gets the red tag. If joincount is empty or "0", the view count
                // text is cleared.
                if(data.getStatus().equals("1") || data.getStatus().equals("4")){
                    status.setBackgroundResource(R.drawable.news_red_tag);
                    if(!TextUtils.isEmpty(data.getJoincount()) && !data.getJoincount().equals("0")){
                        // joincount only decides whether a number is shown, while the text shown
                        // comes from viewcount. For example, joincount "500" clears the text, and
                        // joincount "1500", or any non-numeric value, shows viewcount + "人在线".
                        if(CommonUtil.isNumeric(data.getJoincount()) && Integer.parseInt(data.getJoincount())<1000){
                            viewCount.setText("");
                        }else{
                            viewCount.setText(data.getViewcount()+"人在线");
                        }
                    }else{
                        viewCount.setText("");
                    }
                }else{
                    // Any status other than "1" or "4" gets news_live_tag1. Its label is viewcount
                    // + "人参与", or it is empty when viewcount is empty or "0".
                    status.setBackgroundResource(R.drawable.news_live_tag1);
                    if(!TextUtils.isEmpty(data.getViewcount()) && !data.getViewcount().equals("0")){
                        viewCount.setText(data.getViewcount()+"人参与");
                    }else{
                        viewCount.setText("");
                    }
                }
            }
        }
    }

    /**
     * An empty keyword sets the trimmed title as plain text. Any other keyword is passed to
     * setTextKeyword with the live_red color for highlighting.
     */
    public void fillSearchData(SearchNewsObj data, String keyword) {
        if("".equals(keyword)){
            mTitle.setText(data.getNewstitle().trim());
        }else {
            mTitle.setTextKeyword(data.getNewstitle(),keyword,context.getResources().getColor(R.color.live_red));
        }
        String imgurl = data.getConentimg1()+"-newslistbig6";
        Activity act = (Activity) context;
        // Unlike setData, no placeholder is set here, and the same "-newslistbig6" suffix is used.
        ImageLoader.getInstance().displayImage(imgurl,ivImgNewsLive);
        tvTimeNewsLive.setText("齐鲁壹点");
        if(!CommonUtil.isEmpty(data.getCommentcount()) && !data.getCommentcount().equals("0")) {
            commentCount.setText(context.getString(R.string.news_comments, data.getCommentcount()));
        }else{
            commentCount.setText("");
        }

        if(!TextUtils.isEmpty(data.getChannel_type()) && "3".equals(data.getChannel_type())){
            tvTagSub.setVisibility(View.VISIBLE);
        }else{
            tvTagSub.setVisibility(View.GONE);
        }
        if(data.getConenttype().equals("8")){
            viewCount.setVisibility(View.GONE);
            status.setText("直播");
            status.setBackgroundResource(R.drawable.news_blue_tag);
        }else{
            status.setText("视频直播");
            // Here every video item gets the red badge whatever its status, unlike setData, which
            // changes the badge by status.
            status.setBackgroundResource(R.drawable.news_red_tag);
            viewCount.setVisibility(View.VISIBLE);
            // A null status, or a joincount that is empty or "0", leaves viewCount's earlier text
            // in place. Both labels here take their number from joincount.
            if(data.getStatus()!=null){
                if(data.getStatus().equals("1") || data.getStatus().equals("4")){
                    if(!TextUtils.isEmpty(data.getJoincount()) && !data.getJoincount().equals("0")) {
                        viewCount.setText(data.getJoincount() + "人在线");
                    }
                }else{
                    if(!TextUtils.isEmpty(data.getJoincount()) && !data.getJoincount().equals("0")) {
                        viewCount.setText(data.getJoincount() + "人参与");
                    }
                }
            }
        }
    }

    public void setIsRecom(boolean recom){
        this.isRecom = recom;
    }

    @Override
    public void changeTitleStyle(News news) {
        if(news != null){
            if(news.isClick()){
                mTitle.setTextColor(context.getResources().getColor(R.color.list_item_time_comment_gray));
            }else{
                searchNewsFromDb(news);
            }

        }
    }

    /**
     * Looks up the item by conentid with type "8". If the item is found the title turns gray, and
     * if not it turns black. With no DbFunction the title color is left unchanged.
     */
    private void searchNewsFromDb(News news) {
        if(dbFunction != null){
            boolean isExist =  dbFunction.newsIsExist(news.getConentid(), String.valueOf(8));
            if(isExist){
                mTitle.setTextColor(context.getResources().getColor(R.color.list_item_time_comment_gray));
            }else {
                if(mTitle != null)
                {
                    mTitle.setTextColor(context.getResources().getColor(R.color.list_item_title_black1));
                }
            }
        }
    }
}
