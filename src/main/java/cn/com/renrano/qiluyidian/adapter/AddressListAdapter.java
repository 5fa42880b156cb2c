package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.AddressListObj;

import java.util.List;

/**
 * 订报地址列表：每行显示一条道路名称。搜索时由调用方用 setAddress 换成过滤后的列表。
 */
public class AddressListAdapter extends BaseAdapter {

    private List<AddressListObj> addressList;
    private Context context;

    public AddressListAdapter(List<AddressListObj> addressList, Context context) {
        this.addressList = addressList;
        this.context = context;
    }

    /**
     * The list currently shown, which is the filtered one after a search.
     */
    public List<AddressListObj> getAddress() {
        return addressList;
    }

    public void setAddress(List<AddressListObj> addressList) {
        this.addressList = addressList;
    }

    @Override
    public int getCount() {
        return addressList == null ? 0 : addressList.size();
    }

    /**
     * Returns the list element itself, because the caller reads it back through
     * getItemAtPosition.
     */
    @Override
    public Object getItem(int position) {
        return addressList.get(position);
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
        holder.tvName.setText(addressList.get(position).getRoadName());
        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
    }
}
