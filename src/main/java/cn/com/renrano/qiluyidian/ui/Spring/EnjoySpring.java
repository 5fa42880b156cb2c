/*
 * Spring-viewing home screen with a share button and three entries that open Springs,
 * EnjoySpringSort and MySpringNote. Each entry needs a logged-in user and otherwise falls back to
 * CommonUtil.login. Each one forwards the share_url extra this screen received, so the next screen
 * can share the same link.
 */
package cn.com.renrano.qiluyidian.ui.Spring;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.utils.CommonUtil;

//欣赏泉水首页
public class EnjoySpring extends BaseActivity implements View.OnClickListener{
	/**
	 * Stays "" when the launching intent has no share_url extra, and that value is still passed to
	 * getShareUrl and to the next screens.
	 */
	String share_url = "";
	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setBack();
		setTitle(R.string.enjoy_spring);
		setRight(R.drawable.btn_share_selector);
		if (getIntent().hasExtra("share_url")) {
			share_url = getIntent().getExtras().getString("share_url");
		}
		TextView t = (TextView)findViewById(R.id.date);
		// Fake bold draws the date bold through the paint instead of through a bold typeface.
		t.getPaint().setFakeBoldText(true);
		findViewById(R.id.btn_enjoy_spring).setOnClickListener(this);
		findViewById(R.id.btn_spring_sort).setOnClickListener(this);
		findViewById(R.id.btn_my_enjoy_spring_note).setOnClickListener(this);
	}
	@Override
	public int setContentView() {
		return R.layout.activity_spring_enjoy;
	}

	@Override
	protected void doRightButtonEvent() {
		super.doRightButtonEvent();
		// The same getShareUrl result is used for both URL arguments.
		shareNews(EnjoySpring.this.getString(R.string.spring_share_title), getShareUrl(share_url),getShareUrl(share_url), 4);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_enjoy_spring:
				if (CommonUtil.isLogin()) {
					startActivity(new Intent(this,Springs.class).putExtra("share_url",share_url));
				} else {
					CommonUtil.login(this);
				}
				break;
			case R.id.btn_spring_sort:
				if (CommonUtil.isLogin()) {
					startActivity(new Intent(this,EnjoySpringSort.class).putExtra("share_url",share_url));
				} else {
					CommonUtil.login(this);
				}
				break;
			case R.id.btn_my_enjoy_spring_note:
				if(CommonUtil.isLogin()){
					startActivity(new Intent(this,MySpringNote.class).putExtra("share_url",share_url));
				}else {
					CommonUtil.login(this);
				}
				break;
		}
	}
}
