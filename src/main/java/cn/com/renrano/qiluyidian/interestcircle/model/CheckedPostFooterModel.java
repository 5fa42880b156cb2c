package cn.com.renrano.qiluyidian.interestcircle.model;

/**
 * Footer row of the post-detail and video-detail lists; type is the footer state the screen sets
 * (the footer holder shows it). Not JSON.
 */
public class CheckedPostFooterModel {

	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
