/*
 * Base for detail screens that slide in from the bottom. onCreate builds the views, applies light
 * status-bar mode and a full-window layout, then loads data. If the intent's "need" extra is true
 * and nobody is logged in, it starts login first, and the login result decides whether initData
 * runs or the screen closes. Clicks go to subclasses through disposeClick, the back key goes to
 * onBackClick, and analytics sessions follow onResume and onPause.
 */
package cn.com.renrano.qiluyidian.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.StatusBarUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;

import com.bugtags.library.Bugtags;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseDetailActivity extends BaseActivity implements OnClickListener {
	protected Activity ctx;
	protected MyApplication app;
	Toast toast;
	/** 是否需要登录 */
	private boolean isNeedLogin = false;

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void disposeClick(View view);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.ctx = this;
		app = (MyApplication) getApplication();
		// initView runs before either branch, so initData can rely on the views existing.
		initView();
		StatusBarUtil.StatusBarLightMode(this);
		overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out_bg);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		isNeedLogin = getIntent().getBooleanExtra("need", false);
		if (isNeedLogin && !CommonUtil.isLogin()) {
			login();
		} else {
			initData();
		}
	}

	private void login() {
		CommonUtil.login(this, ActivityRequestCode.LOGIN_IN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ActivityRequestCode.LOGIN_IN:
			// The login result only matters when this screen required login.
			if (isNeedLogin) {
				if (CommonUtil.isLogin()) {
					initData();
				} else {
					// Still logged out after the login screen, so the screen closes instead of
					// loading data that needs a user.
					this.finish();
				}
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning false without calling super skips the default back handling, leaving
			// onBackClick to decide how the screen closes.
			onBackClick();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		disposeClick(v);
	}

	public void onBackClick() {
		finish();
	}

	@Override
	public void showToast(String str) {
		ToastTool.showToast(str);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		Bugtags.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Bugtags.onResume(this);
	}

	@Override
	public void finish() {
		super.finish();
		// Applied after finish so the screen animates out toward the bottom.
		overridePendingTransition(0, R.anim.bottom_out);
	}
}
