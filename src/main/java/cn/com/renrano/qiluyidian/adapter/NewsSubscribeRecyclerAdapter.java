/*
 * Feeds a RecyclerView with recommended subscription rows. The constructor stores the list, the
 * listener and an inflater. onCreateViewHolder inflates one row layout per holder, and
 * onBindViewHolder hands each item to NewsSubcribeItemHolder together with first/last flags and
 * the shared listener. setSubscribeObjects swaps the whole list and redraws every row.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.holder.NewsSubcribeItemHolder;
import cn.com.renrano.qiluyidian.listener.OnSubscribeListener;
import cn.com.renrano.qiluyidian.obj.RecommendSubscribe;

import java.util.ArrayList;
import java.util.List;

public class NewsSubscribeRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this empty list with its argument, which must be non-null because
     * getItemCount calls size() on it.
     */
    List<RecommendSubscribe> subscribeObjects = new ArrayList<>();
    Context context;

    OnSubscribeListener listener;

    LayoutInflater mInflater;

    public NewsSubscribeRecyclerAdapter(Context context, List<RecommendSubscribe> subscribeObjects, OnSubscribeListener listener) {
        this.context = context;
        this.subscribeObjects = subscribeObjects;
        this.listener = listener;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list reference rather than a copy, then notifyDataSetChanged rebinds all
     * rows, since no per-item change is tracked.
     */
    public void setSubscribeObjects(List<RecommendSubscribe> subscribeObjects) {
        this.subscribeObjects = subscribeObjects;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_newsview_subscribe, parent, false);
        return new NewsSubcribeItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecommendSubscribe object = subscribeObjects.get(position);
        NewsSubcribeItemHolder viewHolder = (NewsSubcribeItemHolder) holder;
        // The flags let the holder treat the edge rows differently. With 3 items, position 0 gets
        // (true, false) and position 2 gets (false, true); a single item gets (true, true).
        viewHolder.fillData(object, position == 0, position == subscribeObjects.size() - 1);
        viewHolder.setListener(listener);
    }

    @Override
    public int getItemCount() {
        return subscribeObjects.size();
    }
}
