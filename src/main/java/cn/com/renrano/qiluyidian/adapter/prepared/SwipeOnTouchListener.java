/*
 * Touch listener that can also report whether a swipe is in progress.
 */
package cn.com.renrano.qiluyidian.adapter.prepared;

import android.view.View;

public interface SwipeOnTouchListener extends View.OnTouchListener {
	public boolean isSwiping();
}
