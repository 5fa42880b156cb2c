/*
 * Shows one content item as two swipeable pages, a details fragment and then a comment fragment,
 * in a ViewPager fed by SplashPageAdapter. onCreate copies the launch extras into the static id
 * and flag fields, passes is_video to the details fragment as an argument, and then builds the
 * pager. onKeyDown handles the back key: a non-empty flag opens Main, otherwise back first returns
 * from the comment page to the details page before it closes. Activity results are forwarded to
 * UMShareAPI.
 */
package cn.com.renrano.qiluyidian.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.SplashPageAdapter;
import cn.com.renrano.qiluyidian.fragment.IntelligenceCommentFragment;
import cn.com.renrano.qiluyidian.fragment.IntelligenceDetailsFragment;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;

import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class IntelligenceDetailsActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Public and static, so other code can read them without an instance; each onCreate overwrites
	 * them, so they hold the values of the most recently created instance.
	 */
	public static String id;
	public static String flag;
	private List<Fragment> fragments;
	private SplashPageAdapter adapter;
	private String is_video;
	public ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intelligence_details);
		// A missing extra becomes "" rather than null, so the CommonUtil.isEmpty(flag) check in
		// onKeyDown sees a string.
		id = getIntent().getStringExtra("contentid") == null ? "" : getIntent()
				.getStringExtra("contentid");
		flag = getIntent().getStringExtra("flag") == null ? "" : getIntent()
				.getStringExtra("flag");
		// Unlike id and flag, is_video is handed on as-is and is null when the extra is absent.
		is_video = getIntent().getStringExtra("is_video");
		Bundle bundle = new Bundle();
		bundle.putString("is_video", is_video);
		IntelligenceDetailsFragment intelligenceDetailsFragment = new IntelligenceDetailsFragment();
		intelligenceDetailsFragment.setArguments(bundle);
		fragments = new ArrayList<Fragment>();
		fragments.add(intelligenceDetailsFragment);
		fragments.add(new IntelligenceCommentFragment());
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new SplashPageAdapter(getSupportFragmentManager(), fragments);

		pager.setAdapter(adapter);
		// With two fragments the limit is 1, so both pages stay alive and swiping between them
		// does not rebuild either one.
		pager.setOffscreenPageLimit(fragments.size() - 1);
		pager.setOnPageChangeListener(this);

		initView();
	}

	private void initView() {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		Logger.v("onPageScrolled");
	}

	@Override
	public void onPageSelected(int position) {
		Logger.v("onPageSelected");

		switch (position) {
		case 0:

			break;
		case 1:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		Logger.v("onPageScrollStateChanged");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is consumed (true) in every branch, and all other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!CommonUtil.isEmpty(flag)) {
				Intent intent = new Intent(
						IntelligenceDetailsActivity.this,
						Main.class);
				startActivity(intent);
				finish();
			} else {
				if (pager.getCurrentItem() == 1) {
					pager.setCurrentItem(0);
				} else {
					finish();
				}
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

}
