package cn.com.renrano.qiluyidian.interestcircle.model;

/**
 * One picture of a post comment, element of CheckedPostItemModel.imglist (key imgurl).
 */
public class CheckedPostItemChildImgsModel {

	private String imgurl;

	public String getImgurl() {
		return imgurl;
	}
}
