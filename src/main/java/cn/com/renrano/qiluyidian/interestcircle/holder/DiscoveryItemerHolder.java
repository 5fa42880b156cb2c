/*
 * Binds one list row: a divider line, an image loaded with Glide over a placeholder, a name, and a
 * theme count with a fixed suffix. Only the two-argument constructor looks up the views and keeps
 * the Context that Glide needs, so fillData relies on holders built that way.
 */
package cn.com.renrano.qiluyidian.interestcircle.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.interestcircle.model.DiscoveryItemModel;

import com.bumptech.glide.Glide;

public class DiscoveryItemerHolder extends RecyclerView.ViewHolder {
    private Context context;


    private ImageView flagImg;
    private RelativeLayout txtLayout;
    private RelativeLayout imgLayout;
    private RelativeLayout flag;
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    private ImageView line_img1;
    private TextView num;
    private TextView title;
    private ImageView ivImg;

    /**
     * Leaves the context and every view null.
     */
    public DiscoveryItemerHolder(View itemView) {
        super(itemView);
    }

    public DiscoveryItemerHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        ivImg = (ImageView) itemView.findViewById(R.id.circle_discovery_iv_one);
        title = (TextView) itemView.findViewById(R.id.circle_discovery_item_title);
        num = (TextView) itemView.findViewById(R.id.circle_discovery_item_txt);
        flag = (RelativeLayout) itemView.findViewById(R.id.circle_dis_item_layout);
        txtLayout = (RelativeLayout) itemView.findViewById(R.id.circle_discovery_txt_layout);
        imgLayout = (RelativeLayout) itemView.findViewById(R.id.circle_discovery_flag_layout);
        flagImg = (ImageView) itemView.findViewById(R.id.circle_discovery_flag_lt);
        line_img1 = (ImageView) itemView.findViewById(R.id.line_img1);
    }

    /**
     * A null model leaves the row as it was, so a recycled holder keeps showing the previous row's
     * image and texts. hideLine is applied on every bind, so a reused holder does not keep the
     * previous row's divider state. Example: themecount 12 shows "12条主题".
     */
    public void fillData(DiscoveryItemModel model, boolean hideLine) {
        if (model != null) {
            String imgUrl;
            if (hideLine) {
                line_img1.setVisibility(View.GONE);
            } else {
                line_img1.setVisibility(View.VISIBLE);
            }
            imgUrl = model.getImgurl();
            // Glide shows the placeholder while the image loads.
            Glide.with(context).load(imgUrl).placeholder(R.mipmap.circle_deflut_f_big).into(ivImg);
            title.setText(model.getContentname());
            num.setText(model.getThemecount() + "条主题");
        }
    }
}
