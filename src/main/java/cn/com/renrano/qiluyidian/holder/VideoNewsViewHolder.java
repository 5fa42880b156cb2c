/*
 * Binds a news item to a list row that holds an inline video player, a title, a subscribe tag, a
 * source tag and comment and view counters. The constructor looks up the views and sizes the
 * player and the line image to a 16:9 box once. setData then fills them for each item. fillData,
 * fillSubData and the two-argument fillData all go through setData, and the two-argument one
 * overrides the subscribe tag afterwards. The two search fill methods only set the title,
 * highlighting the keyword, and hide the three tags.
 */
package cn.com.renrano.qiluyidian.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.obj.SearchNewsObj;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.view.MyTextView;

import com.bumptech.glide.Glide;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandardShowTitleAfterFullscreen2;

public class VideoNewsViewHolder extends BaseAshItemHolder {
    private boolean isRecom = false;
    public TextView tvTagNewsNormal;
    private Context ctx;

    public TextView tvCommentNewsNormal;
    public TextView tvTagSub;
    private TextView tvViewCountNewsNormal;
    private ImageView ivline;
    public View line;
    private JCVideoPlayerStandardShowTitleAfterFullscreen2 videoPlayer;

    /**
     * Delegates with a null DbFunction, so the base holder gets no database helper.
     */
    public VideoNewsViewHolder(View view, Context orderContext) {
        this(view, null, orderContext);
    }

    public VideoNewsViewHolder(View view, DbFunction dbHelper, Context orderContext) {
        super(view, dbHelper);
        this.ctx = orderContext;
        mTitle = (MyTextView) view.findViewById(R.id.tv_title_news_normal);
        tvTagSub = (TextView) view.findViewById(R.id.tv_tag_subscribe_news_video);
        tvTagNewsNormal = (TextView) view.findViewById(R.id.tv_tag_news_normal);
        tvCommentNewsNormal = (TextView) view.findViewById(R.id.tv_comment_news_normal);
        tvViewCountNewsNormal = (TextView) view.findViewById(R.id.tv_viewcount_news_normal);
        ivline = ((ImageView) view.findViewById(R.id.vodeoiv_line_iv));
        line = view.findViewById(R.id.normal_line);
        videoPlayer = (JCVideoPlayerStandardShowTitleAfterFullscreen2) view.findViewById(R.id.video_channel_player_detail);

        // 16:9 player, screen width minus 32dp of margins
        int videoWidth = Screens.getScreenSize(context)[0]- CommonUtil.dip2px(context,32);
        // The width uses the inherited context field, while Glide later uses ctx. With a
        // 1080-pixel screen and dip2px returning 96, the width is 984 and the height is 984 * 9 /
        // 16 = 553, because integer division drops the half pixel.
        ViewGroup.LayoutParams vlp = videoPlayer.getLayoutParams();
        vlp.width = videoWidth;
        vlp.height = videoWidth * 9 / 16;
        // The line image gets the same size as the player, so both fill the same 16:9 box.
        ivline.getLayoutParams().height = videoWidth * 9 / 16;
        ivline.getLayoutParams().width = videoWidth;
        // Writes the changed params back so the player lays out at the new size.
        videoPlayer.setLayoutParams(vlp);
    }

