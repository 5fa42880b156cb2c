/*
 * Shows MessageNotification entries in a RecyclerView, inflating message_center_notification_item
 * for each row and filling it through MessageNotificationHolder.fillData. The list is held by
 * reference from the constructor or setObjects. Only setObjects triggers notifyDataSetChanged, so
 * changes made through getObjects must be followed by a notify call from the caller.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.holder.MessageNotificationHolder;
import cn.com.renrano.qiluyidian.obj.MessageNotification;

import java.util.ArrayList;
import java.util.List;

public class MessageNotificationAdapter extends RecyclerView.Adapter {
    /**
     * The initial empty list is overwritten by the constructor, so a null passed there makes
     * getItemCount throw.
     */
    List<MessageNotification> objects = new ArrayList<MessageNotification>();
    Context context;
    LayoutInflater inflater;

    public MessageNotificationAdapter(Context context,List<MessageNotification> objects){
        this.context = context;
        this.objects = objects;
        inflater = LayoutInflater.from(context);
    }

    public List<MessageNotification> getObjects() {
        return objects;
    }

    public void setObjects(List<MessageNotification> objects) {
        this.objects = objects;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params without attaching, because RecyclerView adds the row
        // to itself.
        View view = inflater.inflate(R.layout.message_center_notification_item, parent, false);
        return new MessageNotificationHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe to cast because this adapter creates no other holder type.
        MessageNotificationHolder viewHolder = (MessageNotificationHolder)holder;
        MessageNotification object = objects.get(position);
        viewHolder.fillData(object);
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }
}
