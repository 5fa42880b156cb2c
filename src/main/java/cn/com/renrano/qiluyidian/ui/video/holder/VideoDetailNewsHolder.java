/*
 * The constructor looks up the row's views once, and fillData writes one related-news item into
 * them. Each of source, time, comment count and picture is hidden when its value is empty, and the
 * title colour is left to changeTitleStyle. Every optional view is set to VISIBLE or GONE on each
 * bind, so a recycled row never keeps the state of the item it showed before.
 */
package cn.com.renrano.qiluyidian.ui.video.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.NewsObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;

import com.bumptech.glide.Glide;

/**
 * Related-news row under a video, in the layout of the normal news row: picture, title, source,
 * time and comment count. Titles already read are grey.
 */
public class VideoDetailNewsHolder extends RecyclerView.ViewHolder {

    Context context;
    /**
     * May be null; then only the item's own click flag decides whether the title is grey.
     */
    DbFunction dbFunction;
    ImageView ivImg;
    TextView title;
    TextView source;
    TextView time;
    TextView comment;

    public VideoDetailNewsHolder(View itemView, DbFunction dbFunction) {
        super(itemView);
        this.context = itemView.getContext();
        this.dbFunction = dbFunction;
        ivImg = (ImageView) itemView.findViewById(R.id.iv_img_news_normal);
        title = (TextView) itemView.findViewById(R.id.tv_title_news_normal);
        source = (TextView) itemView.findViewById(R.id.tv_tag_news_normal);
        time = (TextView) itemView.findViewById(R.id.tv_ptime_news_normal);
        comment = (TextView) itemView.findViewById(R.id.tv_comment_news_normal);
    }

    public void fillData(NewsObject.RelateNews relateNews) {
        if (relateNews == null) {
            return;
        }
        // A null title becomes empty text, so a recycled row does not keep the previous item's
        // title.
        title.setText(relateNews.getTitle() == null ? "" : relateNews.getTitle().trim());
        // Called on every bind, because the colour must be reset to black for unread items as well
        // as set to grey for read ones.
        changeTitleStyle(relateNews);
        if (!TextUtils.isEmpty(relateNews.getSource())) {
            source.setVisibility(View.VISIBLE);
            source.setText(relateNews.getSource());
        } else {
            source.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(relateNews.getTimestr())) {
            time.setVisibility(View.VISIBLE);
            time.setText(relateNews.getTimestr());
        } else {
            time.setVisibility(View.GONE);
        }
        // An empty count or "0" hides the label.
        if (!TextUtils.isEmpty(relateNews.getCommentcount()) && !"0".equals(relateNews.getCommentcount())) {
            comment.setVisibility(View.VISIBLE);
            comment.setText(context.getString(R.string.news_comments, relateNews.getCommentcount()));
        } else {
            comment.setVisibility(View.GONE);
        }
        // With no image URL the image view is GONE and no load is started.
        if (!TextUtils.isEmpty(relateNews.getNews_img())) {
            ivImg.setVisibility(View.VISIBLE);
            Glide.with(context).load(relateNews.getNews_img()).placeholder(R.mipmap.qlyd_default_c).into(ivImg);
        } else {
            ivImg.setVisibility(View.GONE);
        }
    }

    /**
     * Tapped rows and rows whose id and type are in the read table turn grey.
     */
    private void changeTitleStyle(NewsObject.RelateNews relateNews) {
        // The click flag is checked first, so the database is queried only for rows not already
        // marked as clicked.
        boolean isRead = relateNews.isClick();
        // The read table is looked up by an int id, so an empty id or one with non-digits skips
        // the lookup and the row counts as unread; this also keeps letters away from parseInt.
        if (!isRead && dbFunction != null && CommonUtil.isNumeric(relateNews.getNews_id())) {
            isRead = dbFunction.newsIsExist(Integer.parseInt(relateNews.getNews_id()), relateNews.getNews_type());
        }
        title.setTextColor(context.getResources().getColor(isRead ? R.color.list_item_time_comment_gray
                : R.color.list_item_title_black1));
    }
}
