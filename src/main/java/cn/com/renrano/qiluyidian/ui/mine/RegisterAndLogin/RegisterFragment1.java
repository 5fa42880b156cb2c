/*
 * First registration step: takes a phone number and checks that it is non-empty, that the network
 * is reachable and that it matches CommonUtil.mobilePatten. It then replaces itself in the host's
 * cen_frame with RegisterFragment2, passing the number under PHONE_NUMBER. It must run inside
 * RegisterActivity, whose tag it updates so that activity's back button can return here. A
 * separate button opens the user agreement.
 */
package cn.com.renrano.qiluyidian.ui.mine.RegisterAndLogin;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.login.UserAgreementActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.ToastTool;

import com.umeng.analytics.MobclickAgent;

public class RegisterFragment1 extends Fragment implements View.OnClickListener{

	private EditText moblieText;
	private String phoneNum;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
				// Inflated without a parent, so the root's layout parameters are not resolved
				// against a container.
				return inflater.inflate(R.layout.fragment_register_1, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
				view.findViewById(R.id.ib_next).setOnClickListener(this);
		view.findViewById(R.id.xieyi_btn).setOnClickListener(this);
		moblieText = (EditText)view.findViewById(R.id.txt_username);
		// Focus lands on the number field, and the input type limits it to the numeric keyboard.
		moblieText.requestFocus();
		moblieText.setInputType(InputType.TYPE_CLASS_NUMBER);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xieyi_btn:
			Intent intent = new Intent();
			intent.setClass(getActivity(), UserAgreementActivity.class);
			startActivity(intent);
			break;
		case R.id.ib_next:
			phoneNum=moblieText.getText().toString();
			if(CommonUtil.isEmpty(phoneNum)){
				// Empty input shakes the field and stops; no network check or navigation follows.
				CommonUtil.startShakeAnim(getActivity(),moblieText);
				return;
			}
			// A result of 0 from isNetworkAvailable is treated as offline.
			if (CommonUtil.isNetworkAvailable(getActivity()) == 0) {
				ToastTool.showToast(getActivity().getString(R.string.network_fail_info));
				return;
			}

			if (CommonUtil.mobilePatten(phoneNum) == true) {

		                                            RegisterFragment2 fragment2 = new RegisterFragment2();
				Bundle registerBundle = new Bundle();
				registerBundle.putString("PHONE_NUMBER", phoneNum);
				fragment2.setArguments(registerBundle);
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				((RegisterActivity)getActivity()).setCurrentTag("REGISTER2");
				ft.replace(R.id.cen_frame, fragment2,"REGISTER2");
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.commitAllowingStateLoss();

			} else {
				Toast.makeText(getActivity(),"号码无效",Toast.LENGTH_SHORT).show();;
			}
			
			break;

		default:
			break;
		}
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
	
	@Override
	public void onStop() {
		// Clears the callbacks NetworkConnect holds under the forgot-password, register and
		// verification-code URLs once the fragment is no longer visible.
		NetworkConnect.GetInstance().removeCallBack(URLUtil.getInstance().getUSER_FORGETPWD());
		NetworkConnect.GetInstance().removeCallBack(URLUtil.getInstance().getUSER_REGISTER());
		NetworkConnect.GetInstance().removeCallBack(URLUtil.getInstance().getVERIFICATION_CODE());
		super.onStop();
	}
}
