/*
 * Maps one row of the news_detail_faver table. The primary key is a news id that the caller
 * supplies, stored next to an int time and a string held in column content.
 */
package cn.com.renrano.qiluyidian.entities;

import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Column;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Id;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.NoAutoIncrement;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Table;

@Table(name = "news_detail_faver")
public class NewsDetailFaverEntity {

	@Id
	@NoAutoIncrement
	@Column(column = "id")
	private String newsId;

	@Column(column = "time")
	private int newsTime;

	/**
	 * The column is named content, while the field and its accessors use the name newstype.
	 */
	@Column(column = "content")
	private String newstype;

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public int getNewsTime() {
		return newsTime;
	}

	public void setNewsTime(int newsTime) {
		this.newsTime = newsTime;
	}

	public String getNewstype() {
		return newstype;
	}

	public void setNewstype(String newstype) {
		this.newstype = newstype;
	}
}
