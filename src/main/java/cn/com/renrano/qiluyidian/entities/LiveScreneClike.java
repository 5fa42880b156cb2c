package cn.com.renrano.qiluyidian.entities;

import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Column;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Id;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.NoAutoIncrement;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Table;

/**
 * Row in table live_scene_like: the mark the user set on a live feed item (a like or a dislike),
 * keyed by its id; type holds the caller's code for the mark, time when it was set.
 */
@Table(name = "live_scene_like")
public class LiveScreneClike {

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

	public String getCommentType() {
		return commentType;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}
}
