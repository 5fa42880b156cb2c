/*
 * Lists a circle's activities: each SingleProfitActivitiModel row is a SingleProfitActivitiHolder
 * inflated from circle_multi_profit_goods_item_view. When a footer is set, a footer row uses a
 * SingleProfitFooterHolder from circle_footer_view. The constructor stores the context for the
 * holders and hands the models to setItems, and no header holder is built. When it binds an item,
 * the adapter works out the last item's position from getItemCount and whether a footer exists.
 * The holder can then hide the divider line on the last row and show the extra part only on the
 * first.
 */
package cn.com.renrano.qiluyidian.interestcircle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.interestcircle.holder.SingleProfitActivitiHolder;
import cn.com.renrano.qiluyidian.interestcircle.holder.SingleProfitFooterHolder;
import cn.com.renrano.qiluyidian.interestcircle.model.SingleProfitActivitiModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SingleProfitFooterModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SingleProfitHeaderModel;

import java.util.ArrayList;

/**
 * 圈子福利的活动列表：每行一个活动，设置页脚后列表末尾多一行页脚。
 * 行布局与商品列表相同。
 */
public class SingleProfitActivityiAdapter extends ProfitCircleBaseRecyclerAdapter<
        RecyclerView.ViewHolder,
        SingleProfitHeaderModel,
        SingleProfitActivitiModel,
        SingleProfitFooterModel> {
    /**
     * Passed to each item and footer holder.
     */
    private Context ctx;

    public SingleProfitActivityiAdapter(Context ctx, ArrayList<SingleProfitActivitiModel> models) {
        this.ctx = ctx;
        setItems(models);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        // Supplies no header holder and returns null.
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View itemView = getLayoutInflater(parent).inflate(R.layout.circle_multi_profit_goods_item_view, parent, false);
        return new SingleProfitActivitiHolder(itemView, ctx);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerType) {
        // onBindFooterViewHolder is empty, so the footer shows whatever this holder sets up when
        // it is built.
        View itemView = getLayoutInflater(parent).inflate(R.layout.circle_footer_view, parent, false);
        return new SingleProfitFooterHolder(itemView, ctx);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // No header is set, so position is the index into the list.
        SingleProfitActivitiModel model = getItem(position);
        SingleProfitActivitiHolder itemHolder = (SingleProfitActivitiHolder) holder;
        // A footer, when set, is counted by getItemCount as the last row, so the last item sits
        // one row earlier: 5 items and a footer give a count of 6 and lastPosition 4, and 5 items
        // without a footer also give 4.
        int lastPosition = hasFooter() ? getItemCount() - 2 : getItemCount() - 1;
        // showLine is false only for the last row, showExtra true only for the first.
        itemHolder.fillData(model, position != lastPosition, position == 0);
        itemHolder.itemView.requestFocus();
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    private LayoutInflater getLayoutInflater(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext());
    }
}
