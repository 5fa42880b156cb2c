/*
 * Binds one regular, non-flash-sale shop product row: its image, name, price, units sold, and a
 * time string. The constructor looks up the views once, and fillData copies fields from a
 * ShopItemObject into them.
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.ShopItemObject;

import com.bumptech.glide.Glide;

/**
 * 非抢购商品
 */
public class NoRushItemHolder extends RecyclerView.ViewHolder {

    private Context mContext;

    private ImageView imageView;

    private TextView titleText;

    private TextView priceText;

    private TextView surplusText;

    private TextView sellNumText;

    public NoRushItemHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();

        imageView = (ImageView) itemView.findViewById(R.id.imageView);
        titleText = (TextView) itemView.findViewById(R.id.titleText);
        priceText = (TextView) itemView.findViewById(R.id.priceText);
        // The remaining-time text lives in the view with id timeText, even though the field is
        // named surplusText.
        surplusText = (TextView) itemView.findViewById(R.id.timeText);
        sellNumText = (TextView) itemView.findViewById(R.id.sellText);

    }

    public void fillData(ShopItemObject itemObject) {
        // A null item skips binding entirely, so a recycled row keeps showing whatever it
        // displayed before.
        if (itemObject != null) {
            //商品图片
            Glide.with(mContext).load(itemObject.getListimg()).placeholder(R.mipmap.default_small).into(imageView);
            // 商品名称
            titleText.setText(itemObject.getProductname());
            // 商品价格
            priceText.setText(String.valueOf(itemObject.getPrice()));
            // 已售量
            sellNumText.setText(String.valueOf(itemObject.getGoods_sum()));
            // 剩余时间
            surplusText.setText(itemObject.getTimestr());
        }
    }

}
