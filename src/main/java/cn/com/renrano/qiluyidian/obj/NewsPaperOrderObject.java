/*
 * Holds a user's order choices as ints, each starting at 0 until its setter is called.
 */
package cn.com.renrano.qiluyidian.obj;

public class NewsPaperOrderObject {

	private int price = 0;		//用户选择的价格
	private int payIndex = 0;//用户选择的支付方式
	/**
	 * Number of months chosen, starting at 0 like the other two fields.
	 */
	private int months = 0;

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getPayIndex() {
		return payIndex;
	}

	public void setPayIndex(int payIndex) {
		this.payIndex = payIndex;
	}

	public int getMonths() {
		return months;
	}

	public void setMonths(int months) {
		this.months = months;
	}
}
