/*
 * Single no-argument callback for an add-button click.
 */
package cn.com.renrano.qiluyidian.listener;

public interface OnAddButtonClickListener {
    void onAddClick();
}
