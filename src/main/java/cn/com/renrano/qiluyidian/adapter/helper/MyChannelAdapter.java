/*
 * Shows the user's channels as rows that can be tapped, and that can also be dragged or removed in
 * edit mode. Binding sizes each title by its length and colours it by whether its id matches
 * channelId. It also attaches a touch listener that turns a move of 5 px or more into a drag
 * request to the OnStartDragListener, and a short press into an item click. onItemMove and
 * onItemDismiss reorder or delete entries in dataList and notify the RecyclerView. Each created
 * view records its measured height once, before its first draw.
 */
package cn.com.renrano.qiluyidian.adapter.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.holder.CurrentChannelHolder;
import cn.com.renrano.qiluyidian.listener.OnStartDragListener;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.Channel;

import java.util.ArrayList;
import java.util.Collections;

public class MyChannelAdapter extends RecyclerView.Adapter implements ItemTouchHelperAdapter {

    /**
     * Held by reference without copying, so changes made to this list elsewhere show up in
     * getItemCount and in binding.
     */
    public ArrayList<Channel> dataList;
    private Context mContext;
    /**
     * Read at bind time and touch time. setIsEditing triggers no refresh, so delete icons only
     * change after rows are rebound.
     */
    private boolean isEditing = false;
    private OnStartDragListener mDragStartListener;
    public RecyclerOnItemClickListener onItemClickListener;
    /**
     * Empty means no channel is highlighted.
     */
    private String channelId = "";

    public MyChannelAdapter(ArrayList<Channel> data, Context context, OnStartDragListener dragStartListener) {
        dataList = data;
        mContext = context;
        mDragStartListener = dragStartListener;
    }

    public void setIsEditing(boolean is) {
        isEditing = is;
    }
    public void setChannelId(String channelId){
        this.channelId = channelId;
    }

    public void setDataList(ArrayList<Channel> dataList) {
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    private int itemHeight;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_pull_current_channel, parent, false);
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Updated on the first pre-draw of each created item, so the last measured item
                // wins. Stays 0 until the first draw.
                itemHeight = view.getMeasuredHeight();
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        return new CurrentChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final CurrentChannelHolder holder = (CurrentChannelHolder) viewHolder;
        String channelName = dataList.get(position).channelname;
        // The placeholder entry 频道 is hidden with INVISIBLE rather than GONE, so it still takes up
        // its slot.
        if (channelName.equals("频道")){
            holder.tvTitle.setVisibility(View.INVISIBLE);
            holder.flContainer.setVisibility(View.INVISIBLE);
        } else {
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.flContainer.setVisibility(View.VISIBLE);
        }
        // Length is checked on the full name before getChannleName shortens the displayed text.
        if (channelName.length() > 3){
            holder.tvTitle.setTextSize(13);
        } else {
            holder.tvTitle.setTextSize(16);
        }
        holder.tvTitle.setText(getChannleName(channelName));
        // Only the row whose channelid matches channelId turns yellow; with no channelId set,
        // every row uses lgt_black.
        if(!TextUtils.isEmpty(channelId)){
            if(channelId.equals(dataList.get(position).channelid)){
                holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.yellow));
            }else{
                holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.lgt_black));
            }
        }else{
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.lgt_black));
        }
        holder.flContainer.setOnTouchListener(new View.OnTouchListener() {

            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_MASK strips the pointer index, so secondary pointers arrive in the
                // pointer cases, which do nothing.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates keep the offsets valid even if the view itself
                        // moves.
                        downX = event.getRawX();
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // In edit mode, once either offset reaches 5 px, onStartDrag is called on
                        // every further move event.
                        if (isEditing) {
                            float dely = event.getRawY() - downY;
                            float delx = event.getRawX() - downX;
                            if (Math.abs(delx) < 5 && Math.abs(dely) < 5)
                                break;
                            mDragStartListener.onStartDrag(holder);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Outside edit mode, every release counts as a click no matter how far the
                        // finger moved.
                        if(onItemClickListener!=null){
                            if(!isEditing)
                                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                            else{
                                float dely = event.getRawY() - downY;
                                float delx = event.getRawX() - downX;
                                // A release counts as a click only when movement along both axes
                                // is under 5 px, matching the drag threshold.
                                if (Math.abs(delx) < 5 && Math.abs(dely) < 5)
                                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                            }
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's other handlers still
                // receive it.
                return false;
            }
        });

        if(isEditing){
            holder.ivDelete.setVisibility(View.VISIBLE);
        }else{
            holder.ivDelete.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Returns 0 until some item has been drawn.
     */
    public int getItemHeight() {
        return itemHeight;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type changes with the mode, so holders created in one mode are not reused in
        // the other.
        return isEditing ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Only announces a removal, and only in edit mode. The entry must already be gone from
     * dataList, because getItemCount reads its size.
     */
    public void deleteItem(int index) {
        if (isEditing) {
            notifyItemRemoved(index);
        }
    }

    public ArrayList<Channel> getDataList() {
        return dataList;
    }

    public void setOnItemClickListener(RecyclerOnItemClickListener l) {
        onItemClickListener = l;
    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(dataList, i, i + 1);
            }
        } else if (fromPosition > toPosition) {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(dataList, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes by position, so the index must lie within dataList.
        dataList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Names of 5 or more characters are cut to their first 3. Names of 4 or fewer are returned
     * whole, so a 4-character name is not shortened.
     */
    public String getChannleName(String channelName){
        if (channelName.length() > 4){
            return channelName.substring(0,3);
        } else {
            return channelName;
        }
    }
}
