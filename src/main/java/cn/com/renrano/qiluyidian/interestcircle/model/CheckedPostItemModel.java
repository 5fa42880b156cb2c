/*
 * Holds one checked post item: comment and post ids, text, counts, times, author, image list,
 * collect and like flags, and a chat text. Except for the image list conversion and the chat
 * parsing, each field is reached through a plain getter and setter. The chat fields chatName and
 * chatContent are derived rather than set directly: a caller stores the raw text with
 * setChat_content and then calls parseChat to split it. getAllImagePathList turns the stored image
 * list into PhotoModel objects.
 */
package cn.com.renrano.qiluyidian.interestcircle.model;

import cn.com.renrano.qiluyidian.obj.PhotoModel;

import java.util.ArrayList;

public class CheckedPostItemModel {
	private String commentcount; // 评论数量
	private String commentid; // 评论ID,
	private String content; // 评论内容,
	private String headimg; // 用户头像,
	private ArrayList<CheckedPostItemChildImgsModel> imglist; // 评论图片列表 List<>,
	private String postid; // 帖子ID,
	private String praisecount; // 赞评论数量,
	private String publishtime; // 评论时间,
	private String timestr; // 时间差显示,
	private String username; // 用户名,

	private String is_opt; // 是否加精

	private String chat_content; // 聊聊的内容，首行为名称，其后为正文

	private String iscollect;

	/**
	 * Starts false for each new item and changes only through setIsZan.
	 */
	private boolean isZan = false;

	/**
	 * Both stay null until parseChat succeeds or their setters are called.
	 */
	private String chatName;
	private String chatContent;

	public String getIscollect() {
		return iscollect;
	}

	public void setIscollect(String iscollect) {
		this.iscollect = iscollect;
	}

	// 没有解注册
	private boolean isNeedUnrigist = false;

	/**
	 * Starts iscollect as an empty string instead of null, so getIscollect returns "" until a
	 * value is set.
	 */
	public CheckedPostItemModel() {
		setIscollect("");
	}

	/**
	 * Builds a new list with one PhotoModel per imglist entry, in the same order, from each
	 * entry's image URL. An empty imglist gives an empty list. imglist has no default value, so
	 * setImglist must be called before this method.
	 */
	public ArrayList<PhotoModel> getAllImagePathList() {
		ArrayList<PhotoModel> photoList = new ArrayList<PhotoModel>();
		for (int i = 0; i < imglist.size(); i++) {
			PhotoModel photoModel = new PhotoModel(imglist.get(i).getImgurl());
			photoList.add(photoModel);
		}
		return photoList;
	}

	public String getChat_content() {
		return chat_content;
	}

	/**
	 * Does nothing for null, empty or literal "null" text, or when the text has no content after
	 * its first line. For example, "Tea\nhello\nall" sets chatName to "Tea" and chatContent to
	 * "hello\nall". "Tea\n" leaves both unset, because split drops trailing empty strings and only
	 * one piece remains. Earlier values of chatName and chatContent are kept when nothing is set.
	 */
	public void parseChat() {
		String mChat_content = getChat_content();
		if (mChat_content != null && !mChat_content.equals("")
				&& !mChat_content.equals("null")) {
			String[] result = mChat_content.split("\n");
			if (result != null && result.length >= 2) {
				setChatName(result[0]);
				// The body is cut from the original text after the first newline rather than
				// rebuilt from the split pieces, so newlines in the body are kept.
				int start = mChat_content.indexOf("\n");
				String content_str = mChat_content.substring(start + 1,
						mChat_content.length());
				setChatContent(content_str);
			}

		}
	}

	public void setChat_content(String chat_content) {
		this.chat_content = chat_content;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}

	public String getCommentid() {
		return commentid;
	}

	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public ArrayList<CheckedPostItemChildImgsModel> getImglist() {
		return imglist;
	}

	public void setImglist(ArrayList<CheckedPostItemChildImgsModel> imglist) {
		this.imglist = imglist;
	}

	public String getPraisecount() {
		return praisecount;
	}

	public void setPraisecount(String praisecount) {
		this.praisecount = praisecount;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}

	public String getTimestr() {
		return timestr;
	}

	public void setTimestr(String timestr) {
		this.timestr = timestr;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIs_opt() {
		return is_opt;
	}

	public void setIs_opt(String is_opt) {
		this.is_opt = is_opt;
	}

	public boolean isZan() {
		return isZan;
	}

	public void setIsZan(boolean isZan) {
		this.isZan = isZan;
	}

	public String getPostid() {
		return postid;
	}

	public void setPostid(String postid) {
		this.postid = postid;
	}

	public String getChatName() {
		return chatName;
	}

	public void setChatName(String chatName) {
		this.chatName = chatName;
	}

	public String getChatContent() {
		return chatContent;
	}

	public void setChatContent(String chatContent) {
		this.chatContent = chatContent;
	}

	public boolean isNeedUnrigist() {
		return isNeedUnrigist;
	}

	public void setNeedUnrigist(boolean needUnrigist) {
		this.isNeedUnrigist = needUnrigist;
	}
}
