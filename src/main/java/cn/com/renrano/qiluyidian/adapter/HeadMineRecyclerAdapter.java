/*
 * Builds the personal page list on HeaderRecyclerViewAdapter: one header row filled from the
 * UserInfo returned by getHeader, followed by MineItem rows from getItem. No top or footer holders
 * are created here; those factories return null. The header holder receives whatever activity
 * setmActivity stored, which is null if it was never called. Row clicks are forwarded to the
 * listener given to setOnItemClickListener.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.base.HeaderRecyclerViewAdapter;
import cn.com.renrano.qiluyidian.holder.MineHeadHolder;
import cn.com.renrano.qiluyidian.holder.MineItemHolder;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.MineFootData;
import cn.com.renrano.qiluyidian.obj.MineItem;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.ui.Live.model.Live;

public class HeadMineRecyclerAdapter extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder,
        Live,UserInfo,MineItem,MineFootData> {

    private Activity mActivity;

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int position) {

        View headView= getLayoutInflater(parent).inflate(R.layout.layout_mine_header,parent,false);
        return new MineHeadHolder(headView);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int position) {
        View itemView= getLayoutInflater(parent).inflate(R.layout.layout_item_mine,parent,false);
        return new MineItemHolder(itemView);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int position) {
        return null;
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        UserInfo userInfo=getHeader();
             MineHeadHolder holder = (MineHeadHolder) viewHolder;
             holder.fillData(userInfo,mActivity);
    }


    @Override
    protected void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position) {

    }


    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final MineItem itemData = getItem(position);
        final MineItemHolder holder = (MineItemHolder) viewHolder;
        holder.fillData(itemData);

        // The listener is checked at bind time, so rows bound before setOnItemClickListener is
        // called get no click handler until they are rebound.
        if(itemClick!=null) {
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is a position in the whole list, header row included, not
                    // the index passed to getItem.
                    itemClick.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }

    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }
    private LayoutInflater getLayoutInflater(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext());
    }
    private RecyclerOnItemClickListener itemClick;
    public void setOnItemClickListener(RecyclerOnItemClickListener itemClick) {
        this.itemClick = itemClick;
    }
}
