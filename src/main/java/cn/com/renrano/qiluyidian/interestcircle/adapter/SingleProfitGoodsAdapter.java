/*
 * Feeds a RecyclerView of goods rows plus a footer row, through the hooks of
 * ProfitCircleBaseRecyclerAdapter. Each item row is a SingleProfitGoodsHolder, filled from the
 * model at the bound position along with first and last flags, then given the current group id and
 * collect flag. The header hook builds no holder, and header and footer binding do nothing.
 */
package cn.com.renrano.qiluyidian.interestcircle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.interestcircle.holder.SingleProfitFooterHolder;
import cn.com.renrano.qiluyidian.interestcircle.holder.SingleProfitGoodsHolder;
import cn.com.renrano.qiluyidian.interestcircle.model.SingleProfitFooterModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SingleProfitGoodsModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SingleProfitHeaderModel;

import java.util.ArrayList;

public class SingleProfitGoodsAdapter extends ProfitCircleBaseRecyclerAdapter<
        RecyclerView.ViewHolder,
        SingleProfitHeaderModel,
        SingleProfitGoodsModel,
        SingleProfitFooterModel> {
    private Context ctx;
    private ArrayList<SingleProfitGoodsModel> models;
    /**
     * Pushed into every item holder at bind time, so set it before the list binds or refresh
     * afterwards.
     */
    private String groupId;
    private String isCollect;

    public SingleProfitGoodsAdapter(Context ctx, ArrayList<SingleProfitGoodsModel> models) {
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
        View itemView = getLayoutInflater(parent).inflate(R.layout.circle_multi_profit_goods_item_view,parent, false);
        return new SingleProfitGoodsHolder(itemView,ctx);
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
        // fillData takes two flags, last and then first. With three goods, position 0 is first
        // only and position 2 is last only; with a single good, both flags are true.
        final SingleProfitGoodsModel model = models.get(position);
        SingleProfitGoodsHolder itemHolder = (SingleProfitGoodsHolder) holder;
        itemHolder.fillData(model,position == models.size()-1,position==0);
        itemHolder.setGroupId(groupId);
        itemHolder.setIsCollect(isCollect);
        // Asks for focus on the row each time it is bound.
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
