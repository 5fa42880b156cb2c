/*
 * Single callback receiving x and y coordinates as a move animation progresses.
 */
package cn.com.renrano.qiluyidian.listener;

public interface MoveAnimationListener {
	void onMove(float x, float y);
}
