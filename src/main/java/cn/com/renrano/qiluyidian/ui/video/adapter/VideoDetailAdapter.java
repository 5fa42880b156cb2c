/*
 * Feeds a video detail screen in a RecyclerView built from four sections that
 * HomeCircleBaseRecyclerAdapter drives through the onCreate and onBind hooks below: a header
 * holder for the video, a rounder holder for related news, comment rows, and a footer. Each bind
 * hook casts the holder it receives to the type its matching create hook returned, so each pair of
 * hooks must stay matched. Clicks on the button each comment row exposes through getChatPubBtn are
 * forwarded, with the bound position, to an OnPushCommentBtnListener set from outside.
 */
package cn.com.renrano.qiluyidian.ui.video.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.holder.CommentRecycleHolder;
import cn.com.renrano.qiluyidian.interestcircle.adapter.HomeCircleBaseRecyclerAdapter;
import cn.com.renrano.qiluyidian.interestcircle.holder.CheckedPostFooterHolder;
import cn.com.renrano.qiluyidian.interestcircle.model.CheckedPostFooterModel;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.obj.CommentObject;
import cn.com.renrano.qiluyidian.obj.NewsObject;
import cn.com.renrano.qiluyidian.obj.NewsVideoObject;
import cn.com.renrano.qiluyidian.ui.video.holder.VideoDetailHeaderHolder;
import cn.com.renrano.qiluyidian.ui.video.holder.VideoDetailRounderHolder;
import cn.com.renrano.qiluyidian.utils.DbFunction;

import java.util.ArrayList;

public class VideoDetailAdapter extends HomeCircleBaseRecyclerAdapter<RecyclerView.ViewHolder, NewsVideoObject,
        ArrayList<NewsObject.RelateNews>, CommentObject, CheckedPostFooterModel> {

    private Activity ctx;
    NewsVideoObject headerModel;
    ArrayList<NewsObject.RelateNews> rounderModel;
    ArrayList<CommentObject> itemModels;
    CheckedPostFooterModel footerModel;
    DbFunction dbFunction;
    private String isCollect;

    /**
     * The activity's Application is cast to MyApplication, so this throws ClassCastException in
     * any other application. The DbFunction built from the app's DbUtils is handed to every
     * comment row when it is filled.
     */
    public VideoDetailAdapter(Activity ctx, NewsVideoObject headerModel, ArrayList<NewsObject.RelateNews> rounderModel,
                              ArrayList<CommentObject> itemModels, CheckedPostFooterModel footerModel) {
        this.ctx = ctx;
        this.headerModel = headerModel;
        this.rounderModel = rounderModel;
        this.itemModels = itemModels;
        this.footerModel = footerModel;
        final MyApplication app = (MyApplication) ctx.getApplication();
        final DbUtils db = app.getDbUtils();
        dbFunction = new DbFunction(db);
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View headerView = getLayoutInflater(parent)
                .inflate(R.layout.item_video_detail_header, parent, false);
        return new VideoDetailHeaderHolder(ctx, headerView);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateRounderViewHolder(ViewGroup parent, int viewType) {
        View rounderView = getLayoutInflater(parent)
                .inflate(R.layout.item_video_detail_rounder, parent, false);
        return new VideoDetailRounderHolder(ctx, rounderView);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = getLayoutInflater(parent).inflate(R.layout.item_news_comment, parent, false);
        return new CommentRecycleHolder(itemView);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View headerView = getLayoutInflater(parent).inflate(R.layout.comment_empty, parent, false);
        return new CheckedPostFooterHolder(headerView, ctx);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, final int position) {
        NewsVideoObject header = getHeader();
        ArrayList<NewsObject.RelateNews> rounder = getRounder();
        VideoDetailHeaderHolder headerHolder = (VideoDetailHeaderHolder) holder;
        headerHolder.fillData(header, rounder);
    }

    @Override
    protected void onBindRounderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArrayList<NewsObject.RelateNews> rounder = getRounder();
        VideoDetailRounderHolder rounderHolder = (VideoDetailRounderHolder) holder;
        rounderHolder.fillData(rounder, itemModels);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CommentObject obj = getItem(position);
        CommentRecycleHolder commentHolder = (CommentRecycleHolder) holder;
        // While this flag is false RecyclerView will not reuse the holder for another position, so
        // comment rows are created fresh rather than rebound.
        commentHolder.setIsRecyclable(false);
        if (itemModels != null) {
            if (itemModels.size() > 0) {
                // the last comment row is filled in its own style
                if (position == itemModels.size() + 1) {
                    if (obj != null) {
                        commentHolder.fillData(obj, ctx, dbFunction, true);
                    }
                } else {
                    if (obj != null) {
                        commentHolder.fillData(obj, ctx, dbFunction, false);
                    }
                }
            }
        }
        // The listener field is read at click time, so a listener set after binding still gets the
        // click. The position passed is the one captured when this row was bound.
        commentHolder.getChatPubBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPushCommentBtnListener != null) {
                    onPushCommentBtnListener.onPushCommentBtnClick(position);
                }
            }
        });
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        CheckedPostFooterModel footer = getFooter();
        CheckedPostFooterHolder footerHolder = (CheckedPostFooterHolder) holder;
        footerHolder.fillData(footer);
    }

    private LayoutInflater getLayoutInflater(ViewGroup parent) {
        // Views are inflated from the parent's context, so they pick up the parent's theme.
        return LayoutInflater.from(parent.getContext());
    }

    /**
     * This field is public and nullable, and item binding checks it before each call.
     */
    public OnPushCommentBtnListener onPushCommentBtnListener;

    public void setOnPushCommentBtnListener(OnPushCommentBtnListener listener) {
        this.onPushCommentBtnListener = listener;
    }

    public interface OnPushCommentBtnListener {
        void onPushCommentBtnClick(int position);
    }
}
