package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;

import cn.com.renrano.qiluyidian.obj.ShopItemObject;

/**
 * 限时抢购商品列表：与商城列表同样的行（图片、商品名），第二行是抢购时间而不是价格。点击位置即列表下标。
 */
public class RushPurchaseAdapter extends ShopAdapter {

    /**
     * The rows load their pictures with their own views' context, so the context is not kept.
     */
    public RushPurchaseAdapter(Context context) {
    }

    @Override
    protected String surplus(ShopItemObject item) {
        return item.getTimestr();
    }
}
