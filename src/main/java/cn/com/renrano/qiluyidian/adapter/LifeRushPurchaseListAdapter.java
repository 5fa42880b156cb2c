/*
 * Reuses the mall rows of the life page and changes only the second line, which shows the item's
 * rush-purchase time string instead of a price.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;

import cn.com.renrano.qiluyidian.obj.ShopItemObject;

/**
 * 生活页抢购商品列表：图片、商品名和抢购时间（其余同壹点商城列表）。
 */
public class LifeRushPurchaseListAdapter extends LifeYDmallListAdapter {

    public LifeRushPurchaseListAdapter(Context context) {
        super(context);
    }

    @Override
    protected String surplus(ShopItemObject item) {
        return item.getTimestr();
    }
}
