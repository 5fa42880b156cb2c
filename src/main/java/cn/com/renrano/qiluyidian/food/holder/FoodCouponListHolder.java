package cn.com.renrano.qiluyidian.food.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.food.FoodCouponActivity;
import cn.com.renrano.qiluyidian.food.model.FoodCouponListModel;

import com.bumptech.glide.Glide;

/**
 * Row with one image. ctx loads the image and starts FoodCouponActivity, so it must be able to
 * start activities. The adapter passes an Activity.
 */
public class FoodCouponListHolder extends RecyclerView.ViewHolder {
    private Context ctx;
    ImageView img;
    public FoodCouponListHolder(View v, Context ctx) {
        super(v);
        this.ctx = ctx;
        img = (ImageView) v.findViewById(R.id.img);
    }

    public void fillData(FoodCouponListModel model) {
        String url = model.getImg();

        //加载图片
        Glide.with(ctx).load(url).placeholder(R.mipmap.default_small).into(this.img);

        // The listener is replaced on every bind, so a recycled row never keeps an old one. The
        // intent carries the row's coupon id, which the coupon screen loads and claims.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, FoodCouponActivity.class);
                intent.putExtra("couponId", model.getId());
                ctx.startActivity(intent);
            }
        });
    }

}
