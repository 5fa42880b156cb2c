/*
 * Shows a list of MessageCommentObj entries in a RecyclerView, one message_item row per entry,
 * each filled by MessageCommentHolder.fillData. The constructor and setObjects keep the caller's
 * list by reference. setObjects also calls notifyDataSetChanged so the view redraws, while edits
 * made to the list returned by getObjects need the caller to notify.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.holder.MessageCommentHolder;
import cn.com.renrano.qiluyidian.obj.MessageCommentObj;

import java.util.ArrayList;
import java.util.List;

public class MessageCommentAdapter extends RecyclerView.Adapter {
    /**
     * The empty list is replaced by the constructor argument, so a null argument makes
     * getItemCount throw.
     */
    List<MessageCommentObj> objects = new ArrayList<MessageCommentObj>();
    Context context;
    LayoutInflater inflater;


    public MessageCommentAdapter(Context context,List<MessageCommentObj> objects){
        this.context =context;
        this.objects = objects;
        // The inflater is built once from the context and reused for every row.
        inflater = LayoutInflater.from(context);

    }

    public List<MessageCommentObj> getObjects(){
        return objects;
    }

    public void setObjects(List<MessageCommentObj> objects){
        this.objects = objects;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView, which attaches the row itself.
        View view =inflater.inflate(R.layout.message_item, parent, false);
        MessageCommentHolder holder =new MessageCommentHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a MessageCommentHolder.
        MessageCommentHolder viewHolder = (MessageCommentHolder)holder;
        MessageCommentObj object = objects.get(position);
        viewHolder.fillData(object);
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }
}
