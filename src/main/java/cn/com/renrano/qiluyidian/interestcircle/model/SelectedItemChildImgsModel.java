package cn.com.renrano.qiluyidian.interestcircle.model;

/**
 * One picture of a post in the selected/my-circle/topic lists, element of
 * SelectedItemModel.imglist (key imgurl).
 */
public class SelectedItemChildImgsModel {

	private String imgurl;

	public String getImgurl() {
		return imgurl;
	}
}
