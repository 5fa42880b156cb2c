/*
 * Adapter on top of AbstractAdapter that shows a header row for one EnjoyUsrInfo
 * (MySpringSortHolder) above rows of other EnjoyUsrInfo entries (SpringSortHolder). The
 * constructor passes the list straight to the base class, and the base class calls the create and
 * bind hooks below. Taps on item rows report their position to an optional listener.
 */
package cn.com.renrano.qiluyidian.ui.Spring.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.ui.Spring.holder.MySpringSortHolder;
import cn.com.renrano.qiluyidian.ui.Spring.holder.SpringSortHolder;
import cn.com.renrano.qiluyidian.ui.Spring.model.EnjoyUsrInfo;

import java.util.List;

public class SpringSortAdapter extends AbstractAdapter<RecyclerView.ViewHolder, EnjoyUsrInfo, EnjoyUsrInfo, CommonFooterData> {


    private Context context;

    private RecyclerOnItemClickListener onItemClickListener;
    private LayoutInflater inflater;


    public SpringSortAdapter(List<EnjoyUsrInfo> itemDataList, Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The list is stored only by the base class; getItem below reads it from there.
        setItems(itemDataList);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // Header and item rows use different layouts and holder types, so the bind hooks must cast
        // to the matching holder.
        View view = inflater.inflate(R.layout.item_spring_sort_my, parent, false);
        return new MySpringSortHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_spring_sort, parent, false);
        return new SpringSortHolder(view);
    }


    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // No footer holder is created, and onBindFooterViewHolder is empty.
        return null;
    }


    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The header's data comes from the base class's getHeader.
        EnjoyUsrInfo info = getHeader();
        MySpringSortHolder holder = (MySpringSortHolder) viewHolder;
        holder.fillData(context, info);
    }


    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        EnjoyUsrInfo info = getItem(position);
        final SpringSortHolder holder = (SpringSortHolder) viewHolder;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
        // The holder gets the position and the adapter's full getItemCount, which may include
        // header rows, so it can style each row by its place in the list.
        holder.fillData(context, info, position, getItemCount());
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    public void setOnItemClickListener(RecyclerOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
