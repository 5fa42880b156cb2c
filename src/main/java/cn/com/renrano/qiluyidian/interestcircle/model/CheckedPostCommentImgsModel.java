package cn.com.renrano.qiluyidian.interestcircle.model;

/**
 * One picture of a post comment, element of CheckedPostCommentModel.imgs; Gson fills imgurl,
 * nothing reads it yet.
 */
public class CheckedPostCommentImgsModel {

	private String imgurl;
}
