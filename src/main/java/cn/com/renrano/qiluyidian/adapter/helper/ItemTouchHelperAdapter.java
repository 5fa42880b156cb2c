/*
 * Adapter-side callbacks that move an item between positions or dismiss one.
 */
package cn.com.renrano.qiluyidian.adapter.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
