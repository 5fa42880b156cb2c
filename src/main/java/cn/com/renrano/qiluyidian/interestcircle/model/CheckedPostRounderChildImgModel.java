package cn.com.renrano.qiluyidian.interestcircle.model;

/**
 * One picture of a post, element of CheckedPostRounderModel.imglist (key imgurl).
 */
public class CheckedPostRounderChildImgModel {

	private String imgurl;

	public String getImgurl() {
		return imgurl;
	}
}
