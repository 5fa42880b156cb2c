/*
 * Holds one post's detail as parsed from JSON, or only its id when a screen starts from a post id.
 * Every field is text, the counts included. The pictures come as a list of
 * CheckedPostRounderChildImgModel, whose URLs getAllImagePathList turns into PhotoModels. postsid
 * and praisecount are the only fields with setters.
 */
package cn.com.renrano.qiluyidian.interestcircle.model;

import cn.com.renrano.qiluyidian.obj.PhotoModel;

import java.util.ArrayList;

/**
 * 帖子详情 (postsdetail.do "data"). Field names are the JSON keys. A screen opened with only a post
 * id starts from new CheckedPostRounderModel(postsid).
 */
public class CheckedPostRounderModel {

	private String postsid;
	private String groupid;
	private String groupname;
	private String groupimg;
	private String userimg;
	private String username;
	private String usertype;
	private String timestr;
	private String content;
	private String topic_id;
	private String topic_title;
	private String praisecount;
	private String active_count;
	private String share_url;
	/**
	 * Null when the key is absent; getAllImagePathList allows for that, while getImglist returns
	 * it as it is.
	 */
	private ArrayList<CheckedPostRounderChildImgModel> imglist;

	public CheckedPostRounderModel() {
	}

	/**
	 * Every other field stays null.
	 */
	public CheckedPostRounderModel(String postsid) {
		this.postsid = postsid;
	}

	/**
	 * One PhotoModel per picture, in the order of imglist, for the big-picture preview.
	 */
	public ArrayList<PhotoModel> getAllImagePathList() {
		// A new list on each call, so changing it leaves imglist alone.
		ArrayList<PhotoModel> photoList = new ArrayList<PhotoModel>();
		if (imglist != null) {
			for (int i = 0; i < imglist.size(); i++) {
				// E.g. an imglist of two pictures gives two PhotoModels holding their URLs in the
				// same order; no pictures give an empty list, never null.
				photoList.add(new PhotoModel(imglist.get(i).getImgurl()));
			}
		}
		return photoList;
	}

	public String getPostsid() {
		return postsid;
	}

	public void setPostsid(String postsid) {
		this.postsid = postsid;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public String getGroupimg() {
		return groupimg;
	}

	public String getUserimg() {
		return userimg;
	}

	public String getUsername() {
		return username;
	}

	public String getUsertype() {
		return usertype;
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

	public String getActive_count() {
		return active_count;
	}

	public String getShare_url() {
		return share_url;
	}

	public ArrayList<CheckedPostRounderChildImgModel> getImglist() {
		return imglist;
	}
}
