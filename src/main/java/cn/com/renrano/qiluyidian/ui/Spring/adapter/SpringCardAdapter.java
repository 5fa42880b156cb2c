/*
 * RecyclerView adapter that shows one SpringCardholder card per SpringObj and passes taps to an
 * optional listener. The list given to the constructor or setObjs is used by reference, and each
 * bind fills the card from the item at that position and replaces the card's click handler.
 */
package cn.com.renrano.qiluyidian.ui.Spring.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.ui.Spring.holder.SpringCardholder;
import cn.com.renrano.qiluyidian.ui.Spring.model.SpringObj;

import java.util.ArrayList;
import java.util.List;

public class SpringCardAdapter extends RecyclerView.Adapter {
    List<SpringObj> objs = new ArrayList<>();
    private LayoutInflater inflater;
    Context context;
    private RecyclerOnItemClickListener onItemClickListener;

    public SpringCardAdapter(Context context, List<SpringObj> objs) {
        this.context = context;
        // Keeps the caller's list reference, so outside changes appear only after a notify call
        // such as the one in setObjs.
        this.objs = objs;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the whole list and redraws every card.
     */
    public void setObjs(List<SpringObj> objs) {
        this.objs = objs;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_spring_card, null);
        final SpringCardholder viewHolder = new SpringCardholder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SpringObj obj = objs.get(position);
        final SpringCardholder cardHolder = (SpringCardholder) holder;
        // Binding happens only for an existing position, so at least one item is present whenever
        // this check runs.
        if (getItemCount() >= 1) {
            cardHolder.fillData(context, obj);
        }
        // The handler is set again on every bind and captures the position from that bind; a null
        // listener makes taps do nothing.
        cardHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(cardHolder.itemView, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return objs.size();
    }

    public void setOnItemClickListener(RecyclerOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
