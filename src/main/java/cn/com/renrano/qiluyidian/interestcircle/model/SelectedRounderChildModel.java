/*
 * Holds one circle shown inside a selected-circles group: its id, name and image address, all as
 * strings. Each value has a plain getter and setter, with no checks or conversion.
 */
package cn.com.renrano.qiluyidian.interestcircle.model;

/**
 * 精选圈子外循环中内存循环的Model类
 */
public class SelectedRounderChildModel {
	private String cententid; // 圈子id
	private String contentname; // 圈子名字
	private String contentimg; // 图片地址

	public String getCententid() {
		return cententid;
	}

	public void setCententid(String cententid) {
		this.cententid = cententid;
	}

	public String getContentimg() {
		return contentimg;
	}

	public void setContentimg(String contentimg) {
		this.contentimg = contentimg;
	}

	public String getContentname() {
		return contentname;
	}

	public void setContentname(String contentname) {
		this.contentname = contentname;
	}

}
