/*
 * Detail-activity base that holds an optional LoadingView set by subclasses and shows it, hides it
 * or marks it failed. Each call does nothing if no view was set.
 */
package cn.com.renrano.qiluyidian.base;

import android.os.Bundle;
import android.view.View;

import cn.com.renrano.qiluyidian.view.LoadingView;

public abstract class LoadBaseDetailActivity extends BaseDetailActivity {

	protected LoadingView loadView;

	protected void setLoadingView(LoadingView loadView) {
		this.loadView = loadView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public void dismissLoadingView() {
		if (loadView != null)
			loadView.setVisibility(View.INVISIBLE);
	}

	public void failLoadingView() {
		if (loadView != null)
			loadView.loadingFail();
	}

	public LoadingView getLoadingView() {
		return loadView;
	}

	public void showLoadingView() {
		if (loadView != null)
			loadView.setVisibility(View.VISIBLE);
	}
}
