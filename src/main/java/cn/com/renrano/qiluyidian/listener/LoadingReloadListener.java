/*
 * Single no-argument callback used to request a reload.
 */
package cn.com.renrano.qiluyidian.listener;

public interface LoadingReloadListener {
	void onReload();
}
