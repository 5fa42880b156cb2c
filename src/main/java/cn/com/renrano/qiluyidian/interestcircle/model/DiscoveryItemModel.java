package cn.com.renrano.qiluyidian.interestcircle.model;

/**
 * 圈子列表的一项, one item of the find_groupcontentlist.do contentlist (keys contentid, contentname,
 * imgurl, themecount, isfocus; isfocus "1" = joined).
 */
public class DiscoveryItemModel {

	private String contentid;
	private String contentname;
	private String imgurl;
	private String themecount;
	private String isfocus;

	public String getContentid() {
		return contentid;
	}

	public String getContentname() {
		return contentname;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getThemecount() {
		return themecount;
	}

	public String getIsfocus() {
		return isfocus;
	}
}
