/*
 * Backs a variant of the video detail list whose rows are related news items instead of comments,
 * using the same HomeCircleBaseRecyclerAdapter hooks. The header reuses VideoDetailHeaderHolder
 * with no related list, the rounder holder is created but never filled, and the footer is an
 * EmptyHolder always filled with true. One LayoutInflater taken from the activity inflates every
 * section. One DbFunction built from the app's DbUtils is shared by every news holder. Item clicks
 * go to a RecyclerOnItemClickListener set from outside.
 */
package cn.com.renrano.qiluyidian.ui.video.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.interestcircle.adapter.HomeCircleBaseRecyclerAdapter;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.CommonTopData;
import cn.com.renrano.qiluyidian.obj.NewsObject;
import cn.com.renrano.qiluyidian.obj.NewsVideoObject;
import cn.com.renrano.qiluyidian.ui.video.holder.EmptyHolder;
import cn.com.renrano.qiluyidian.ui.video.holder.VideoDetailHeaderHolder;
import cn.com.renrano.qiluyidian.ui.video.holder.VideoDetailNewsHolder;
import cn.com.renrano.qiluyidian.ui.video.holder.VideoDetailRounderHolder;
import cn.com.renrano.qiluyidian.utils.DbFunction;

public class VideoDetailsAdapter extends HomeCircleBaseRecyclerAdapter<RecyclerView.ViewHolder, NewsVideoObject, CommonTopData, NewsObject.RelateNews, CommonFooterData> {
    Activity ctx;
    DbFunction dbFunction;
    LayoutInflater inflater;
    NewsObject.RelateNews relateNews;
    RecyclerOnItemClickListener recyclerOnItemClickListener;

    /**
     * The activity's Application must be a MyApplication, or the cast throws. The inflater made
     * here uses the activity's context for all views, not the context of each parent.
     */
    public VideoDetailsAdapter(Activity ctx) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
        final MyApplication app = (MyApplication) ctx.getApplication();
        final DbUtils db = app.getDbUtils();
        dbFunction = new DbFunction(db);
    }

    public void setRecyclerOnItemClickListener(RecyclerOnItemClickListener recyclerOnItemClickListener) {
        this.recyclerOnItemClickListener = recyclerOnItemClickListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View headerView = inflater.inflate(R.layout.item_video_detail_header, parent, false);
        return new VideoDetailHeaderHolder(ctx, headerView);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateRounderViewHolder(ViewGroup parent, int viewType) {
        View rounderView = inflater.inflate(R.layout.item_video_detail_rounder, parent, false);
        return new VideoDetailRounderHolder(ctx, rounderView);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_item_normal, parent, false);
        // Every news row holder gets the same DbFunction instance created in the constructor.
        VideoDetailNewsHolder holder = new VideoDetailNewsHolder(view, dbFunction);
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.empty_list_view, parent, false);
        return new EmptyHolder(view);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NewsVideoObject header = getHeader();
        VideoDetailHeaderHolder headerHolder = (VideoDetailHeaderHolder) holder;
        // Passing null as the related list means the header holder is given no related news in
        // this adapter.
        headerHolder.fillData(header, null);
    }

    @Override
    protected void onBindRounderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        {
            VideoDetailNewsHolder viewHolder = (VideoDetailNewsHolder) holder;
            // The item is fetched through the base class's getItem with the raw adapter position.
            NewsObject.RelateNews relateNews = getItem(position);
            viewHolder.fillData(relateNews);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recyclerOnItemClickListener != null) {
                        // The reported position goes through the base class's getItemPosition
                        // instead of the raw adapter position. The listener is checked at click
                        // time, so it can be set after binding.
                        recyclerOnItemClickListener.onItemClick(v, getItemPosition(position));
                    }
                }
            });
        }
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmptyHolder viewHolder = (EmptyHolder) holder;
        // The footer is filled with true regardless of how many items the list holds.
        viewHolder.fillData(true);
    }

}
