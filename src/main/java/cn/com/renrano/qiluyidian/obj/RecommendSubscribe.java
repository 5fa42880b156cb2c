/*
 * Bean for a recommended subscription. Every string field starts as "" and the collect state as
 * "0", so getters return non-null values unless a setter is given null.
 */
package cn.com.renrano.qiluyidian.obj;

public class RecommendSubscribe {
	String inner_id = "";// 推荐订阅Id
	String channel_name = "";// 推荐订阅号名称
	String logo = "";// 推荐订阅号图标
	String channel_score = "";// 自媒体评分
	String isCollect = "0";

	public String getInner_id() {
		return inner_id;
	}

	public void setInner_id(String inner_id) {
		this.inner_id = inner_id;
	}

	public String getChannel_name() {
		return channel_name;
	}

	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getChannel_score() {
		return channel_score;
	}

	public void setChannel_score(String channel_score) {
		this.channel_score = channel_score;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	/**
	 * Only the exact string "1" counts as collected; setIsCollect must not be given null, since
	 * equals is called on the field.
	 */
	public boolean isCollect() {
		return isCollect.equals("1");
	}
}
