/*
 * Feeds the interest-circle page's RecyclerView of posts, creating and binding header, rounder,
 * item and footer rows for the generic base adapter. Header and rounder holders are filled from
 * the base's getHeader and getRounder. Item rows instead convert the adapter position themselves
 * into an index into the list passed to the constructor. Tapping an item opens CheckPostActivity
 * with that post's group id, post id and collect flag. The most recently bound header holder is
 * kept so callers can reach it through getHeaderHolder.
 */
package cn.com.renrano.qiluyidian.interestcircle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.interestcircle.CheckPostActivity;
import cn.com.renrano.qiluyidian.interestcircle.holder.HomeCircleFooterHolder;
import cn.com.renrano.qiluyidian.interestcircle.holder.HomeCircleHeaderHolder;
import cn.com.renrano.qiluyidian.interestcircle.holder.HomeCircleItemerHolder;
import cn.com.renrano.qiluyidian.interestcircle.holder.HomeCircleRounderHolder;
import cn.com.renrano.qiluyidian.interestcircle.model.HomeCircleFooterModel;
import cn.com.renrano.qiluyidian.interestcircle.model.HomeCircleHeaderModel;
import cn.com.renrano.qiluyidian.interestcircle.model.HomeCircleItemModel;
import cn.com.renrano.qiluyidian.interestcircle.model.HomeCircleRounderModel;

import java.util.ArrayList;

/**
 * 兴趣圈页帖子列表adapter
 */
public class HomeCircleAdapter extends HomeCircleBaseRecyclerAdapter<RecyclerView.ViewHolder, HomeCircleHeaderModel
        , HomeCircleRounderModel,HomeCircleItemModel, HomeCircleFooterModel> {

    private Activity ctx;
    private HomeCircleHeaderModel headerModel;
    private HomeCircleRounderModel roundModel;
    /**
     * Item rows read this same list object directly, so changes the caller makes to it show up at
     * the next bind.
     */
    private ArrayList<HomeCircleItemModel> itemModels;
    private HomeCircleFooterModel footerModel;
    /**
     * Set whenever the header is bound; null until the first header bind.
     */
    private HomeCircleHeaderHolder hHolder;

    public HomeCircleAdapter(Activity ctx, HomeCircleHeaderModel headerModel, HomeCircleRounderModel roundModel,
                             ArrayList<HomeCircleItemModel> itemModels, HomeCircleFooterModel footerModel) {
        this.ctx = ctx;
        this.headerModel = headerModel;
        this.roundModel = roundModel;
        this.itemModels = itemModels;
        this.footerModel = footerModel;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        View headerView = getLayoutInflater(parent).inflate
                (R.layout.circle_home_circle_header_view, parent, false);
        return new HomeCircleHeaderHolder(headerView,ctx);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateRounderViewHolder(ViewGroup parent, int rounderType) {
        View rounderView = getLayoutInflater(parent).inflate
                (R.layout.circle_home_circle_rounder_view, parent, false);
        return new HomeCircleRounderHolder(rounderView,ctx);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View itemView = getLayoutInflater(parent).inflate
                (R.layout.circle_home_circle_itemer_view, parent, false);
        return new HomeCircleItemerHolder(itemView,ctx);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerType) {
        View itemView = getLayoutInflater(parent).inflate
                (R.layout.circle_footer_view, parent, false);
        return new HomeCircleFooterHolder(itemView,ctx);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeCircleHeaderModel headerData = getHeader();
        HomeCircleHeaderHolder headerHolder = (HomeCircleHeaderHolder) holder;
        // Only the most recently bound header holder is kept, replacing any earlier one.
        hHolder = headerHolder;
        headerHolder.fillData(headerData);
    }

    @Override
    protected void onBindRounderViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeCircleRounderModel rounderData = getRounder();
        HomeCircleRounderHolder rounderHolder =  (HomeCircleRounderHolder)holder;
        rounderHolder.fillData(rounderData);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Adapter positions count the header and rounder rows, so one is subtracted for each that
        // is present. With both present, position 2 becomes index 0.
        if(hasHeader()) {
            position--;
        }
        if(hasRounder()) {
            position--;
        }
        // Out-of-range positions return without binding, leaving the holder with whatever it was
        // last filled with; with an empty list every position returns here.
        if(position < 0 || position > itemModels.size()-1) {
            return;
        }
        final HomeCircleItemModel item =  itemModels.get(position);

        HomeCircleItemerHolder itemHolder = (HomeCircleItemerHolder)holder;
        // The adjusted index, not the adapter position, is compared with getLastPosition().
        boolean isLast = (position == getLastPosition());
        itemHolder.fillData(item, isLast);
        // The listener captures this bind's final item and is replaced each time the holder is
        // rebound.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, CheckPostActivity.class);
                intent.putExtra("groupid",item.getGroupid());
                intent.putExtra("postsid",item.getPostsid());
                // The getters run at click time, so the extras carry the model's values at the
                // moment of the tap, not at bind.
                intent.putExtra("isCollect", item.getIscollect());
                ctx.startActivity(intent);
            }
        });

    }

    /**
     * Nothing is bound; the footer shows only what its layout and holder constructor set up.
     */
    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    private LayoutInflater getLayoutInflater(ViewGroup parent){
        return LayoutInflater.from(parent.getContext());
    }

    /**
     * Returns null if no header has been bound yet.
     */
    public HomeCircleHeaderHolder getHeaderHolder() {
        return hHolder;
    }
}
