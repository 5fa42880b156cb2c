/*
 * Shows the user's current channels in a drag-sortable RecyclerView, using the list returned by
 * MyApplication.getChannels() as its data. The constructor first seeds that list with two fixed
 * channels when it holds fewer than two, then appends any channels from the passed data that are
 * missing, and only then adopts the list. A long press on a row turns on the static editing flag,
 * refreshes through the static adapter reference and starts a drag; move then reorders the list
 * while positions 0 and 1 stay pinned. Item ids come from object identity, so a dragged row keeps
 * the same id wherever it moves.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.Channel;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.view.DragSortAdapter;
import cn.com.renrano.qiluyidian.view.NoForegroundShadowBuilder;

import java.util.ArrayList;
import java.util.List;

//这是当前使用的栏目显示
public class CurrentChannelAdapter extends DragSortAdapter<CurrentChannelAdapter.CurrentViewHolder>
{
    private Context context;
    /**
     * Static, so it is shared by every instance and by the holders' long-press handler; it decides
     * both whether move is allowed and whether rows get the delete icon.
     */
    public static boolean isEditing;
    /**
     * Set by the three-argument constructor, so it holds the most recently constructed adapter;
     * onLongClick refreshes that one.
     */
    private static CurrentChannelAdapter adapter;
    public ArrayList<Channel> dataList;
    private MyApplication myApplication;
    public OnChannelItemClickListener listener;

    public interface OnChannelItemClickListener
    {
        void onItemClick(View v, int position);
    }

    public CurrentChannelAdapter(RecyclerView recyclerView)
    {
        super(recyclerView);
    }

    public CurrentChannelAdapter(RecyclerView recyclerView, List<Channel> data, Context con)
    {
        super(recyclerView);
        Logger.i("CurrentChannelAdapter------------------constructor");
        context = con;
        dataList = new ArrayList<>();
        adapter = this;

        //全局变量的处理
        myApplication = (MyApplication) con.getApplicationContext();
        // Seeding happens only below two entries; with one channel already present, both fixed
        // channels are still added, giving three.
        if (myApplication.getChannels().size() < 2) {
            Channel sugg = new Channel();
            Channel jinan = new Channel();
            sugg.channelname = con.getString(R.string.suggest);
            jinan.channelname = con.getString(R.string.jinan);
            sugg.channelid = "id111";
            jinan.channelid = "id222";
            myApplication.getChannels().add(sugg);
            myApplication.getChannels().add(jinan);
        }
        // containsAll uses Channel.equals. Only the elements of data that are missing are
        // appended.
        if (data != null && data.size() > 0 && !myApplication.getChannels().containsAll(data)) {
            // Appends in the order of data and skips entries already present, so calling the
            // constructor again with the same data adds nothing.
            for (Channel c : data) {
                if (!myApplication.getChannels().contains(c)) {
                    myApplication.getChannels().add(c);
                }
            }
        }

        dataList = myApplication.getChannels();
    }


    /**
     * getItemId is tied to the channel object, so the id is looked up in the current list.
     */
    @Override
    public int getPositionForId(long id)
    {
        // Linear scan on each call; an id is found only while that exact Channel object is still
        // in the list.
        for (int i = 0; i < dataList.size(); i++) {
            if (getItemId(i) == id) {
                return i;
            }
        }
        // Reached, for example, after the channel with this id has been removed by deleteItem.
        return RecyclerView.NO_POSITION;
    }

    @Override
    public boolean move(int fromPosition, int toPosition)
    {
        // Refuses when editing is off or when either end is position 0 or 1, so the first two
        // channels can neither move nor be displaced.
        Channel channel;
        boolean canMove;
        if (isEditing)
        {
            canMove = true;
            if (fromPosition == 0 || fromPosition == 1)
            {
                canMove = false;
                return canMove;
            }
            if (toPosition == 0 || toPosition == 1)
            {
                canMove = false;
                return canMove;
            }
            // toPosition is applied after the removal has shifted later items left: moving 2 to 4
            // in [A,B,C,D,E] removes C to give [A,B,D,E], then inserts it at 4 to give
            // [A,B,D,E,C].
            channel = dataList.remove(fromPosition);
            dataList.add(toPosition, channel);
        }
        else
        {
            canMove = false;
        }
        return canMove;
    }

    @Override
    public CurrentViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_pull_current_channel, parent, false);
        CurrentViewHolder holder = new CurrentViewHolder(this, view);
        // The long press on the row root is what switches on editing and starts the drag, through
        // CurrentViewHolder.onLongClick.
        view.setOnLongClickListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CurrentViewHolder holder, final int position)
    {
        holder.tvTitle.setText(dataList.get(position).channelname);
        // Hides the container of the row being dragged and leaves a
        // gap where it will drop.
        holder.flContainer.setVisibility(getDraggingId() == getItemId(position) ? View.INVISIBLE : View.VISIBLE);
        // View type 1 comes only from getItemViewType while editing and for positions 2 and up, so
        // the delete icon appears just on rows that can be moved.
        if (holder.getItemViewType() == 1)
        {
            holder.ivDelete.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.ivDelete.setVisibility(View.INVISIBLE);
        }

        // Reports the holder's current adapter position. listener must be set before any item is
        // clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time rather than using the bound position,
                // because drags and deletions shift rows without rebinding every one.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return dataList.size();
    }

    @Override
    public long getItemId(int position)
    {
        // The id follows object identity rather than Channel.equals, so two equal but distinct
        // Channel objects get separate ids, and a channel keeps its id while it is moved.
        return System.identityHashCode(dataList.get(position));
    }

    @Override
    public int getItemViewType(int position)
    {
        // Returns 0 for the two pinned rows and for every row when not editing.
        if (isEditing)
        {

            if (position == 0 || position == 1)
            {
                return 0;
            }
            else
            {
                return 1;
            }
        }
        else
        {
            return 0;
        }
    }

    //切换编辑状态并刷新
    public void setCurrentState(boolean todelete)
    {
        if(todelete){
            isEditing=true;
        }else{
            isEditing=false;
        }
        // A full refresh is needed so every row's view type, and with it the delete icon, is
        // recomputed for the new state.
        this.notifyDataSetChanged();
    }
    /**
     * Removes from the shared list and redraws every row, since every later position changes.
     */
    public void deleteItem(int position){
        // position must lie within the list; the removal also shifts the ids seen by
        // getPositionForId.
        dataList.remove(position);
        notifyDataSetChanged();
    }

    public void setOnChannelItemClickListener(OnChannelItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Lets the static nested holder trigger a refresh, since it has no reference to an outer
     * adapter instance.
     */
    public static void notifyDataChange(RecyclerView.Adapter adapter)
    {
        adapter.notifyDataSetChanged();
    }

    public ArrayList<Channel> getDataList() {
        return dataList;
    }

    static class CurrentViewHolder extends DragSortAdapter.ViewHolder implements View.OnLongClickListener
    {
        public TextView tvTitle;
        public FrameLayout flContainer;
        public ImageView ivDelete;
        public RelativeLayout rlBackground;
        public View itemView;

        public CurrentViewHolder(DragSortAdapter<?> adapter, View itemView)
        {
            super(adapter, itemView);

            this.itemView = itemView;
            flContainer = (FrameLayout) itemView.findViewById(R.id.fl_pull_current_container);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_pull_current_channel);
            rlBackground = (RelativeLayout) itemView.findViewById(R.id.rl_pull_current_channel);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_pull_current_delete);
        }

        @Override
        public boolean onLongClick(View v)
        {
            // The order matters: the flag is set before the refresh so the rebind shows the delete
            // icons, and startDrag comes last; returning true consumes the press so no click
            // follows.
            CurrentChannelAdapter.isEditing = true;
            CurrentChannelAdapter.notifyDataChange(CurrentChannelAdapter.adapter);
            startDrag();
            return true;
        }

        @Override
        public View.DragShadowBuilder getShadowBuilder(View itemView, Point touchPoint)
        {
            return new NoForegroundShadowBuilder(itemView, touchPoint);
        }
    }
}
