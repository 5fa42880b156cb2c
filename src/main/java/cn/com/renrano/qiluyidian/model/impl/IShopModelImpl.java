/*
 * Requests one page of shop products from the server and accumulates pages into a single list that
 * it hands to the presenter. getShopList builds the JSON parameters and posts them through
 * NetworkConnect. On a response with rc 0 it parses "productlist", advances or stops paging
 * through static fields on ShopPresenterImpl, and merges the page with wipeOff. It then shows or
 * hides ShopActivity's empty-state image and calls onSuccessData with the whole accumulated list.
 * clearData resets the accumulated list so that the next response starts a new one.
 */
package cn.com.renrano.qiluyidian.model.impl;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.login.LaunchActivity;
import cn.com.renrano.qiluyidian.model.IShopModel;
import cn.com.renrano.qiluyidian.obj.ShopItemObject;
import cn.com.renrano.qiluyidian.presenter.IShopPresenter;
import cn.com.renrano.qiluyidian.presenter.impl.ShopPresenterImpl;
import cn.com.renrano.qiluyidian.ui.ShopActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model接口实现类
 * 作用：业务连网获取数據
 */
public class IShopModelImpl implements IShopModel {

    private IShopPresenter shopPresenter;
    /**
     * Products accumulated across pages; null until the first successful response or clearData,
     * and each successful response adds to it through wipeOff.
     */
    private ArrayList<ShopItemObject> arrayList;
    private Context context;

    public IShopModelImpl(Context context, IShopPresenter iShopPresenter) {
        this.shopPresenter = iShopPresenter;
        this.context = context;
    }

    /**
     * 获取商城商品列表
     *
     * @param cityid   城市ID
     * @param type     商城类型ID
     * @param promote  节能补贴
     * @param pageno   页码
     * @param pagesize 条数
     */
    @Override
    public void getShopList(String cityid, String type, String promote, int pageno, int pagesize) {
        JSONObject params = new JSONObject();
        try {
            // A non-numeric cityid makes parseInt throw NumberFormatException, which the
            // JSONException catch below does not handle.
            params.put("city_id", LaunchActivity.getCityId(Integer.parseInt("" + cityid)));
            params.put("type", type);
            // The server value is one more than promote, so a promote of "0" sends sale_type 1.
            params.put("sale_type", Integer.parseInt(promote) + 1);
            params.put("pageno", pageno);
            params.put("pagesize", pagesize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getSHOP_PRODUCT_LIST(), params,
                new NetworkConnect.NetworkResoponeInterface() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.i("壹点商城" + response);
                        try {
                            // An rc other than 0, 301 or 404 gives no message and no presenter
                            // callback.
                            int rc = response.getInt("rc");
                            if (rc == 0) {
                                String jsonString = GsonTools.removeServerInfo(response, "productlist");
                                ArrayList<ShopItemObject> getList = (ArrayList<ShopItemObject>) GsonTools.changeGsonToList(jsonString,
                                        ShopItemObject.class);
                                // Only a non-empty page advances the shared page counter, so the
                                // next request asks for the following page.
                                if (getList.size() > 0) {
                                    ShopPresenterImpl.pageno++;
                                } else {
                                    ShopPresenterImpl.isCanLoadMore = false;
                                }
                                // The returned list is not used; wipeOff updates arrayList in
                                // place and also removes the already-known products from getList.
                                wipeOff(getList);
                                if (ShopActivity.ivNoGoods == null) {
                                    // The shop screen has closed and released the image.
                                } else if (arrayList.size() > 0) {
                                    ShopActivity.ivNoGoods.setVisibility(View.GONE);
                                } else {
                                    ShopActivity.ivNoGoods.setVisibility(View.VISIBLE);
                                }
                                shopPresenter.onSuccessData(arrayList);
                                // getList has lost its duplicates by this point, so the count
                                // covers only new products: a full page of 10 with 2 already
                                // listed leaves 8 and ends paging.
                                if (getList.size() < 10) {
                                    ShopPresenterImpl.isCanLoadMore = false;
                                }
                            } else if (rc == 301) {
                                CommonUtil.makeText(context.getApplicationContext(), context.getString(R.string.wrong_301), Toast.LENGTH_SHORT);
                            } else if (rc == 404) {
                                CommonUtil.makeText(context.getApplicationContext(), context.getString(R.string.wrong_404), Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonUtil.makeText(context, context.getString(R.string.volley_error), Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * 清空数据
     */
    @Override
    public void clearData() {
        // An empty list sends the next wipeOff into its first branch, which takes the incoming
        // page as the whole list.
        arrayList = new ArrayList<>();
    }

    public ArrayList<ShopItemObject> getArrayList() {
        return arrayList;
    }

    /**
     * 去重
     */
    private ArrayList<ShopItemObject> wipeOff(ArrayList<ShopItemObject> newsList) {
        // On an empty list the page is copied without checking it for duplicates within itself.
        if (arrayList == null || arrayList.size() == 0) {
            arrayList = new ArrayList<>();
            arrayList.addAll(newsList);
            return arrayList;
        } else {
            // New items are compared only against items that were present before this page, so two
            // equal ids in one page are both kept.
            int oldLength = arrayList.size();
            Iterator<ShopItemObject> iterator = newsList.iterator();
            while (iterator.hasNext()) {
                ShopItemObject newsObject = iterator.next();
                for (int i = 0; i < oldLength; i++) {
                    ShopItemObject oldNewsObject = arrayList.get(i);
                    if (newsObject.getProductid().equals(oldNewsObject.getProductid())) {
                        // Inserting at i and then removing i+1 replaces the old entry at its
                        // position: old [A,B] with new [B',C] becomes [A,B',C].
                        arrayList.add(i, newsObject);
                        arrayList.remove(i + 1);
                        // The matched item is removed from the caller's list, so the addAll below
                        // appends only products that were not already listed.
                        iterator.remove();
                        break;
                    }
                }
            }
            arrayList.addAll(newsList);
        }
        return arrayList;
    }
}