    /**
     * Binds one item. An empty title clears the old one. The thumbnail is only set when the item
     * has one, so a recycled holder keeps the old one when the new item has none.
     */
    public void setData(News newsInfo) {
        if (newsInfo.isReWre()) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.GONE);
        }
        changeTitleStyle(newsInfo);

        if (!TextUtils.isEmpty(newsInfo.getConenttitle())) {
            mTitle.setText(newsInfo.getConenttitle().trim());
        } else {
            mTitle.setText("");
        }
        // Channel type "3" is the only value that shows the subscribe tag. Any other or empty
        // value hides it, so a recycled row never keeps a tag from its previous item.
        if (!TextUtils.isEmpty(newsInfo.getChannel_type()) && "3".equals(newsInfo.getChannel_type())) {
            tvTagSub.setVisibility(View.VISIBLE);
        } else {
            tvTagSub.setVisibility(View.GONE);
        }
        // The player title is read back from mTitle. It is whatever the view shows after the step
        // above.
        videoPlayer.setUp(newsInfo.getVideoUrl(), 0, mTitle.getText());
        if (!TextUtils.isEmpty(newsInfo.getConentimg1())) {
            String url = newsInfo.getConentimg1();
            // The fixed suffix is appended to the stored image URL before loading, and the Glide
            // request is tied to ctx.
            Glide.with(ctx).load(newsInfo.getConentimg1() + "-newslistbig6").into(videoPlayer.thumbImageView);
        }
        // An empty comment count leaves the counter's visibility as it was, while an empty view
        // count below hides its counter. "0" hides the counter, and any other string is shown
        // through the news_comments format.
        if (!CommonUtil.isEmpty(newsInfo.getCommentcount())) {
            if ("0".equals(newsInfo.getCommentcount())) {
                tvCommentNewsNormal.setVisibility(View.GONE);
            } else {
                tvCommentNewsNormal.setVisibility(View.VISIBLE);
                tvCommentNewsNormal.setText(context.getString(R.string.news_comments, newsInfo.getCommentcount()));
            }
        }
        if (!CommonUtil.isEmpty(newsInfo.getViewcount())) {
            if ("0".equals(newsInfo.getViewcount())) {
                tvViewCountNewsNormal.setVisibility(View.GONE);
            } else {
                tvViewCountNewsNormal.setVisibility(View.VISIBLE);
                tvViewCountNewsNormal.setText(context.getString(R.string.news_looks, newsInfo.getViewcount()));
            }
        } else {
            tvViewCountNewsNormal.setVisibility(View.GONE);
        }
        // The source is shown as plain text whenever it is non-empty.
        if (TextUtils.isEmpty(newsInfo.getSource())) {
            tvTagNewsNormal.setVisibility(View.GONE);
        } else {
            tvTagNewsNormal.setVisibility(View.VISIBLE);
            tvTagNewsNormal.setText(newsInfo.getSource());
        }
    }

    @Override
    public void fillData(News media) {
        setData(media);
    }

    public void fillSubData(News mediainfo) {
        setData(mediainfo);
    }

    /**
     * Calls setData first so its tag decision can be overridden. When isShowSubTag is false, the
     * tag is hidden for every channel type; when true, the channel type "3" rule from setData is
     * applied again.
     */
    public void fillData(News mediainfo, boolean isShowSubTag) {
        setData(mediainfo);
        if (!isShowSubTag) {
            tvTagSub.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(mediainfo.getChannel_type()) && "3".equals(mediainfo.getChannel_type())) {
                tvTagSub.setVisibility(View.VISIBLE);
            } else {
                tvTagSub.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An exactly empty key sets the trimmed title. Any other key, null included, goes to
     * setTextKeyword, which gets the untrimmed title and the live_red color. The Activity cast
     * requires the holder's context to be an Activity. Only the title and the three tags change;
     * the player and thumbnail keep what the last bind set.
     */
    public void fillSearchDate(SearchNewsObj mediainfo, String searchKey){
        if ("".equals(searchKey)) {
            mTitle.setText(mediainfo.getNewstitle().trim());
        } else {
            mTitle.setTextKeyword(mediainfo.getNewstitle(), searchKey,
                    context.getResources().getColor(R.color.live_red));
        }
        String imgUrl = mediainfo.getConentimg1() + "-newslistnormal61";
        int width = (CommonUtil.getWidthPixels((Activity) context)
                - (CommonUtil.dip2px(context, 30)));
        tvTagNewsNormal.setVisibility(View.GONE);
        tvViewCountNewsNormal.setVisibility(View.GONE);

        tvCommentNewsNormal.setVisibility(View.GONE);
    }

    /**
     * Works like fillSearchDate but reads the title from a News item through getConenttitle.
     */
    public void fillSearchDate1(News mediainfo, String searchKey){
        if ("".equals(searchKey)) {
            mTitle.setText(mediainfo.getConenttitle().trim());
        } else {
            mTitle.setTextKeyword(mediainfo.getConenttitle(), searchKey,
                    context.getResources().getColor(R.color.live_red));
        }
        String imgUrl = mediainfo.getConentimg1() + "-newslistnormal61";
        int width = (CommonUtil.getWidthPixels((Activity) context)
                - (CommonUtil.dip2px(context, 30)));
        tvTagNewsNormal.setVisibility(View.GONE);
        tvViewCountNewsNormal.setVisibility(View.GONE);
        tvCommentNewsNormal.setVisibility(View.GONE);
    }

    public void setIsRecom(boolean isRecom) {
        this.isRecom = isRecom;
    }
}
