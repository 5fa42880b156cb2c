/*
 * Feeds a RecyclerView of profit items plus a footer row, through the header, item and footer
 * hooks of ProfitCircleBaseRecyclerAdapter. Item rows become PostProfitItemHolder instances,
 * filled from the model list at the bound position and then given the current group id and collect
 * flag. The header hook builds no holder, and header and footer binding do nothing, so whatever
 * the footer shows comes from its holder's construction.
 */
package cn.com.renrano.qiluyidian.interestcircle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.interestcircle.holder.PostProfitItemHolder;
import cn.com.renrano.qiluyidian.interestcircle.holder.SingleProfitFooterHolder;
import cn.com.renrano.qiluyidian.interestcircle.model.PostProfitItemModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SingleProfitFooterModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SingleProfitHeaderModel;

import java.util.ArrayList;

public class PostProfitAdapter extends ProfitCircleBaseRecyclerAdapter<
        RecyclerView.ViewHolder,
        SingleProfitHeaderModel,
        PostProfitItemModel,
        SingleProfitFooterModel> {
    private Context ctx;
    private ArrayList<PostProfitItemModel> models;
    /**
     * Passed to each item holder when it is bound. Set this and isCollect before binding, or
     * refresh the list after changing them, so rows see the new values.
     */
    private String groupId;
    private String isCollect;

    public PostProfitAdapter(Context ctx, ArrayList<PostProfitItemModel> models) {
        this.ctx = ctx;
        this.models = models;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View itemView = getLayoutInflater(parent).inflate(R.layout.circle_profit_item_view,parent, false);
        return new PostProfitItemHolder(itemView,ctx);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerType) {
        View itemView = getLayoutInflater(parent).inflate(R.layout.circle_footer_view,parent, false);
        return new SingleProfitFooterHolder(itemView,ctx);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Indexes the adapter's own list with the position the base class passes in.
        final PostProfitItemModel model = models.get(position);
        PostProfitItemHolder itemHolder = (PostProfitItemHolder) holder;
        itemHolder.fillData(model);
        itemHolder.setGroupId(groupId);
        itemHolder.setIsCollect(isCollect);
        itemHolder.itemView.requestFocus();
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * Inflating from the parent's context gives each row that context's theme.
     */
    private LayoutInflater getLayoutInflater(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext());
    }

}
