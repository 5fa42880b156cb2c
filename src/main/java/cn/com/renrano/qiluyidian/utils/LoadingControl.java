/*
 * Lays a LoadingView over a parent ViewGroup and reuses that one view across every show, success
 * and fail cycle. show() and fail() attach it when it is not already in the parent. success()
 * detaches it, either after the view's success animation ends or at once. Attachment is checked by
 * comparing the view's current parent with the stored parent, while a separate flag backs
 * isShow(). The constructors build and size the view only once.
 */
package cn.com.renrano.qiluyidian.utils;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.view.LoadingView;

public class LoadingControl {
	// 是否需要显示返回键
	private boolean isShowBackBtn;
	// 判断该view是否添加在父容器里面
	private boolean isAdd = false;
	// 加载页面容器
	private LoadingView loadingView;
	// 父控件
	private ViewGroup parentView;

	public LoadingControl(ViewGroup parent, LoadingReloadListener listener) {
		this(parent, listener, 0);
	}

	public LoadingControl(ViewGroup parent, LoadingReloadListener listener,
			int type) {
		// The type is passed through with a white background, a top margin and no back button; the
		// two-argument constructor also lands here, with type 0.
		this(parent, listener, type, R.color.white, true, false);

	}

	public LoadingControl(ViewGroup parent, LoadingReloadListener listener,
			boolean isMargin) {
		this(parent, listener, 0, R.color.white, isMargin, false);
	}

	public LoadingControl(ViewGroup parent, LoadingReloadListener listener,
			boolean isMargin, boolean isShowBackBtn) {
		this(parent, listener, 0, R.color.white, isMargin, isShowBackBtn);
	}

	public LoadingControl(ViewGroup parent, LoadingReloadListener listener,
			int type, int color, boolean isMargin, boolean isShowBackBtn) {
		loadingView = new LoadingView(parent.getContext(), type, color,
				isShowBackBtn);
		loadingView.setOnLoadingReload(listener);
		// -1 by -1 is MATCH_PARENT in both directions, so the overlay covers the whole parent;
		// with isMargin its top is pushed down by header_height.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(-1,
				-1);
		if (isMargin) {
			int top = loadingView.getResources().getDimensionPixelOffset(
					R.dimen.header_height);
			param.setMargins(0, top, 0, 0);
		}
		loadingView.setLayoutParams(param);

		parentView = parent;
	}

	public void setOnLoadingReloadListener(LoadingReloadListener listener) {
		loadingView.setOnLoadingReload(listener);
	}

	/**
	 * 显示LoadingView
	 */
	public void show() {
		// 如果没有添加到parent则添加
		if (!isHasParent()) {
			parentView.addView(loadingView);
			isAdd = true;
		}
		// 开始动画
		loadingView.restart();
	}

	/**
	 * 判断该view是否显示
	 */
	public boolean isShow() {
		// Reports the flag, not the attach state.
		return isAdd;
	}

	/**
	 * Loading成功
	 */
	public void success() {
		success(true);
	}

	/**
	 * Loading成功
	 * 
	 * @param isNeed
	 *            true为显示动画 false为不显示动画
	 */
	public void success(boolean isNeed) {
		if (isHasParent()) {
			if (isNeed) {
				// With the animation, the view is removed only inside the callback, but isAdd is
				// cleared right away, so isShow() is false while the view is still attached.
				loadingView
						.loadingSuccess(new LoadingView.LoadingSuccessCallback() {

							@Override
							// 加载成功消失之后移除
							public void onCallBack() {
								parentView.removeView(loadingView);
							}
						});
			} else {
				parentView.removeView(loadingView);
			}
			isAdd = false;
		}
	}

	/**
	 * Loading失败
	 */
	public void fail() {
		// 如果没有添加，添加
		if (!isHasParent()) {
			parentView.addView(loadingView);
			isAdd = true;
		}
		// 设置为加载失败
		loadingView.loadingFail();
	}

	/**
	 * Loading失败
	 */
	public void fail(int type, int style) {
		// 如果没有添加，添加
		if (!isHasParent()) {
			parentView.addView(loadingView);
			isAdd = true;
		}
		// 设置为加载失败
		loadingView.loadingFail(type, style);
	}

	/**
	 * 判断该view是否添加到父控件中
	 * 
	 * true为添加了， false为没有添加
	 */
	private boolean isHasParent() {
		ViewParent parent = loadingView.getParent();

		// This is an identity test against the stored parent, so a view attached to any other
		// parent, or to none, counts as not added.
		return parent == parentView;
	}

}
