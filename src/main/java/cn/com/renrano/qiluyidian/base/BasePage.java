/*
 * Base for view-based pages hosted in an RxAppCompatActivity. The constructor inflates the page's
 * view through initView right away. Clicks are logged and forwarded to disposeClick, and the
 * lifecycle hooks are empty defaults.
 */
package cn.com.renrano.qiluyidian.base;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.ToastTool;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public abstract class BasePage implements OnClickListener {

	protected Context ctx;
	protected RxAppCompatActivity act;
	protected View contentView;
	protected Toolbar titleBar;

	public boolean isLoadSuccess = false;

	public BasePage(Context ctx) {
		this.ctx = ctx;
		// Throws ClassCastException unless the context is an RxAppCompatActivity.
		act = (RxAppCompatActivity)ctx;
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Called from the constructor, so subclass field initializers have not run yet when
		// initView executes.
		contentView = initView(inflater);
	}

	protected abstract View initView(LayoutInflater inflater);
	public abstract void initData();

	public void showToast(String msg) {
		showToast(msg, Toast.LENGTH_SHORT);
	}

	public void showToast(String msg, int time) {
		// The time argument is not passed to ToastTool.
		ToastTool.showToast(msg);
	}

	protected void loadData(){};


	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public View getContentView() {
		return contentView;
	}


	@Override
	public void onClick(View v) {
		Logger.i("BasePage click--------id----" + v.getId());
		disposeClick(v);
	}

	protected abstract void disposeClick(View view);
}
