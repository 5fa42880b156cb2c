/*
 * Builds and owns a shop model and asks it for pages of shop items filtered by city, shop type and
 * sort order. Every successful result is passed straight to the view. The model is built with this
 * presenter as its callback, so results come back through onSuccessData.
 */
package cn.com.renrano.qiluyidian.presenter.impl;

import android.content.Context;

import cn.com.renrano.qiluyidian.model.impl.IShopModelImpl;
import cn.com.renrano.qiluyidian.obj.ShopItemObject;
import cn.com.renrano.qiluyidian.obj.ShopTypeObject;
import cn.com.renrano.qiluyidian.presenter.IShopPresenter;
import cn.com.renrano.qiluyidian.ui.port.IShopView;

import java.util.ArrayList;

public class ShopPresenterImpl implements IShopPresenter {
    private Context context;
    private IShopView shopView;
    private IShopModelImpl shopModel;
    public static final int PAGE_SIZE = 10;
    private int typeId = 0;
    private int cityId = 0;
    private int orderId = 0;
    /**
     * pageno and isCanLoadMore are static, so all instances share them. initialized and
     * orderDataChange reset them to page 1 with loading allowed.
     */
    public static int pageno = 1;
    public static boolean isCanLoadMore = true;

    public ShopPresenterImpl(Context context, IShopView shopView) {
        this.context = context;
        shopModel = new IShopModelImpl(context, this);
        this.shopView = shopView;
    }

    @Override
    public void initialized() {
        pageno = 1;
        isCanLoadMore = true;
        shopModel.clearData();
        shopModel.getShopList(String.valueOf(cityId), String.valueOf(typeId), String.valueOf(orderId), pageno, PAGE_SIZE);
    }

    /**
     * A type of 0 sets the shop type, 1 sets the city and 2 sets the sort order. Any other type,
     * or a null object, leaves the filters as they are and just reloads page 1. Unlike
     * initialized, this does not clear the model's existing data first.
     */
    public void orderDataChange(int type, ShopTypeObject shopTypeObject) {
        if (shopTypeObject != null) {
            if (type == 0) {
                typeId = shopTypeObject.getTypeId();
            } else if (type == 1) {
                cityId = shopTypeObject.getTypeId();
            } else if (type == 2) {
                orderId = shopTypeObject.getTypeId();
            }
        }
        pageno = 1;
        isCanLoadMore = true;
        shopModel.getShopList(String.valueOf(cityId), String.valueOf(typeId), String.valueOf(orderId), pageno, PAGE_SIZE);

    }

    @Override
    public void onSuccessData(ArrayList<ShopItemObject> arrayList) {
        shopView.showData(arrayList);
    }

    @Override
    public void onFaill(int code) {

    }

    @Override
    public void clearData() {
        shopModel.clearData();
    }

    @Override
    public ArrayList<ShopItemObject> getData() {
        return shopModel.getArrayList();
    }

    @Override
    public void loadMoreData() {
        // Requests whatever page pageno currently holds, using the current filters.
        shopModel.getShopList(String.valueOf(cityId), String.valueOf(typeId), String.valueOf(orderId),
                pageno, PAGE_SIZE);
    }

}
