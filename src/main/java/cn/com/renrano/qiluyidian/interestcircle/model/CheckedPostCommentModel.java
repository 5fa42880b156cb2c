/*
 * Holds one comment on a post as private fields only: author avatar, name, time, text, like count,
 * user id and attached images, with no accessors declared.
 */
package cn.com.renrano.qiluyidian.interestcircle.model;

import java.util.ArrayList;

public class CheckedPostCommentModel {
	private String headImg; // 用户头像
	private String name;// 用户名字
	private String publishTime;// 评论时间
	private String content;// 评论内容
	private String upNum;// 赞的数量
	private String isReComment;
	private String secondComment;
	private int userId;// 用户Id
	private ArrayList<CheckedPostCommentImgsModel> imgs;// 评论图片
}
