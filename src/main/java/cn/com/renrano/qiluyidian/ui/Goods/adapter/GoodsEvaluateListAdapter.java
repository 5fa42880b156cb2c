/*
 * Turns the review list into RecyclerView rows of three kinds: a header showing the total score
 * string, one row per review, and a footer. The activity fills it through setTop, setItems and
 * setFooter. Each bind method reads back the matching value and passes it to its holder's
 * fillData.
 */
package cn.com.renrano.qiluyidian.ui.Goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.AbstractRecyclerViewFooterAdapter;
import cn.com.renrano.qiluyidian.holder.NewsLoadAllHolder;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.GoodsReviewObject;
import cn.com.renrano.qiluyidian.ui.Goods.holder.GoodsEvaluateListHeaderHolder;
import cn.com.renrano.qiluyidian.ui.Goods.holder.GoodsEvaluateListHolder;

/**
 * 评价列表adapter
 */
public class GoodsEvaluateListAdapter extends AbstractRecyclerViewFooterAdapter<RecyclerView.ViewHolder, GoodsReviewObject.Commentlist, CommonFooterData, String> {
    LayoutInflater mInflater;
    Context context;
    /**
     * One inflater, built from the given context, serves all three holder kinds.
     */
    public GoodsEvaluateListAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }
    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_goods_evaluate_list, parent, false);
        return new GoodsEvaluateListHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.view_load_all_bottom, parent, false);
        return new NewsLoadAllHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_goods_evaluate_list_header_view, parent, false);
        return new GoodsEvaluateListHeaderHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holderOld, int position) {
        GoodsReviewObject.Commentlist item = getItem(position);
        GoodsEvaluateListHolder holder = (GoodsEvaluateListHolder)holderOld;
        holder.fillData(item);
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holderOld, int position) {
        // The footer comes from the adapter, not from the position, and only its empty flag
        // reaches the holder; the flag is true after a reply that left no reviews at all.
        CommonFooterData item = getFooter();
        NewsLoadAllHolder holder =(NewsLoadAllHolder) holderOld;
        holder.fillData(item.isEmpty());
    }

    @Override
    protected void onBindTopViewHolder(RecyclerView.ViewHolder holderOld, int position) {
        // The header text is the total score that the activity last passed to setTop.
        String item = getTop();
        GoodsEvaluateListHeaderHolder holder = (GoodsEvaluateListHeaderHolder)holderOld;
        holder.fillData(item);
    }
}
