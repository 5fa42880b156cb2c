/*
 * Holds a circle's header data: id, info, name, collect flag, share URL, user name and avatar, and
 * circle image, all as strings. It implements Serializable, so an instance can be written and read
 * back with Java object serialization, as long as every field is a string.
 */
package cn.com.renrano.qiluyidian.interestcircle.model;

import java.io.Serializable;

public class HomeCircleHeaderModel implements Serializable{
	private String groupid; // 圈子Id,
	private String groupinfo; // 圈子信息,
	private String groupname; // 圈子名字,
	private String iscollect; // 是否收藏
	private String share_url; // 分享的URL,

	private String username; // 用户名

	private String groupimg; // 圈子图片

	private String userimg; // 用户头像地址

	/**
	 * The explicit no-argument constructor leaves every field null until its setter is called.
	 */
	public HomeCircleHeaderModel() {

	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getGroupinfo() {
		return groupinfo;
	}

	public void setGroupinfo(String groupinfo) {
		this.groupinfo = groupinfo;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getIscollect() {
		return iscollect;
	}

	public void setIscollect(String iscollect) {
		this.iscollect = iscollect;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getGroupimg() {
		return groupimg;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public void setGroupimg(String groupimg) {
		this.groupimg = groupimg;
	}

}
