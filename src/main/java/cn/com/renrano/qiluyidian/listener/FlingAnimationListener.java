/*
 * Receives position updates during a fling animation, then a completion signal.
 */
package cn.com.renrano.qiluyidian.listener;

public interface FlingAnimationListener {
	void onMove(float x, float y);
	void onComplete();
}
