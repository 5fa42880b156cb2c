/*
 * Ties a tap on the row's image to opening the food coupon list screen. Neither constructor uses
 * the data itself.
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.food.FoodCouponListActivity;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.utils.DbFunction;

public class FoodSpecNewsViewHolder extends BaseAshItemHolder {

    private ImageView img;

    public FoodSpecNewsViewHolder(View view) {
        // The base class receives a null DbFunction when this constructor is used.
        super(view, null);
        img = (ImageView) view.findViewById(R.id.rec_txt_2);

    }

    public FoodSpecNewsViewHolder(View view, DbFunction dbFunction) {
        super(view, dbFunction);
        img = (ImageView) view.findViewById(R.id.rec_txt_2);

    }

    @Override
    public void fillData(News data) {
        // The listener is attached only for non-null data; otherwise a recycled view keeps
        // whatever listener it had before.
        if (data != null) {
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goAd();
                }
            });
        }
    }

    /**
     * 跳到广告页
     */
    public void goAd() {
        // Starts the activity from the Main instance rather than from the view's own context, so
        // that instance has to exist when the image is tapped.
        Context ctx = Main.getIntance();
        Intent intent = new Intent();
        intent.setClass(ctx, FoodCouponListActivity.class);
        ctx.startActivity(intent);
    }


}
