/*
 * Feeds a list widget with topic rows: getView inflates item_select_topic once per recycled view
 * and keeps its title TextView in a ViewHolder stored as the view's tag. The list passed in is
 * kept by reference, and setObjects swaps it and redraws.
 */
package cn.com.renrano.qiluyidian.ui.circle.SelectTopic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the topic picker: one "#title#" line per topic of the circle.
 */
public class SelectTopicAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<TopicModel> objects = new ArrayList<>();

    public SelectTopicAdapter(Context context, List<TopicModel> objects) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A null list leaves the empty default, so getCount returns 0 instead of failing.
        if (objects != null) {
            this.objects = objects;
        }
    }

    /**
     * Replaces the list and redraws.
     */
    public void setObjects(List<TopicModel> objects) {
        this.objects = objects == null ? new ArrayList<TopicModel>() : objects;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public TopicModel getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id points at whatever topic sits at that position
        // after setObjects.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_topic, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_item_topic_title);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its holder and skips findViewById.
            holder = (ViewHolder) convertView.getTag();
        }
        String title = getItem(position).getTitle();
        // A null title renders as "##" rather than "#null#".
        holder.title.setText("#" + (title == null ? "" : title) + "#");
        return convertView;
    }

    class ViewHolder {
        TextView title;
    }
}
