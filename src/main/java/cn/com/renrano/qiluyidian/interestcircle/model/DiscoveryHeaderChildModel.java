package cn.com.renrano.qiluyidian.interestcircle.model;

/**
 * 圈子轮播图的一张, one item of the findtopimglist.do contentlist (keys title, imgurl, contentype,
 * contentid, groupid, advurl).
 */
public class DiscoveryHeaderChildModel {

	private String title;
	private String imgurl;
	private String contentype;
	private String contentid;
	private String groupid;
	private String advurl;

	public String getTitle() {
		return title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getContentype() {
		return contentype;
	}

	public String getContentid() {
		return contentid;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getAdvurl() {
		return advurl;
	}
}
