package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.CityAndDistrictList;

import java.util.List;

/**
 * 已开通订报的城市和区域列表，每行显示“城市·区域”。
 */
public class CityAndDistrictListAdapter extends BaseAdapter {

    private List<CityAndDistrictList> cityAndDistrictList;
    private Context context;

    public CityAndDistrictListAdapter(List<CityAndDistrictList> cityAndDistrictList, Context context) {
        this.cityAndDistrictList = cityAndDistrictList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return cityAndDistrictList == null ? 0 : cityAndDistrictList.size();
    }

    /**
     * Returns the list element itself, because the caller reads it back through
     * getItemAtPosition.
     */
    @Override
    public Object getItem(int position) {
        return cityAndDistrictList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.city_list_item, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.city_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(cityAndDistrictList.get(position).getCityAndDistrictName());
        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
    }
}
