/*
 * Holder-side callbacks for when an item is selected and when that selection clears.
 */
package cn.com.renrano.qiluyidian.adapter.helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
