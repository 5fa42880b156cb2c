/*
 * Lists the user's feedback entries in a RecyclerView, with a title row at the top and a "loaded
 * all" footer at the bottom. The base footer adapter decides which positions are top, item or
 * footer and supplies getItem and getLastPosition. This class only inflates the three layouts and
 * binds items. Each FeedBackObj goes to a FeedBackListHolder, which is told whether it is the last
 * entry so it can drop the divider.
 */
package cn.com.renrano.qiluyidian.ui.mine.FeedBack.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.AbstractRecyclerViewFooterAdapter;
import cn.com.renrano.qiluyidian.holder.NewsLoadAllHolder;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.ui.mine.FeedBack.holder.FeedBackListHolder;
import cn.com.renrano.qiluyidian.ui.mine.FeedBack.model.FeedBackObj;

public class FeedBackListAdapter extends AbstractRecyclerViewFooterAdapter<RecyclerView.ViewHolder, FeedBackObj, CommonFooterData, CommonFooterData> {
    RecyclerOnItemClickListener onItemClickListener;
    Context context;
    LayoutInflater inflater;

    public FeedBackListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_feedback_list, parent, false);
        return new FeedBackListHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // The footer is static text, so nothing is bound to it later.
        View view = inflater.inflate(R.layout.view_load_all_bottom,
                parent, false);
        NewsLoadAllHolder viewHolder = new NewsLoadAllHolder(view);
        return viewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
        // The title row reuses NewsLoadAllHolder only as a plain holder around the inflated
        // layout, and nothing is bound to it.
        return new NewsLoadAllHolder(inflater.inflate(R.layout.feed_back_list_title, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeedBackObj obj = getItem(position);
        // The last item is compared by position so that only that row gets the white background
        // without the bottom line.
        int last = getLastPosition();
        FeedBackListHolder vh = (FeedBackListHolder) holder;
        vh.fillData(obj, position == last);
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    protected void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position) {
    }


}
