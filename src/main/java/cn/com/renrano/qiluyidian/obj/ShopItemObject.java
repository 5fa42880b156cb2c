/*
 * Bean for one shop product as returned in lists. Every value is stored as a string, including the
 * price, the stock left and both quantity limits, so callers must parse the numbers themselves.
 * The flag is_panicbuying tells a flash-sale item ("1") from a normal one ("0").
 */
package cn.com.renrano.qiluyidian.obj;

public class ShopItemObject {
	private String productid;
	private String listimg;
	private String productname;
	private String price;
	private String left_num;
	private String begintime;
	private String timestr;
	private String type;
	private String is_panicbuying;//1:秒杀商品,0:正常商品
	private String goods_sum;//一次最多购买商品数量
	private String Limit_num;//每日最多购买商品数量

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getListimg() {
		return listimg;
	}

	public void setListimg(String listimg) {
		this.listimg = listimg;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLeft_num() {
		return left_num;
	}

	public void setLeft_num(String left_num) {
		this.left_num = left_num;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getTimestr() {
		return timestr;
	}

	public void setTimestr(String timestr) {
		this.timestr = timestr;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIs_panicbuying() {
		return is_panicbuying;
	}

	public void setIs_panicbuying(String is_panicbuying) {
		this.is_panicbuying = is_panicbuying;
	}

	public String getGoods_sum() {
		return goods_sum;
	}

	public void setGoods_sum(String goods_sum) {
		this.goods_sum = goods_sum;
	}

	/**
	 * The getter and setter drop the capital letter of the field name Limit_num.
	 */
	public String getLimit_num() {
		return Limit_num;
	}

	public void setLimit_num(String limit_num) {
		Limit_num = limit_num;
	}
}
