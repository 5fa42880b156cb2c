/*
 * Declares the callback that gives a view a list of shop items.
 */
package cn.com.renrano.qiluyidian.ui.port;

import cn.com.renrano.qiluyidian.obj.ShopItemObject;

import java.util.ArrayList;

public interface IShopView {
	void showData(ArrayList<ShopItemObject> list);
}
