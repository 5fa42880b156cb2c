package cn.com.renrano.qiluyidian.entities;

import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Column;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Id;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.NoAutoIncrement;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Table;

/**
 * Row in table intelligence_like: the mark the user set on a reader-post comment (a like or a
 * dislike), keyed by its id; type holds the caller's code for the mark, time when it was set.
 */
@Table(name = "intelligence_like")
public class IntelligencelikeClike {

	@Id
	@NoAutoIncrement
	@Column(column = "id")
	private String newId;
	@Column(column = "time")
	private int commentTime;
	@Column(column = "type")
	private String commentType;

	public void setNewId(String newId) {
		this.newId = newId;
	}

	public void setCommentTime(int commentTime) {
		this.commentTime = commentTime;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}
}
