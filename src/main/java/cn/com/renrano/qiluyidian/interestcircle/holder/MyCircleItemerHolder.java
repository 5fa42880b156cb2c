/*
 * Binds one entry of the circle list: it loads the cover image with Glide, shows the circle name
 * and its theme count, and makes the item open HomeCircleActivity for that circle.
 */
package cn.com.renrano.qiluyidian.interestcircle.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.interestcircle.HomeCircleActivity;
import cn.com.renrano.qiluyidian.interestcircle.model.MyCircleItemModel;

import com.bumptech.glide.Glide;

public class MyCircleItemerHolder extends RecyclerView.ViewHolder {
    private Context context;
    private ImageView ivImg;
    private TextView title;
    private RelativeLayout flag;
    private TextView num;
    /**
     * Looks up no views, so fillData needs the two-argument constructor.
     */
    public MyCircleItemerHolder(View itemView) {
        super(itemView);
    }

    public MyCircleItemerHolder(View itemView,Context context) {
        super(itemView);
        this.context = context;
        ivImg = (ImageView) itemView.findViewById(R.id.circle_discovery_iv_one);
        title = (TextView) itemView.findViewById(R.id.circle_discovery_item_title);
        num = (TextView) itemView.findViewById(R.id.circle_discovery_item_txt);
        flag = (RelativeLayout) itemView.findViewById(R.id.circle_dis_item_layout);
    }

    /**
     * A null model leaves the previous content in place. The count is followed by 条主题, e.g.
     * themecount "8" shows 8条主题. The click passes getCententid as the "groupid" extra, and each
     * bind replaces the listener so a tap opens the current circle.
     */
    public void fillData(final MyCircleItemModel model){
        if (model !=null){
            String imgUrl =model.getContentimg();
            Glide.with(context).load(imgUrl).placeholder(R.mipmap.circle_deflut_f_big).into(ivImg);
            title.setText(model.getContentname());
            num.setText(model.getThemecount()+"条主题");
            flag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(context,HomeCircleActivity.class);
                    intent.putExtra("groupid",model.getCententid());
                    context.startActivity(intent);
                }
            });
        }

    }
}
