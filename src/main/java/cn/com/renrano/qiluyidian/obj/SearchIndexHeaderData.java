/*
 * Holds the recent search list for the search header.
 */
package cn.com.renrano.qiluyidian.obj;

import java.util.ArrayList;
import java.util.List;

/**
 * 类型包含“历史搜索”标题与历史搜索Item
 */
public class SearchIndexHeaderData {
	private List<String> recentlyList = new ArrayList<String>();

	/**
	 * Replaces the default empty list with the argument, so passing null leaves the field null.
	 */
	public SearchIndexHeaderData(List<String> recentlyList) {
		this.recentlyList = recentlyList;
	}

	public List<String> getRecentlyList() {
		return recentlyList;
	}

	public void setRecentlyList(List<String> recentlyList) {
		this.recentlyList = recentlyList;
	}
}
