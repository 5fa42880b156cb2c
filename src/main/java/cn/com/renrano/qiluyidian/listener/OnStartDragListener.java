/*
 * Single callback that hands over the RecyclerView.ViewHolder whose drag should start.
 */
package cn.com.renrano.qiluyidian.listener;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder holder);
}
