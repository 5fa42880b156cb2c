/*
 * Groups SelectedRounderChildModel entries in one list. The list starts empty rather than null,
 * and the setter replaces the stored reference.
 */
package cn.com.renrano.qiluyidian.interestcircle.model;

import java.util.ArrayList;

/**
 * 精选圈子外循环的Model类
 */
public class SelectedRounderModel {
	private ArrayList<SelectedRounderChildModel> childModelArrayList = new ArrayList<SelectedRounderChildModel>();

	public ArrayList<SelectedRounderChildModel> getChildModelArrayList() {
		return childModelArrayList;
	}

	public void setChildModelArrayList(
			ArrayList<SelectedRounderChildModel> childModelArrayList) {
		this.childModelArrayList = childModelArrayList;
	}

}
