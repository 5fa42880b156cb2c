/*
 * Shows the user's subscribed channels as a RecyclerView list. Each row is inflated from one
 * layout and filled from the matching SubscribeListObject by SubscribeChannelHolder. Taps go to an
 * optional RecyclerOnItemClickListener together with the row position. While rows are being
 * created, the adapter also records the measured row height, which callers can read through
 * getItemHeight once a row has been laid out and is about to draw.
 */
package cn.com.renrano.qiluyidian.ui.Subscribe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.SubscribeListObject;
import cn.com.renrano.qiluyidian.ui.Subscribe.holder.SubscribeChannelHolder;

import java.util.ArrayList;

/**
 * 描述：我的频道适配器
 */
public class SubscribeChannelAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this with its own argument, which may be null; in that case
     * getItemCount reports 0.
     */
    ArrayList<SubscribeListObject> subscribeListObjects = new ArrayList<>();
    LayoutInflater mInflater;
    Context context;
    RecyclerOnItemClickListener onItemClickListener;
    /**
     * item的高度
     */
    int itemHeight;

    public SubscribeChannelAdapter(ArrayList<SubscribeListObject> subscribeListObjects, Context context) {
        this.subscribeListObjects = subscribeListObjects;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(RecyclerOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 获取Item的高度
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; passing parent
        // still applies the layout root's XML layout params.
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_item_pull_current_channel, parent, false);
        ViewTreeObserver vto = view.getViewTreeObserver();
        // Records the measured height on the first pre-draw pass of each created item, then
        // removes itself, and returning true lets the draw go ahead. All items share one layout,
        // so the last value stands for all of them.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                itemHeight = view.getMeasuredHeight();
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        return new SubscribeChannelHolder(view);
    }

    /**
     * Returns 0 until at least one created row has reached its first pre-draw pass, so read it
     * after the list has drawn.
     */
    public int getItemHeight(){
        return itemHeight;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SubscribeChannelHolder viewHolder = (SubscribeChannelHolder) holder;
        SubscribeListObject subscribeListObject = subscribeListObjects.get(position);
        viewHolder.fillData(subscribeListObject);
        // A new listener is set on every bind, replacing the one from the row's previous use, and
        // it reports the position this bind was given.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return (subscribeListObjects == null) ? 0: subscribeListObjects.size();
    }


}
