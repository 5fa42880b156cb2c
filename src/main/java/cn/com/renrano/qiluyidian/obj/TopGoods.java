/*
 * Holds three public strings for one featured product: id, image and name.
 */
package cn.com.renrano.qiluyidian.obj;

/**
 * 热门商品(Banner图)
 */
public class TopGoods {
	public String productid, headimg, productname;
}
