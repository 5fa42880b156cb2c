package cn.com.renrano.qiluyidian.base;

/**
 * Implemented by adapters that support swiping an item away and dragging to reorder.
 */
public interface ItemDragAdapter {
	/**
	 * 左滑删除item回调
	 * 
	 * @param position
	 */
	void onItemDismiss(int position);

	/**
	 * 长按拖动item交换位置
	 * 
	 * @param fromPosition
	 * @param toPosition
	 * @return
	 */
	boolean onItemMove(int fromPosition, int toPosition);
}
