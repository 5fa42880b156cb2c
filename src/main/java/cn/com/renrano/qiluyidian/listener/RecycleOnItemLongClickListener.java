/*
 * Long-click callback receiving the clicked View and its int position.
 */
package cn.com.renrano.qiluyidian.listener;

import android.view.View;

public interface RecycleOnItemLongClickListener {

	void OnItemLongClick(View view, int position);
}
