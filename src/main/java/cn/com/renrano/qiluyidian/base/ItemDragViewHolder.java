/*
 * Row-holder callbacks for being selected and for having that state cleared.
 */
package cn.com.renrano.qiluyidian.base;

public interface ItemDragViewHolder {
	void onItemSelected();

	void onItemClear();
}
