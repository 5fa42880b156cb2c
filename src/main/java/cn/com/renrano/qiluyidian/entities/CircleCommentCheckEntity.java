/*
 * Maps one row of the circle_comment table through annotations from the bundled xutildata db
 * library. The primary key is a comment id that the caller supplies, stored next to an int time
 * and a second id in column newid.
 */
package cn.com.renrano.qiluyidian.entities;

import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Column;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Id;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.NoAutoIncrement;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Table;

@Table(name = "circle_comment")
public class CircleCommentCheckEntity {

	/**
	 * No auto increment is used, so commentId must be set before the entity is saved.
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
