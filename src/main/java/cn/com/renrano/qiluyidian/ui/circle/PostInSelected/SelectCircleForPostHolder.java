/*
 * Fills one circle row: the circle image loaded by Glide with a placeholder while it loads, the
 * circle name, and its theme count followed by a fixed suffix.
 */
package cn.com.renrano.qiluyidian.ui.circle.PostInSelected;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.interestcircle.model.DiscoveryItemModel;

import com.bumptech.glide.Glide;

/**
 * Description: 发现圈子条目.
 */
public class SelectCircleForPostHolder extends RecyclerView.ViewHolder {
    private ImageView ivImg;
    private TextView title;
    private TextView num;
    private Context context;

    /**
     * Looks up no views and sets no context; only the two-argument constructor prepares the fields
     * that fillData uses.
     */
    public SelectCircleForPostHolder(View itemView) {
        super(itemView);

    }

    public SelectCircleForPostHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        ivImg = (ImageView) itemView.findViewById(R.id.circle_discovery_iv_one);
        title = (TextView) itemView
                .findViewById(R.id.circle_discovery_item_title);
        num = (TextView) itemView
                .findViewById(R.id.circle_discovery_item_txt);
    }

    public void fillData(DiscoveryItemModel model) {
        // A null model leaves the row's views showing whatever they held before.
        if (model != null) {
            String imgUrl = model.getImgurl();
            Glide.with(context).load(imgUrl).placeholder(R.mipmap.circle_deflut_f_big).into(ivImg);
            title.setText(model.getContentname());
            // A theme count of 12 shows as "12条主题".
            num.setText(model.getThemecount() + "条主题");
        }
    }
}
