/*
 * Feeds PushObject rows into the header-aware base adapter, where only the plain item section
 * builds anything. The header, top and footer creators return null and their binders are empty.
 * Item rows inflate message_center_push_item and are filled by MessagePushHolder with the entry
 * that the base class's getItem returns for the position.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.base.HeaderRecyclerViewAdapter;
import cn.com.renrano.qiluyidian.holder.MessagePushHolder;
import cn.com.renrano.qiluyidian.obj.PushObject;

import java.util.ArrayList;
import java.util.List;

public class MessagePushAdapter extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder,PushObject,PushObject,PushObject,PushObject> {
    /**
     * The constructor stores the caller's list here, while onBindItemViewHolder reads its rows
     * through getItem.
     */
    List<PushObject> objects = new ArrayList<PushObject>();
    Context context;
    LayoutInflater inflater;

    public MessagePushAdapter(Context context,List<PushObject> objects){
        this.context = context;
        this.objects = objects;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // Null means this adapter produces no header holder.
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Attach is false because the RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.message_center_push_item, parent, false);
        return new MessagePushHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessagePushHolder viewHolder = (MessagePushHolder)holder;
        // The position is passed to getItem exactly as the base class hands it in.
        viewHolder.fillData(getItem(position));
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }
}
