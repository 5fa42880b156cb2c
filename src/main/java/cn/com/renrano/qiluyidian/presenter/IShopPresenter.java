/*
 * Links a shop list view and its model: the model reports results or error codes, and the view
 * requests pages.
 */
package cn.com.renrano.qiluyidian.presenter;

import cn.com.renrano.qiluyidian.obj.ShopItemObject;

import java.util.ArrayList;

public interface IShopPresenter {

    void onSuccessData(ArrayList<ShopItemObject> arrayList);

    void onFaill(int code);

    void clearData();

    ArrayList<ShopItemObject> getData();

    void loadMoreData();

    void initialized();
}
