/*
 * Lists recommended subscriptions in a RecyclerView, one item_subscribe_list row per
 * SubscribeObject. Each row is filled by SubscribeListHolder together with a Handler shared by all
 * rows. The list can be swapped with setObj, and row taps go to an optional
 * RecyclerOnItemClickListener with the row position.
 */
package cn.com.renrano.qiluyidian.ui.Subscribe.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.SubscribeObject;
import cn.com.renrano.qiluyidian.ui.Subscribe.holder.SubscribeListHolder;

import java.util.ArrayList;

/**
 * 描述：推荐订阅
 */
public class SubscribeListAdapter extends RecyclerView.Adapter {

    ArrayList<SubscribeObject> objs = new ArrayList<>();
    LayoutInflater mInflater;
    Context context;
    private RecyclerOnItemClickListener onItemClickListener;
    /**
     * Passed unchanged to every row's fillData; this adapter never uses it itself.
     */
    Handler handler;
    public SubscribeListAdapter(ArrayList<SubscribeObject> obj, Context context,Handler handler) {
        this.objs = obj;
        this.context = context;
        this.handler = handler;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list rather than copying it, then redraws all rows; a null list shows as
     * empty.
     */
    public void setObj(ArrayList<SubscribeObject> obj){
        this.objs = obj;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_subscribe_list, parent, false);
        SubscribeListHolder viewHolder=new SubscribeListHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SubscribeObject object = objs.get(position);
        SubscribeListHolder viewHolder = (SubscribeListHolder)holder;
        viewHolder.fillData(object,handler);
        // Reset on every bind so a recycled row reports the position of its new data. The listener
        // is looked up at tap time, so it may be set after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (objs == null) ? 0 : objs.size();
    }

    public void setOnItemClickListener(RecyclerOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
