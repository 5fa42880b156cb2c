/*
 * Shows items as one-line rows, using the text a subclass's nameOf returns for each element. The
 * base class handles counting, view recycling and item lookup. The list field is package-visible
 * so a subclass can swap in another list before the view is refreshed.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;

import java.util.List;

/**
 * 订报地址选择的列表：每行（city_list_item）显示一个元素的名称。
 */
public abstract class NameListAdapter<T> extends BaseAdapter {

    /**
     * Package-visible so subclasses in this package can replace it; a null list shows no rows.
     */
    List<T> list;
    private Context context;

    NameListAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * The text of an element's row.
     */
    protected abstract String nameOf(T item);

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Returns the list element itself, because the callers read it back through
     * getItemAtPosition.
     */
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvName;
        // The row's only TextView is stored as the tag itself, so a recycled row reuses it without
        // another lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.city_list_item, parent, false);
            tvName = (TextView) convertView.findViewById(R.id.city_text);
            convertView.setTag(tvName);
        } else {
            tvName = (TextView) convertView.getTag();
        }
        tvName.setText(nameOf(list.get(position)));
        return convertView;
    }
}
