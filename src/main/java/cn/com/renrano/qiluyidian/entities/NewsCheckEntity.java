/*
 * Maps one row of the news_check table. The row is keyed by a news id that the caller supplies, in
 * column id, and holds an int value in column time.
 */
package cn.com.renrano.qiluyidian.entities;

import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Column;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Id;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.NoAutoIncrement;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Table;

@Table(name = "news_check")
public class NewsCheckEntity {

	public String getNewId() {
		return newId;
	}

	public void setNewId(String newId) {
		this.newId = newId;
	}

	/**
	 * Primary key without auto increment, so newId must be set before saving.
	 */
	@Id
	@NoAutoIncrement
	@Column(column = "id")
	private String newId;
	@Column(column = "time")
	private int commentTime;
	
	public int getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(int commentTime) {
		this.commentTime = commentTime;
	}

}
