package cn.com.renrano.qiluyidian.interestcircle.model;

/**
 * Header row of the selected-posts and my-circle lists. The screens set flag (false) when they
 * show it; nothing reads it yet. Not JSON.
 */
public class SelectedHeaderModel {

	private boolean flag;

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
