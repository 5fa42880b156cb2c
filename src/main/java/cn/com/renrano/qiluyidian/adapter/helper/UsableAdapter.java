/*
 * Fills a grid with the channels that can still be added, one name per cell. Each cell is inflated
 * once from layout_item_pull_usable, and its TextView is kept as the view tag for reuse.
 * setDataList can replace the list, and the grid must then be notified.
 */
package cn.com.renrano.qiluyidian.adapter.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.Channel;

import java.util.ArrayList;

/**
 * 频道编辑页“可添加频道”网格，每格显示一个频道名称。
 */
public class UsableAdapter extends BaseAdapter {

    /**
     * Null is treated as empty by getCount.
     */
    private ArrayList<Channel> dataList;
    private Context context;

    public UsableAdapter(ArrayList<Channel> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    /**
     * The list is kept by reference; call notifyDataSetChanged afterwards.
     */
    public void setDataList(ArrayList<Channel> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Channel itself, so a click handler can read it back from the grid.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvChannel;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_pull_usable, parent, false);
            tvChannel = (TextView) convertView.findViewById(R.id.tv_item_pull_usable);
            convertView.setTag(tvChannel);
        } else {
            tvChannel = (TextView) convertView.getTag();
        }
        // channelname is read as a public field, and a null name shows empty text.
        tvChannel.setText(dataList.get(position).channelname);
        return convertView;
    }
}
