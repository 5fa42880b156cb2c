package cn.com.renrano.qiluyidian.interestcircle.model;

/**
 * 圈子主页的活动/商品, one item of the group_activieslist.do contentlist.
 *
 * Field names are the JSON keys: contentid, contentype, type, title, imgurl, price, begintime,
 * endtime, publishtime, leftcount, peoplecount (all text).
 */
public class HomeCircleRounderChildModel {

	private String contentid;
	private String contentype;
	private String type;
	private String title;
	private String imgurl;
	private String price;
	private String begintime;
	private String endtime;
	private String publishtime;
	private String leftcount;
	private String peoplecount;

	public String getContentid() {
		return contentid;
	}

	public String getContentype() {
		return contentype;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getPrice() {
		return price;
	}

	public String getBegintime() {
		return begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public String getLeftcount() {
		return leftcount;
	}

	public String getPeoplecount() {
		return peoplecount;
	}
}
