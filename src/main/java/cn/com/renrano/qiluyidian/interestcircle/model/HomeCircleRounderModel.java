/*
 * Holds a circle's post count, id, "show more" and collect flags as strings, together with a list
 * of child models.
 */
package cn.com.renrano.qiluyidian.interestcircle.model;

import java.util.ArrayList;

public class HomeCircleRounderModel {
	private String contentsize; // 发帖量

	private String groupId;

	private String ismore; // 是否显示更多

	private String iscollect; // 是否收藏

	/**
	 * Starts as an empty list, so getChildModels returns null only after setChildModels(null). The
	 * setter stores the given list reference itself, and the getter hands back that same live
	 * list.
	 */
	private ArrayList<HomeCircleRounderChildModel> childModels = new ArrayList<HomeCircleRounderChildModel>();

	public ArrayList<HomeCircleRounderChildModel> getChildModels() {
		return childModels;
	}

	public void setChildModels(
			ArrayList<HomeCircleRounderChildModel> childModels) {
		this.childModels = childModels;
	}

	public String getContentsize() {
		return contentsize;
	}

	public void setContentsize(String contentsize) {
		this.contentsize = contentsize;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getIscollect() {
		return iscollect;
	}

	public void setIscollect(String iscollect) {
		this.iscollect = iscollect;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getIsmore() {
		return ismore;
	}

	public void setIsmore(String ismore) {
		this.ismore = ismore;
	}

}
