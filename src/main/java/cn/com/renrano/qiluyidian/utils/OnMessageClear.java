/*
 * A callback with one method that takes an int type.
 */
package cn.com.renrano.qiluyidian.utils;

public interface OnMessageClear {
	public void clear(int type);
}
