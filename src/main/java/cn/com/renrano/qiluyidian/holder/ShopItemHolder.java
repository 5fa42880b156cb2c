/*
 * Binds one shop product to a list row: the product image through Glide with a small default
 * placeholder, plus the name, the price and the count taken from goods_sum. All views are looked
 * up once in the constructor.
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
 * Item list holder
 */
public class ShopItemHolder extends RecyclerView.ViewHolder {

    private ImageView imageView;
    private TextView titleText;
    private TextView priceText;
    private TextView sellNumText;
    private Context mContext;

    /**
     * Takes the Glide context from the item view.
     */
    public ShopItemHolder(View itemView) {
        super(itemView);
        this.mContext = itemView.getContext();
        this.imageView = (ImageView) itemView.findViewById(R.id.imageView);
        this.titleText = (TextView) itemView.findViewById(R.id.titleText);
        this.priceText = (TextView) itemView.findViewById(R.id.priceText);
        this.sellNumText = (TextView) itemView.findViewById(R.id.sellText);
    }

    /**
     * A null item returns without changing anything, so the row keeps whatever the previous bind
     * put in it.
     */
    public void fillData(ShopItemObject itemObject) {
        if (itemObject != null) {
            Glide.with(mContext).load(itemObject.getListimg()).placeholder(R.mipmap.default_small)
                    .into(this.imageView);
            this.titleText.setText(itemObject.getProductname());
            // The price and the goods count go through String.valueOf, so they appear as their raw
            // value with no currency symbol or formatting.
            this.priceText.setText(String.valueOf(itemObject.getPrice()));
            this.sellNumText.setText(String.valueOf(itemObject.getGoods_sum()));
        }
    }
}
