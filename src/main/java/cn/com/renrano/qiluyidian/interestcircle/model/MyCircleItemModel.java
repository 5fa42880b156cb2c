/*
 * Holds one circle the user belongs to: its id, name, image and post count, all kept as strings.
 * Each value is read and written through its own getter and setter, and no value is checked or
 * converted on the way in or out.
 */
package cn.com.renrano.qiluyidian.interestcircle.model;

/**
 * 用户对应的圈子的数据的Model
 */
public class MyCircleItemModel {
	private String cententid; // 圈子Id
	private String contentname; // 圈子姓名
	private String contentimg; // 圈子头像
	private String themecount; // 圈子帖子数量

	public String getCententid() {
		return cententid;
	}

	public void setCententid(String cententid) {
		this.cententid = cententid;
	}

	public String getContentname() {
		return contentname;
	}

	public void setContentname(String contentname) {
		this.contentname = contentname;
	}

	public String getContentimg() {
		return contentimg;
	}

	public void setContentimg(String contentimg) {
		this.contentimg = contentimg;
	}

	public String getThemecount() {
		return themecount;
	}

	public void setThemecount(String themecount) {
		this.themecount = themecount;
	}

}
