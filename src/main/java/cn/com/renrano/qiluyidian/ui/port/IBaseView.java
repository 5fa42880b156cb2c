/*
 * Declares the single callback a view implements to show loading.
 */
package cn.com.renrano.qiluyidian.ui.port;

public interface IBaseView {

	void showLoading();

}
