/*
 * Holds one row of the "mine" menu list and sets its icon and title from a MineItem on each bind.
 * contentLayout is looked up and public, but fillData does not use it.
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.MineItem;

public class MineItemHolder extends RecyclerView.ViewHolder {
    private Context context;
    public RelativeLayout contentLayout;
    public ImageView iv_icon;
    public TextView tv_title;
    
    public MineItemHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        iv_icon = (ImageView) itemView.findViewById(R.id.tv_item_mine_icon);
        tv_title = (TextView) itemView.findViewById(R.id.tv_item_mine_title);
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.tv_item_content);
    }

    public void fillData(final MineItem item) {

        // Both values are set on every bind, so a recycled row does not keep the previous item's
        // icon or title.
        iv_icon.setImageResource(item.getImageResourceId());
        tv_title.setText(item.getTitle());
    }

}
