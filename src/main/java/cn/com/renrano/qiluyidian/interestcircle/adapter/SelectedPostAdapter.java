/*
 * Drives the selected-posts RecyclerView through the create and bind hooks of
 * SelectedPostBaseRecyclerAdapter. It has four kinds of row: a header, a rounder gallery, post
 * items and a footer. Each create hook inflates its layout and wraps it in the matching holder.
 * Each bind hook fetches its data through the base class's getters and hands it to that holder.
 * Tapping a post item opens CheckPostActivity for that post.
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
import cn.com.renrano.qiluyidian.interestcircle.holder.SelectPostFooterHolder;
import cn.com.renrano.qiluyidian.interestcircle.holder.SelectPostHeaderHolder;
import cn.com.renrano.qiluyidian.interestcircle.holder.SelectPostItemerHolder;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedFooterModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedHeaderModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedItemModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedRoundModel;
import cn.com.renrano.qiluyidian.ui.circle.selected.SelectedRoundHolder;

import java.util.ArrayList;

public class SelectedPostAdapter extends SelectedPostBaseRecyclerAdapter<
        RecyclerView.ViewHolder,
        SelectedHeaderModel,
        SelectedRoundModel,
        SelectedItemModel,
        SelectedFooterModel> {

    /**
     * Handed over at construction; binding fetches row data through the inherited getHeader,
     * getRounder and getItem calls.
     */
    private SelectedHeaderModel headerModel;
    private SelectedRoundModel roundModel;
    private ArrayList<SelectedItemModel> itemModelList;
    private SelectedFooterModel footerModel;
    private Activity ctx;

    public SelectedPostAdapter(Activity ctx, SelectedHeaderModel headerModel,
                               SelectedRoundModel roundModel,
                               ArrayList<SelectedItemModel> itemModelList,
                               SelectedFooterModel footerModel) {
        this.ctx = ctx;
        this.headerModel = headerModel;
        this.roundModel = roundModel;
        this.itemModelList = itemModelList;
        this.footerModel = footerModel;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        View itemView = getLayoutInflater(parent).inflate(R.layout.circle_select_post_header_view, parent, false);
        return new SelectPostHeaderHolder(itemView, ctx);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateRounderViewHolder(ViewGroup parent, int rounderType) {
        // The rounder row uses a gallery pager layout, and unlike the other holders it is built
        // without the activity.
        View itemView = getLayoutInflater(parent).inflate(R.layout.layout_item_infopost_gallery_viewpager, parent, false);
        return new SelectedRoundHolder(itemView);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View itemView = getLayoutInflater(parent).inflate(R.layout.circle_select_post_item_view, parent, false);
        return new SelectPostItemerHolder(itemView, ctx);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerType) {
        View itemView = getLayoutInflater(parent).inflate(R.layout.circle_select_post_footer_view, parent, false);
        return new SelectPostFooterHolder(itemView,ctx);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectedHeaderModel headerModel = getHeader();
        SelectPostHeaderHolder fragViewHolder = (SelectPostHeaderHolder) holder;
        fragViewHolder.fillData(headerModel);
    }

    @Override
    protected void onBindRounderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Marked non-recyclable, so RecyclerView will not reuse this holder for another position
        // while the flag is set.
        SelectedRoundModel headerData = getRounder();
        SelectedRoundHolder viewHolder = (SelectedRoundHolder) holder;
        viewHolder.setIsRecyclable(false);
        viewHolder.fillData(headerData);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so the click listener below can capture it.
        final SelectedItemModel model = getItem(position);
        SelectPostItemerHolder itemHolder = (SelectPostItemerHolder) holder;
        // The holder is told whether a header row exists. The third fillData argument is true only
        // for the position that getLastPosition reports.
        itemHolder.setIsHaveHeader(hasHeader());
        itemHolder.fillData(model,false, position == getLastPosition());
        // A new listener is set on every bind and replaces the one from the row's previous
        // position, so a recycled row opens the post it now shows.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(ctx, CheckPostActivity.class);
                it.putExtra("groupid",model.getGroupid());
                it.putExtra("postsid",model.getPostsid());
                // The collect flag is always sent as "-1" from this list, together with the group
                // and post ids from the model.
                it.putExtra("isCollect","-1");
                ctx.startActivity(it);
            }
        });
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    private LayoutInflater getLayoutInflater(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext());
    }

}
