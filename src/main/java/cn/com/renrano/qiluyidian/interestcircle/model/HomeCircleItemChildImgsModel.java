package cn.com.renrano.qiluyidian.interestcircle.model;

/**
 * One picture of a post in a circle's list, element of HomeCircleItemModel.imglist (key imgurl).
 */
public class HomeCircleItemChildImgsModel {

	private String imgurl;

	public String getImgurl() {
		return imgurl;
	}
}
