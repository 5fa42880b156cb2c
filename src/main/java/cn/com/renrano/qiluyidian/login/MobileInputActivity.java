/*
 * Binds a mobile number to the logged-in user, who enters a phone number, an SMS verification code
 * and a password. Text watchers and the agreement checkbox keep the code button and the submit
 * button enabled only while the inputs allow it. A successful code request starts the TimeButton
 * countdown and records userMobile, and submit stays disabled until userMobile is set. Submit
 * builds an encrypted JSON body with a timestamp and posts it to the binding service. On success
 * it updates the shared UserInfo in MyApplication and finishes with BIND_MOBILE, the same result
 * the back paths return.
 */
package cn.com.renrano.qiluyidian.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.BottomAnimBaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.MineService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.LoadingDialog;
import cn.com.renrano.qiluyidian.view.TimeButton;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机绑定
 *
 */
public class MobileInputActivity extends BottomAnimBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * 剩余倒计时时间
	 */
	public final static int TIME_NUMBER = 120;

	private EditText moblieText; // 手机号
	private EditText checkText; // 验证码
	private EditText passwordText; // 密码
	private CheckBox agreeCheckbox; // 用户协议
	private Button submitBtn; // 注册
	private TimeButton btnSecurityCode; // 验证码点击按钮
	/**
	 * Empty until an SMS code request succeeds or submit is pressed; adjustSubmitType keeps submit
	 * disabled while it is empty.
	 */
	private String userMobile = ""; // 绑定手机号
	/**
	 * Shown before each network request and dismissed in its callbacks.
	 */
	private LoadingDialog loading; // 进度条
	private MyApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_input);
		loading = new LoadingDialog(this);
		app = (MyApplication) getApplication();
		
		TextView titleTv = (TextView) findViewById(R.id.txt_title);
		titleTv.setText(getString(R.string.input_mobile));
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		btnSecurityCode = (TimeButton) findViewById(R.id.btn_securitycode);
		btnSecurityCode.onCreate(savedInstanceState);
		// 120 * 1000L gives a 120000 ms countdown; the long literal keeps the product in long
		// arithmetic.
		btnSecurityCode.setTextAfter(
				getString(R.string.countdown_security_code))
				.setTextBefore(getString(R.string.get_security_code))
				.setLenght(TIME_NUMBER * 1000L);

		btnSecurityCode.setOnClickListener(this);
		moblieText = (EditText) findViewById(R.id.txt_username);
		// 验证码编辑框
		checkText = (EditText) findViewById(R.id.txt_securitycode);
		// 用户密码输入框
		passwordText = (EditText) findViewById(R.id.txt_password);
		// 用户协议复选框
		agreeCheckbox = (CheckBox) findViewById(R.id.chk_agreement);
		agreeCheckbox.setOnCheckedChangeListener(this);
		// 设置密码可见
		CheckBox checkBox = (CheckBox) findViewById(R.id.btn_switchpwd);
		checkBox.setOnCheckedChangeListener(this);
		submitBtn = (Button) findViewById(R.id.btn_register);
		submitBtn.setText(getString(R.string.binding_finish));
		submitBtn.setOnClickListener(this);
		findViewById(R.id.xieyi_btn).setOnClickListener(this);
		// Type 0 watchers only recheck the submit button, while type 1 on the mobile field also
		// enables or disables the code button.
		checkText.addTextChangedListener(
				new RegisterTextWatcher(0));
		moblieText.addTextChangedListener(
				new RegisterTextWatcher(1));
		passwordText.addTextChangedListener(
				new RegisterTextWatcher(0));
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btn_back:
			setBindingResult();
			break;
		case R.id.btn_securitycode:
			String phone = moblieText.getText().toString();
			// A number failing mobilePatten makes the tap do nothing, with no toast.
			if (CommonUtil.mobilePatten(phone)) {
				// 0 表示无网络
				if (CommonUtil.isNetworkAvailable(getApplicationContext()) == 0) {
					ToastTool.showToast(getString(R.string.network_fail_info));
				} else {
					reqCheckCode();
				}

			}
			break;
		// 绑定
		case R.id.btn_register:
			// The number actually sent is whatever the field holds now, which can differ from the
			// number the code was requested for.
			userMobile = moblieText.getText().toString(); 
			register();
			break;
		// 相关协议
		case R.id.xieyi_btn:
			Intent intent = new Intent();
			intent.setClass(this, UserAgreementActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks mobile, code and password in that order; the first empty one gets a toast and focus,
	 * and no request is sent.
	 */
	private void register() {
		String mobile = moblieText.getText().toString();
		if (CommonUtil.isEmpty(mobile)) {
			CommonUtil.showCustomToast(this,
					getResources().getString(R.string.none_telephone_tips));
			moblieText.requestFocus();
		} else {
			String securityCode = checkText.getText().toString();
			if (CommonUtil.isEmpty(securityCode)) {
				CommonUtil.showCustomToast(this,
						getResources().getString(R.string.none_security_tips));
				checkText.requestFocus();
			} else {
				String newPwd = passwordText.getText().toString();
				if (CommonUtil.isEmpty(newPwd)) {
					CommonUtil.showCustomToast(this,
							getResources().getString(R.string.none_newpwd_tips));
					passwordText.requestFocus();
				} else {
					String token = app.getUserInfo().getToken();
					// 用户输入经 JSONObject.quote 转义后再拼接
					String jsonString = String
							.format("{\"mobile\":%1$s,\"password\":\"%2$s\",\"vertifycode\":%3$s,\"token\":\"%4$s\",\"devicetype\":\"1\"}",
									JSONObject.quote(userMobile),
									CommonUtil.md5(newPwd),
									JSONObject.quote(securityCode), token);
					// If encryption throws, the body stays an empty string and the request is
					// still sent.
					String encryptedStr = "";
					try {
						encryptedStr = CommonUtil.desEncodeBody(jsonString);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					JSONObject object = new JSONObject();
					try {
						object.put("timestamp",
								String.valueOf(CommonUtil.getTimestamp()));
						object.put("body", encryptedStr);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The request is started before the loading dialog is shown at the end of this
					// method; both callbacks dismiss it.
					new HttpManagerUtil.Builder(this).setUrl(
							"bindusermobile.do").setOnNextListener(
							new HttpOnNextListener() {
								@Override
								public void onNext(JSONObject object, String json) {
									loading.dismiss();
									try {
										int rc = object.getInt("rc");
										// rc 0 copies headpic, nickname and mobile from data into
										// the shared UserInfo and closes the screen; rc 1 means
										// the mobile is already in use, 301 a wrong code, 404 a
										// system error, and any other rc value does nothing
										// visible.
										if (rc == 0) {
											JSONObject dataJs = object
													.getJSONObject("data");
											UserInfo info = app.getUserInfo();
											info.setHeadpic(dataJs
													.getString("headpic"));
											info.setNickname(dataJs
													.getString("nickname"));
											info.setMobile(dataJs
													.getString("mobile"));
											app.setUserInfo(info);
											setBindingResult();
										} else if (rc == 1) {
											moblieText.setFocusable(true);
											moblieText
													.setFocusableInTouchMode(true);
											moblieText.requestFocus();
											moblieText.findFocus();
											CommonUtil
													.showCustomToast(
															MobileInputActivity.this,
															getString(R.string.mobile_aready));
										} else if (rc == 301) {
											checkText.setFocusable(true);
											checkText
													.setFocusableInTouchMode(true);
											checkText.requestFocus();
											checkText.findFocus();
											CommonUtil
													.showCustomToast(
															MobileInputActivity.this,
															getString(R.string.vertify_code_error));
										} else if (rc == 404) {
											CommonUtil
													.showCustomToast(
															MobileInputActivity.this,
															getString(R.string.system_error));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								@Override
								public void onError(Exception e,
										String requestTag) {
									// Network failure of the binding call only closes the dialog,
									// without a message.
									loading.dismiss();
								}
							}).create()
							.excute(
									HttpManagerUtil.createService(
											MineService.class)
											.getMobileBinding(
													HttpUtil.getRequestBody(
															object)));
					if (!loading.isShowing()) {
						loading.show();
					}
				}
			}
		}
	}

    /**
     * One watcher class serves all three fields, with type choosing whether the code button is
     * also updated.
     */
    class RegisterTextWatcher implements TextWatcher {
		private int type;

		public RegisterTextWatcher(int type) {
			this.type = type;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (type == 1) {
				String mobile = moblieText.getText().toString();
				// While the TimeButton reports isClicked, its enabled state is left alone, so
				// editing the number does not change the button mid-countdown.
				if (!btnSecurityCode.isClicked()) {
					if (CommonUtil.mobilePatten(mobile)) {
						btnSecurityCode.setEnabled(true);
					} else {
						btnSecurityCode.setEnabled(false);
					}
				}
			}
			// Every edit in any watched field re-evaluates the submit button.
			adjustSubmitType();
        }
    }

	
	/**
	 * 获取验证码
	 */
	private void reqCheckCode() {
		if (!loading.isShowing()) {
			loading.show();
		}
		JSONObject object = new JSONObject();
		try {
			// The raw field text is sent under tel; onClick has already checked it against
			// mobilePatten.
			object.put("tel", moblieText.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpManagerUtil.Builder(this).setUrl("getVertifyCodeSms.do")
				.setOnNextListener(new HttpOnNextListener() {
					@Override
					public void onNext(JSONObject object, String jsons) {
						// 验证码返回
						loading.dismiss();
						try {
							int rc = object.getInt("rc");
							if (rc == 0) {
								CommonUtil.showCustomToast(
										MobileInputActivity.this,
										getString(R.string.verticode_success));
								// Triggers the TimeButton's own click handling only after the
								// server accepts the request, then stores the number so submit can
								// become enabled.
								btnSecurityCode.onClick();
								userMobile = moblieText.getText().toString();
							} else {
								// A non-zero rc only shows a toast; unlike onError, the button is
								// not reset.
								CommonUtil.showCustomToast(
										MobileInputActivity.this,
										getString(R.string.verticode_error));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Exception e, String requestTag) {
						CommonUtil.showCustomToast(
								MobileInputActivity.this,
								getResources().getString(
										R.string.check_code_wrong));
						// Resets the code button so the user can ask again.
						btnSecurityCode.backInital();
						loading.dismiss();
					}
				})
				.create()
				.excute(
						HttpManagerUtil
								.createService(MineService.class)
								.getVerificationCode(
										HttpUtil.getRequestBody(
												object)));
	}

	/**
	 * Back and successful binding both return BIND_MOBILE, so the caller cannot tell them apart by
	 * result code.
	 */
	public void setBindingResult() {
		setResult(ActivityRequestCode.BIND_MOBILE);
		finish();
	}

	@Override
	public void onCheckedChanged (CompoundButton v, boolean checked) {
		switch (v.getId()) {
		case R.id.btn_switchpwd:
			// Switches between visible and hidden password input types.
			if (checked) {
				// 如果选中，显示密码
				passwordText
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Editable etext = passwordText
						.getText();
				// Moves the cursor back to the end of the text after the input type change.
				Selection.setSelection(etext,
						etext.length());
			} else {
				// 否则隐藏密码
				passwordText
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				Editable etext = passwordText
						.getText();
				Selection.setSelection(etext,
						etext.length());
			}
			break;
		// Checking or unchecking the agreement rechecks submit.
		case R.id.chk_agreement:
			adjustSubmitType();
			break;
		default:
			break;
		}
	}

	/**
	 * Enables submit only if the agreement is checked, userMobile is set, a code is entered and
	 * the password is 6 to 20 characters long. Example: with the box checked, userMobile set and
	 * code "1234", password "abc12" (5 chars) keeps it disabled, while "abc123" (6) enables it;
	 * unchecking the box disables it again.
	 */
	private void adjustSubmitType() {
		String checkcode = checkText.getText().toString();
		String password = passwordText.getText().toString();
		boolean enabled = false;
		if (agreeCheckbox.isChecked()) {
			if (!userMobile.equals("") && !checkcode.isEmpty()
					&& password.length() >= 6 && password.length() <= 20) {
				enabled = true;
			}
		}
		submitBtn.setEnabled(enabled);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Routes the back key through the back button, so it also calls setBindingResult;
			// returning true consumes the event.
			findViewById(R.id.btn_back).performClick();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Umeng session tracking; onPause here pairs with onResume below.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onStop() {
		// Removes the callbacks that NetworkConnect holds for the verification-code and
		// mobile-binding URLs before the activity stops.
		NetworkConnect
				.GetInstance()
				.removeCallBack(
						URLUtil.getInstance().getVERIFICATION_CODE());
		NetworkConnect
				.GetInstance()
				.removeCallBack(
						URLUtil.getInstance().getMOBILE_BINDING());
		super.onStop();
	}
}
