/*
 * Click callback receiving the clicked View and its int position.
 */
package cn.com.renrano.qiluyidian.listener;

import android.view.View;

public interface RecyclerOnItemClickListener {

	void onItemClick(View view, int position);
}
