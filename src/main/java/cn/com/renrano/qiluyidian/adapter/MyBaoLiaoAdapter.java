/*
 * Lists MybaoLiaoObj entries in a BaseAdapter. Each baoliao_item_layout row shows the title and
 * publish time, has a reply text field, and has a divider line that is hidden under the last row.
 * The list starts null and is supplied through setList, and getCount treats null as empty. setList
 * does not call notifyDataSetChanged, so callers must do that after replacing the list. An
 * exception while building a row is printed, and the row is returned as it stands.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.MybaoLiaoObj;

import java.util.List;

public class MyBaoLiaoAdapter extends BaseAdapter {
    private List<MybaoLiaoObj> list;
    private Context context;
    private LayoutInflater inflater;
    public void setList(List<MybaoLiaoObj> list) {
        this.list = list;
    }

    public MyBaoLiaoAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }



    @Override
    public int getCount() {
        return list==null? 0 : list.size();
    }

    @Override
    public MybaoLiaoObj getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes when rows are inserted or
        // removed above it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder=null;
            // every row is inflated anew; recycled views are not reused
            if(true){
                holder=new ViewHolder();
                // Inflating with a null root means the layout params on the XML root are not
                // applied.
                convertView=inflater.inflate(R.layout.baoliao_item_layout, null);
                holder.textTitle = (TextView) convertView.findViewById(R.id.baoliao_title);
                holder.textTime = (TextView) convertView.findViewById(R.id.baoliao_Time);

                holder.textReplay = (TextView) convertView.findViewById(R.id.baoliao_replay);
                holder.line = convertView.findViewById(R.id.baoliao_line);
                // The holder is stored as the view's tag so it can be read back from a recycled
                // view.
                convertView.setTag(holder);
            }else{
                holder= (ViewHolder) convertView.getTag();
            }
            MybaoLiaoObj item = getItem(position);
            holder.textTitle.setText(item.getSource_title());
            holder.textTime.setText(item.getPublish_time());
            String replay = item.getIs_reply();
            // Both branches set replay to an empty string, so textReplay is blank whatever
            // is_reply holds.
            if ("0".equals(replay)){
                replay="";
            }else{
                replay ="";
            }
            holder.line.setVisibility(View.VISIBLE);
           // With 5 entries, position 4 hides the divider and positions 0 to 3 show it.
           if (position==list.size()-1){
               holder.line.setVisibility(View.GONE);

           }else{
               holder.line.setVisibility(View.VISIBLE);
           }
            holder.textReplay.setText(replay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
    /**
     * Keeps the row's child views so they are found once per inflation.
     */
    class ViewHolder{
        TextView textTitle;
        TextView textTime;
        TextView textReplay;
        View line;


    }
}
