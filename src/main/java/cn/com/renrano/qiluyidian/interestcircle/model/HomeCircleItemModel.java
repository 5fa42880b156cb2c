/*
 * Holds one post of a circle's list, with every field as text and the pictures as
 * HomeCircleItemChildImgsModel entries. getAllImagePathList builds a fresh PhotoModel list from
 * those pictures. praisecount and iscollect are the only fields with setters, so they are the only
 * ones changed in place.
 */
package cn.com.renrano.qiluyidian.interestcircle.model;

import cn.com.renrano.qiluyidian.obj.PhotoModel;

import java.util.ArrayList;

/**
 * 圈子主页的帖子, one item of the postslist.do contentlist. Field names are the JSON keys.
 */
public class HomeCircleItemModel {

	private String postsid;
	private String groupid;
	private String groupname;
	private String user_img;
	private String user_name;
	private String timestr;
	private String content;
	private String topic_id;
	private String topic_title;
	private String praisecount;
	private String commentcount;
	private String iscollect;
	/**
	 * May be null when the key is absent; getImglist hands it back as it is.
	 */
	private ArrayList<HomeCircleItemChildImgsModel> imglist;

	/**
	 * One PhotoModel per picture, in the order of imglist, for the big-picture preview.
	 */
	public ArrayList<PhotoModel> getAllImagePathList() {
		ArrayList<PhotoModel> photoList = new ArrayList<PhotoModel>();
		// A null imglist gives an empty list rather than null; three pictures give three
		// PhotoModels in the same order.
		if (imglist != null) {
			for (int i = 0; i < imglist.size(); i++) {
				photoList.add(new PhotoModel(imglist.get(i).getImgurl()));
			}
		}
		return photoList;
	}

	public String getPostsid() {
		return postsid;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public String getUser_img() {
		return user_img;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getTimestr() {
		return timestr;
	}

	public String getContent() {
		return content;
	}

	public String getTopic_id() {
		return topic_id;
	}

	public String getTopic_title() {
		return topic_title;
	}

	public String getPraisecount() {
		return praisecount;
	}

	public void setPraisecount(String praisecount) {
		this.praisecount = praisecount;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public String getIscollect() {
		return iscollect;
	}

	public void setIscollect(String iscollect) {
		this.iscollect = iscollect;
	}

	public ArrayList<HomeCircleItemChildImgsModel> getImglist() {
		return imglist;
	}
}
