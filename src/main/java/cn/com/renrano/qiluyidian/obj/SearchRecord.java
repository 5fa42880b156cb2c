/*
 * Wraps a single search record string, set by the constructor.
 */
package cn.com.renrano.qiluyidian.obj;

public class SearchRecord {
	public String record;

	public SearchRecord(String record) {
		this.record = record;
	}

}
