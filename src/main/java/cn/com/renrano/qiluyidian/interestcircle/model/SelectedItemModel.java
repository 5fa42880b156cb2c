/*
 * Holds one post of the selected, my-circle or topic lists, with every field as text, its pictures
 * as SelectedItemChildImgsModel entries and its comments as CheckedPostItemModel entries. Unlike
 * HomeCircleItemModel it builds no PhotoModel list, so callers read imglist directly. topic_title
 * and praisecount are the only fields with setters.
 */
package cn.com.renrano.qiluyidian.interestcircle.model;

import java.util.ArrayList;

/**
 * 精选/我的圈子/话题列表中的帖子, one item of the postslist.do or myPostsList.do contentlist. Field names are
 * the JSON keys; commentlist holds the post's comments.
 */
public class SelectedItemModel {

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
	/**
	 * Both lists are returned as held and may be null when their key is absent.
	 */
	private ArrayList<SelectedItemChildImgsModel> imglist;
	private ArrayList<CheckedPostItemModel> commentlist;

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

	public void setTopic_title(String topic_title) {
		this.topic_title = topic_title;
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

	public ArrayList<SelectedItemChildImgsModel> getImglist() {
		return imglist;
	}

	public ArrayList<CheckedPostItemModel> getCommentlist() {
		return commentlist;
	}
}
