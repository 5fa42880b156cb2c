/*
 * Serves as the placeholder row for an empty subscription list. The container matches the parent's
 * width, and its height is the screen height minus 220 dp. For example, a 1920-pixel-tall screen
 * at a density of 3 gives 1920 - 660 = 1260 px.
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Screens;

public class SubscribeEmptyViewHolder extends RecyclerView.ViewHolder{
    Context context;
    RelativeLayout container;

    public SubscribeEmptyViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        container = (RelativeLayout) itemView.findViewById(R.id.container);
        container.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        container.getLayoutParams().height = Screens.getScreenSize(context)[1] - CommonUtil.dip2px(context, 220f);
    }
}
