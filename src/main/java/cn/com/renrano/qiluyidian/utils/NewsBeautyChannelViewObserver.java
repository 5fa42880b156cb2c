/*
 * A lazily created singleton that holds one BeautyChannelView at a time. setSelectNewsView
 * replaces it, and notifyObserversCommentCount forwards to it, doing nothing when none is set.
 */
package cn.com.renrano.qiluyidian.utils;

import cn.com.renrano.qiluyidian.view.BeautyChannelView;

public class NewsBeautyChannelViewObserver {

	private static NewsBeautyChannelViewObserver instance;
	private BeautyChannelView selectNewsView;

	public static NewsBeautyChannelViewObserver getInstance() {

		if (instance == null) {

			instance = new NewsBeautyChannelViewObserver();
		}
		return instance;
	}

	public void setSelectNewsView(BeautyChannelView selectNewsView) {
		this.selectNewsView = selectNewsView;
	}

	public void notifyObserversCommentCount() {
		if (selectNewsView != null) {
			selectNewsView.notifyCommentCount();
		}
	}

}
