package cn.com.renrano.qiluyidian.entities;

import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Column;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Id;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.NoAutoIncrement;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Table;

/**
 * Row in table news_detail: a news detail response kept on the phone, keyed by
 * "newsId_newsType". Rows older than ten days are deleted by their newsTime.
 */
@Table(name = "news_detail")
public class NewsDetailEntity {

	@Id
	@NoAutoIncrement
	@Column(column = "id")
	private String newsId;
	@Column(column = "newsType")
	private int newsType;
	@Column(column = "newsTime")
	private int newsTime;
	@Column(column = "newsContent")
	private String newsContent;

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public void setNewsType(int newsType) {
		this.newsType = newsType;
	}

	public void setNewsTime(int newsTime) {
		this.newsTime = newsTime;
	}

	public String getNewsContent() {
		return newsContent;
	}

	public void setNewsContent(String newsContent) {
		this.newsContent = newsContent;
	}
}
