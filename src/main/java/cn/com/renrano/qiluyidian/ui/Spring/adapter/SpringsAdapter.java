/*
 * RecyclerView adapter that binds each SpringsObj to a SpringsHolder, marking the first and last
 * rows when there is more than one, and passes taps to an optional listener. The Springs screen
 * shares its list with this adapter and calls setList whenever it replaces that list.
 */
package cn.com.renrano.qiluyidian.ui.Spring.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.ui.Spring.holder.SpringsHolder;
import cn.com.renrano.qiluyidian.ui.Spring.model.SpringsObj;

import java.util.ArrayList;
import java.util.List;

public class SpringsAdapter extends RecyclerView.Adapter {
    private List<SpringsObj> list = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private RecyclerOnItemClickListener onItemClickListener;

    public SpringsAdapter(Context context, List<SpringsObj> list) {
        this.context = context;
        // Keeps the caller's list reference, so appending to it outside needs a setList or notify
        // call before it shows.
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Also used by Springs after each page load, to pick up either a new list or items appended to
     * the old one.
     */
    public void setList(List<SpringsObj> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; the holder wraps the new view for reuse.
        View view = inflater.inflate(R.layout.item_spring, null);
        final SpringsHolder viewHolder = new SpringsHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SpringsObj obj = list.get(position);
        final SpringsHolder springsHolder = (SpringsHolder) holder;
        // For 3 items, position 0 gets (true, false), position 2 gets (false, true) and position 1
        // gets (false, false). A single item gets (false, false), so it is never marked as first
        // or last.
        if (getItemCount() > 1) {
            springsHolder.fillData(obj, position == 0 ? true : false, position == list.size() - 1 ? true : false, context);
        } else {
            springsHolder.fillData(obj, false, false, context);
        }

        // The listener is set on every bind and captures that bind's position; without a listener,
        // taps are ignored.
        springsHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(springsHolder.itemView, position);
                }
            }
        });
    }

    public void setOnItemClickListener(RecyclerOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
