/*
 * Adds to News the amount left after a purchase, kept as text.
 */
package cn.com.renrano.qiluyidian.obj;

/**
 * 报纸康乐商场返回的新闻类
 */
public class ShopNews extends News {
	public String surplus;//购买后剩余金额
}
