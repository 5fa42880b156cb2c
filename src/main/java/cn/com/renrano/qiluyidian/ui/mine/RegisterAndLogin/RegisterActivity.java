/*
 * Hosts the two-step registration flow in the cen_frame container, starting on RegisterFragment1
 * and tracking the shown step in curFragmentTag. With that tag the back button either closes the
 * activity or returns to step one. RegisterFragment1 moves to the second step itself and reports
 * the new tag through setCurrentTag.
 */
package cn.com.renrano.qiluyidian.ui.mine.RegisterAndLogin;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.BottomAnimBaseActivity;
import cn.com.renrano.qiluyidian.R;

import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends BottomAnimBaseActivity implements View.OnClickListener {

	private final String registerTag1 = "REGISTER1";
	private final String registerTag2 = "REGISTER2";
	private TextView txtTitle, btn_right;
	private String curFragmentTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
			setContentView(R.layout.activity_register);
			super.onCreate(savedInstanceState);
			txtTitle = (TextView) findViewById(R.id.txt_title);
			txtTitle.setText("用户注册");
			btn_right = (TextView) findViewById(R.id.btn_right);
			btn_right.setText("登录");
			btn_right.setOnClickListener(this);
			findViewById(R.id.btn_back).setOnClickListener(this);
		initFragment();
	}

	private void initFragment() {
		RegisterFragment1 registerFragment1 = new RegisterFragment1();
		replaceFragment(registerFragment1, registerTag1);
	}

	/**
	 * Records the tag before committing. commitAllowingStateLoss lets the swap go through even
	 * after state has been saved, at the cost of the change not being restored.
	 */
	private void replaceFragment(Fragment fragment, String Tag) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		curFragmentTag = Tag;
		ft.replace(R.id.cen_frame, fragment, curFragmentTag);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commitAllowingStateLoss();

	}

	public void setCurrentTag(String curTag) {
		this.curFragmentTag = curTag;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_back:
			// Identity comparison works because the constants and the tag RegisterFragment1 passes
			// are all string literals, which Java interns. From step two, back rebuilds a fresh
			// step one instead of closing.
			if (curFragmentTag == registerTag1) {
				finish();
			} else if (curFragmentTag == registerTag2) {
				initFragment();
			}

			break;
		case R.id.btn_right:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
