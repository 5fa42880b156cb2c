/*
 * A lazily created singleton that holds the selected NewsView and forwards comment-count,
 * adapter-state and favourite-state notices to it. Each notice is dropped when no view is set, and
 * setting a new view replaces the old one.
 */
package cn.com.renrano.qiluyidian.utils;

import cn.com.renrano.qiluyidian.view.NewsView;

public class NewsViewObserver {

	private static NewsViewObserver instance;
	private NewsView selectNewsView;

	public static NewsViewObserver getInstance() {

		if (instance == null) {

			instance = new NewsViewObserver();
		}
		return instance;
	}

	public void setSelectNewsView(NewsView selectNewsView) {
		this.selectNewsView = selectNewsView;
	}

	public void notifyObserversCommentCount() {
		if (selectNewsView != null) {
			selectNewsView.notifyCommentCount();
		}
	}

	public void notifyNewsState() {
		if (selectNewsView != null) {
			selectNewsView.setAdapterState(false);
		}
	}
	
	public void notifyNewsFavorState(int state) {
		if (selectNewsView != null) {
			selectNewsView.notifyNewsFavorState(state);
		}
	}

}
