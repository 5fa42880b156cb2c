/*
 * Adapter on top of AbstractAdapter that shows a header built from EnjoyUsrInfo and then a list of
 * SpringNote rows, each tap passing the row position to an optional listener. Items reach the base
 * class through setItems in setItemDataList, and the base class calls the create and bind hooks
 * below for header and item rows. No footer view is created here.
 */
package cn.com.renrano.qiluyidian.ui.Spring.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedFooterModel;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.ui.Spring.holder.MySpringNoteHeaderHolder;
import cn.com.renrano.qiluyidian.ui.Spring.holder.SpringNoteHolder;
import cn.com.renrano.qiluyidian.ui.Spring.model.EnjoyUsrInfo;
import cn.com.renrano.qiluyidian.ui.Spring.model.SpringNote;
import cn.com.renrano.qiluyidian.utils.Logger;

import java.util.List;

public class SpringNoteAdapter extends AbstractAdapter<RecyclerView.ViewHolder, EnjoyUsrInfo, SpringNote, CommonFooterData> {

    private Context context;

    private SelectedFooterModel footerModel;
    private RecyclerOnItemClickListener onItemClickListener;

    /**
     * Kept alongside the base class's items; setItemDataList updates both together.
     */
    private List<SpringNote> itemDataList;
    private LayoutInflater inflater;
    private SpringNote note;


    public SpringNoteAdapter(List<SpringNote> itemDataList, SpringNote note, Context context) {
        this.itemDataList = itemDataList;
        this.note = note;
        this.context = context;
        footerModel = new SelectedFooterModel();
        inflater = LayoutInflater.from(context);
    }

    public void setItemDataList(List<SpringNote> itemDataList) {
        this.itemDataList = itemDataList;
        // Hands the list to the base class, which getItem and getItemsSize in the bind hooks read
        // from.
        setItems(itemDataList);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so the layout's own params apply and
        // RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.spring_my_note_view, parent, false);
        return new MySpringNoteHeaderHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_spring_note, parent, false);
        return new SpringNoteHolder(view);
    }


    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // Footer rows get no holder here, and onBindFooterViewHolder below does nothing.
        return null;
    }


    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The header content comes from the base class's getHeader, not from the constructor
        // arguments.
        EnjoyUsrInfo info = getHeader();
        MySpringNoteHeaderHolder holder = (MySpringNoteHeaderHolder) viewHolder;
        holder.fillData(context, info);
    }


    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        SpringNote note = getItem(position);
        final SpringNoteHolder holder = (SpringNoteHolder) viewHolder;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
        Logger.d("position == " + position);
        // With several items, the third argument is true at position 1 and the fourth at position
        // getItemsSize(). For example, with 3 items position 1 gets (false, true, false), position
        // 3 gets (false, false, true) and position 2 gets all false. A single item gets (true,
        // false, false).
        if (getItemsSize() > 1) {
            holder.fillData(note, false, position == 1, position == getItemsSize(), context);
        } else {
            holder.fillData(note, true, false, false, context);
        }

    }


    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    public void setOnItemClickListener(RecyclerOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
