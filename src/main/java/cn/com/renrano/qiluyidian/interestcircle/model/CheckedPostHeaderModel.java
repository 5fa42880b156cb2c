package cn.com.renrano.qiluyidian.interestcircle.model;

/**
 * Header row of a post's detail: the circle the post belongs to, copied from the post. Not JSON.
 */
public class CheckedPostHeaderModel {

	private String circleId;
	private String circleName;
	private String circleImg;

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}

	public void setCircleImg(String circleImg) {
		this.circleImg = circleImg;
	}
}
