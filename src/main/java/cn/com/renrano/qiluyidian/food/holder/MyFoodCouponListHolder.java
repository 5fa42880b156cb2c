/*
 * Binds one row of the user's coupon list. The constructor looks up the image and three text views
 * once. fillData then loads the model's title image through Glide, showing a small default
 * placeholder until it arrives, and writes the title, date and coupon text.
 */
package cn.com.renrano.qiluyidian.food.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.food.model.MyFoodCouponListModel;

import com.bumptech.glide.Glide;

public class MyFoodCouponListHolder extends RecyclerView.ViewHolder {

    private MyFoodCouponListModel model;
    private Context ctx;

    private ImageView titleImg;
    private TextView titleTxt;
    private TextView dateTxt;
    private TextView couponTxt;

    public MyFoodCouponListHolder(View v, Context ctx) {
        super(v);
        this.ctx = ctx;
        titleImg = (ImageView)v.findViewById(R.id.layout_1_img_1);
        titleTxt = (TextView)v.findViewById(R.id.layout_2_1_txt_1);
        dateTxt = (TextView)v.findViewById(R.id.layout_2_1_txt_2);
        couponTxt = (TextView)v.findViewById(R.id.layout_3_1_txt_1);
    }

    public void fillData(MyFoodCouponListModel model) {
        // Every update sits inside this check, so a null model leaves a recycled row showing
        // whatever it held before.
        if (model != null) {
            this.model = model;
            String titleImgUrl = model.getTitleUrl();
            Glide.with(ctx).load(titleImgUrl).placeholder(R.mipmap.default_small).into(this.titleImg);
            String title = model.getTitle();
            titleTxt.setText(title);
            String date = model.getDate();
            dateTxt.setText(date);
            String coupon = model.getCoupcon();
            couponTxt.setText(coupon);
        }
    }
}
