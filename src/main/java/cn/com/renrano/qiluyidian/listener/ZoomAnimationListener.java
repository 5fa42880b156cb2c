/*
 * Receives scale and pivot coordinates during a zoom animation, then a completion call.
 */
package cn.com.renrano.qiluyidian.listener;

public interface ZoomAnimationListener {
	void onZoom(float scale, float px, float py);
	void onComplete();
}
