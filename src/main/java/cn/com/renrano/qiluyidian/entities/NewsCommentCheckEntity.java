/*
 * Maps one row of the news_comment table. It is keyed by a comment id that the caller supplies and
 * holds an int time and an id stored in column newid.
 */
package cn.com.renrano.qiluyidian.entities;

import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Column;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Id;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.NoAutoIncrement;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Table;

@Table(name = "news_comment")
public class NewsCommentCheckEntity {

	/**
	 * No auto increment is used, so commentId must be filled in before the row is written.
	 */
	@Id
	@NoAutoIncrement
	@Column(column = "id")
	private String commentId;

	@Column(column = "time")
	private int commentTime;
	
	@Column(column = "newid")
	private String newId;

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public int getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(int commentTime) {
		this.commentTime = commentTime;
	}

	public String getNewId() {
		return newId;
	}

	public void setNewId(String newId) {
		this.newId = newId;
	}
	
	
}
