/*
 * Maps one of the user's own unreviewed comments to a table row. All five columns, including time
 * and praise count, are stored as text, in the format the caller passes.
 */
package cn.com.renrano.qiluyidian.entities;

import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Column;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Id;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.NoAutoIncrement;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Table;

/**
 * Row in table news_comment_no_allow: one of the user's own comments still waiting for review,
 * keyed by the comment id.
 */
@Table(name = "news_comment_no_allow")
public class MyselfNewCommentNoAllowEntity {

	/**
	 * The key is not generated, so commentId must be set before the row is saved. Saving the same
	 * id again refers to the same row key.
	 */
	@Id
	@NoAutoIncrement
	@Column(column = "id")
	private String commentId;
	@Column(column = "name")
	private String commentName;
	/**
	 * Unlike the int times of the like tables, this time is kept as a string.
	 */
	@Column(column = "time")
	private String commentTime;
	@Column(column = "content")
	private String commentContent;
	/**
	 * The count is kept as text and is never parsed here.
	 */
	@Column(column = "prisenum")
	private String commentPriseNum;

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setCommentName(String commentName) {
		this.commentName = commentName;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public void setCommentPriseNum(String commentPriseNum) {
		this.commentPriseNum = commentPriseNum;
	}
}
