/*
 * Shows a flat list of entries in two row styles, chosen per item by its isfirst value. "0" uses
 * the common layout and "1" the title layout, and each row shows the item's title. The list is
 * passed to the constructor and held by reference.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.NewsPagerContentsObj;

import java.util.List;

public class NewsPagerContentsAdapter extends BaseAdapter {

    private Context context;
    private List<NewsPagerContentsObj> newsPagerContentsObjs;
    private LayoutInflater inflater;
    /**
     * Both holders are fields that each getView call overwrites, so they only refer to the row
     * currently being bound.
     */
    private ViewHolderCommon viewHolderCommon;
    private ViewHolderTitle viewHolderTitle;

    public NewsPagerContentsAdapter(Context context, List<NewsPagerContentsObj> newsPagerContentsObjs) {
        this.context = context;
        this.newsPagerContentsObjs = newsPagerContentsObjs;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return newsPagerContentsObjs != null && newsPagerContentsObjs.size()>0?newsPagerContentsObjs.size():0;
    }

    @Override
    public Object getItem(int position) {
        return newsPagerContentsObjs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Both locals start null on each call, so the row for this position is inflated fresh from
        // the layout chosen below.
        View viewCommon = null;
        View viewTitle = null;
        String isfirst = newsPagerContentsObjs.get(position).getIsfirst();
        // isfirst must be numeric text; anything else makes Integer.valueOf throw
        // NumberFormatException out of getView.
        Integer isContents = Integer.valueOf(isfirst);
        switch (isContents) {
            case 0://栏目
                if (viewCommon == null) {
                    // The holder is stored in the new row's tag so it travels with the view.
                    viewCommon = inflater.inflate(R.layout.newspager_contents_common_adapter_item, null);
                    viewHolderCommon = new ViewHolderCommon();
                    viewHolderCommon.common_tv = (TextView) viewCommon.findViewById(R.id.common_item_tv);
                    convertView = viewCommon;
                    convertView.setTag(viewHolderCommon);
                }else {
                    viewHolderCommon = (ViewHolderCommon) viewCommon.getTag();
                }
                viewHolderCommon.common_tv.setText(newsPagerContentsObjs.get(position).getTitle());
                break;
            case 1://标题
                if (viewTitle == null) {
                    viewTitle = inflater.inflate(R.layout.newspager_contents_title_adapter_item, null);
                    viewHolderTitle = new ViewHolderTitle();
                    viewHolderTitle.title_tv = (TextView) viewTitle.findViewById(R.id.title_item_tv);
                    viewTitle.setTag(viewHolderTitle);
                    convertView = viewTitle;
                }else {
                    viewHolderTitle = (ViewHolderTitle) viewTitle.getTag();
                }
                viewHolderTitle.title_tv.setText(newsPagerContentsObjs.get(position).getTitle());
                break;
        }

        // For an isfirst other than 0 or 1 no case runs, and the view passed in is returned
        // unchanged.
        return convertView;
    }


    /**
     * Holds the text view of a common-layout row.
     */
    public class ViewHolderCommon {
        private TextView common_tv;
    }

    public class ViewHolderTitle{
        private TextView title_tv;
    }
}
