/*
 * Drives a phone-number form whose mode comes from the integer "OP_TYPE" argument: register a new
 * account (1, the default), reset a password (2) or bind a phone number to a third-party login
 * (3). Tapping the code button posts the number to the SMS code endpoint and, on success, starts a
 * MessageVerify countdown. Its ticks and its end arrive through handler. The shared running flag
 * keeps the mobile text watcher from re-enabling the button mid-countdown. Tapping submit
 * validates the fields, builds a JSON string carrying the MD5 of the password, passes it through
 * CommonUtil.desEncodeBody, wraps it with a timestamp and posts it to the endpoint for the current
 * mode; a successful register or bind stores the token and user info, reports the login to the
 * host activity and finishes it.
 */
package cn.com.renrano.qiluyidian.login;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.HeartBeatControl;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.MineService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.IAlertDialogListener;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.utils.countdown.MessageVerify;
import cn.com.renrano.qiluyidian.view.LoadingDialog;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册，修改密码
 * 
 */
public class RegisterFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Countdown length in seconds; onViewCreated also multiplies it by 1000 to get the 120 000 ms
	 * window in which a saved countdown may be resumed.
	 */
	public final static int TIME_NUMBER = 120;
	
	private EditText moblieText;
	
	private TextView btnSecurityCode;
	
	private ProgressBar progressBar;
	
	private EditText checkText;
	
	private EditText passwordText;
	
	private CheckBox showPassword;
	
	private CheckBox agreeCheckbox;
	
	private Button submitBtn;
	
	private MyApplication app;
	
	private HeartBeatControl heartControl;
	
	/**
	 * Number sent in the register, reset and bind bodies; copied from the mobile field when submit
	 * is tapped and again when a code is sent successfully.
	 */
	private String userMobile="";
	
	/**
	 * Mode selector: 1 register, 2 reset password, 3 third-party bind; read once in onCreateView
	 * and used by reqCheckCode, setUI and register.
	 */
	private int op_type;

	private Button btnRegister;

	private LoadingDialog loadingDialog;
	
	private String imei_id;
	
	/**
	 * Progress dialog shown while a request is in flight and dismissed in each listener's onNext
	 * or onError.
	 */
	private LoadingDialog loading;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getArguments() must be non-null, so the fragment has to be created with a Bundle; a
		// missing "OP_TYPE" key falls back to registration (1).
		op_type = getArguments().getInt("OP_TYPE", 1);
		
		loading = new LoadingDialog(getActivity());
		
		app = (MyApplication) getActivity().getApplication();
		// Heartbeat controller; it is started only after a successful registration response.
		heartControl = HeartBeatControl.createHeartBeat(getActivity().getApplicationContext(), app);
		loadingDialog = new LoadingDialog(getActivity());
		
		// Device identifier placed in the registration body as imei_id.
		imei_id=CommonUtil.getImei(getActivity());
		
		return inflater.inflate(R.layout.fragment_register, null);
	}

	/**
	 * Countdown driver: init takes handler and a duration, start begins posting tick (what 1) and
	 * finish (what 2) messages to handler.
	 */
	MessageVerify verify;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		btnSecurityCode = (TextView) view.findViewById(R.id.btn_securitycode);
		btnSecurityCode.setOnClickListener(RegisterFragment.this);

		btnRegister=(Button)view.findViewById(R.id.btn_register);
		btnRegister.setOnClickListener(this);
		
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		
		moblieText = (EditText) view.findViewById(R.id.txt_username);
		// Focuses the number field and opens the keyboard as soon as the view exists.
		moblieText.requestFocus();
		CommonUtil.forceOpenSoftKeyboard(getActivity());
		
		checkText = (EditText) view.findViewById(R.id.txt_securitycode);
		
		passwordText = (EditText) view.findViewById(R.id.txt_password);
		showPassword = (CheckBox) view.findViewById(R.id.btn_switchpwd);
		showPassword.setOnCheckedChangeListener(RegisterFragment.this);

		submitBtn = (Button) view.findViewById(R.id.btn_register);
		submitBtn.setOnClickListener(RegisterFragment.this);

		// Only the mobile field gets watcher type 1, which toggles the code button; the type 0
		// watchers on the other two fields only call adjustSubmitType.
		checkText.addTextChangedListener(new RegisterTextWatcher(0));
		moblieText.addTextChangedListener(new RegisterTextWatcher(1));
		passwordText.addTextChangedListener(new RegisterTextWatcher(0));
		
		// Must run after btnRegister is looked up, because setUI changes its label.
		setUI(op_type);
		
		verify = new MessageVerify(app.getApplicationContext());
		
		// A saved remaining time and the moment it was saved; 0 is the default when nothing was
		// stored.
		Long time = SharePrefUtil.getLong(app.getApplicationContext(), "remainingtime", 0L);
		Long systemTime = SharePrefUtil.getLong(app.getApplicationContext(), "system_time", 0L);
		
		// resume a countdown that was still running when the screen was last left
		if(1 !=time && 0 != time && (System.currentTimeMillis() - systemTime) <=(TIME_NUMBER*1000)){
			// Whole seconds since the save, subtracted only when more than 3 and less than the
			// stored remainder: stored 90, saved 30 s ago → 30 > 3 and 30 < 90 → resume at 60;
			// saved 2 s ago → 90 is used unchanged.
			long diffTime = (System.currentTimeMillis() - systemTime)/1000;
			if(diffTime >3 && diffTime<time){
				time = time - diffTime ;
			}
			verify.init(handler,time);
			verify.start();
			// Marks the countdown active so the mobile watcher leaves the button disabled,
			// matching what resetVerify does.
			running=true;
			btnSecurityCode.setBackgroundColor(Color.parseColor("#98a1ab"));
			btnSecurityCode.setEnabled(false);
		}else{
			// Nothing to resume: verify is prepared with the full 120 but not started until a code
			// has been sent.
			verify.init(handler, TIME_NUMBER);
		}
	}

	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_register:
			// register() puts userMobile, not the field, into the body, so the field's value is
			// captured at tap time.
			userMobile = moblieText.getText().toString();
			register();
			break;
		case R.id.btn_securitycode:
			String mobile = moblieText.getText().toString();
			// An empty number shakes the field; a non-empty number that fails mobilePatten falls
			// through without any request.
			if (CommonUtil.isEmpty(mobile)) {
				CommonUtil.startShakeAnim(getActivity(), moblieText);
				break;
			}
			if (CommonUtil.mobilePatten(mobile)) {
				// A result of 0 is treated as offline, so a toast replaces the request.
				if (CommonUtil.isNetworkAvailable(getActivity()) == 0) {
					ToastTool.showToast(getString(R.string.network_fail_info));
				} else {
					// The label is cleared while the progress bar spins; onNext and onError both
					// restore it.
					btnSecurityCode.setText("");
					progressBar.setVisibility(View.VISIBLE);
					reqCheckCode();
				}
			}
			break;
		default:
			break;
		}

	}
	
	
	/**
	 * Restarts the countdown from the full 120 seconds and locks the button; called once a code
	 * has been sent.
	 */
	private void resetVerify(){
		verify.init(handler, TIME_NUMBER);
		verify.start();
		running = true;
		btnSecurityCode.setBackgroundColor(Color.parseColor("#98a1ab"));
		btnSecurityCode.setEnabled(false);
	}
	
	/**
	 * True while a countdown runs: set when one starts, cleared by the finish message or a failed
	 * code request, and read by the mobile watcher.
	 */
	boolean running = false;
	
	private void reqCheckCode() {
		if(!loading.isShowing()){
			loading.show();
		}
		
		JSONObject object=new JSONObject();
		try {
			object.put("tel", moblieText.getText().toString());
			// typeid "1" is sent for register and bind; reset password (2) sends only the number.
			if(op_type == 3 || op_type == 1){
				object.put("typeid", "1");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		new HttpManagerUtil.Builder((RxAppCompatActivity) getActivity())
		.setUrl("getVertifyCodeSms.do")
    	.setOnNextListener(new HttpOnNextListener() {
			
			@Override
			public void onNext(JSONObject response, String url) {
				loading.dismiss();
				progressBar.setVisibility(View.GONE);
				// Views are touched only while the fragment is attached; loading and the progress
				// bar are handled before the check.
				if (isAdded()){
					btnSecurityCode.setText(getString(R.string.get_security_code));
					try {
						int rc = response.getInt("rc");
						String des = response.getString("des");
						// rc 0: the code was sent, so start the countdown and remember the number
						// it went to.
						if(rc==0){
							CommonUtil.showCustomToast(getActivity(), getString(R.string.verticode_success));
							running=true;
							resetVerify();
							btnSecurityCode.setBackgroundColor(Color.parseColor("#98a1ab"));
							btnSecurityCode.setEnabled(false);
							
							userMobile = moblieText.getText().toString();
						}else if(rc == 416){
							switch (op_type) {
								case 1: 
									CommonUtil.showCustomToast(getActivity(), "该手机号已经注册过!");
									break;
									
								case 3: 
									CommonUtil.showAlertDialogSingle(getActivity(),"该手机号已绑定三方账号，可使用手机号直接登录齐鲁壹点", new IAlertDialogListener() {
										@Override
										public void onSubmit() {		
											((LoginActivity)getActivity()).setTitleAndStartFragment(0);
										}
										@Override
										public void onCancel() {
										}
									});
									break;
								default:
									break;
								}
							}
							else{
								CommonUtil.showCustomToast(des);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				
			}

			@Override
			public void onError(Exception e, String des) {
				// The toast needs a live, non-finishing activity; the resets after it run either
				// way so the button label returns.
				if (!(null == RegisterFragment.this.getActivity())&&!(RegisterFragment.this.getActivity().isFinishing())) {
					Toast.makeText(RegisterFragment.this.getActivity().getApplicationContext(), "验证码请求失败，请重试！",
							Toast.LENGTH_SHORT).show();
				}
				running=false;
				progressBar.setVisibility(View.GONE);
				btnSecurityCode.setText(R.string.get_security_code);
				loading.dismiss();
			}
		}).create().excute(
    			HttpManagerUtil.createService(MineService.class).getVerificationCode(
            			HttpUtil.getRequestBody(object)));
	}
	
	/**
	 * Sets the submit label per mode; bind also shows a one-button prompt whose callbacks do
	 * nothing, and registration keeps the layout's label.
	 */
	private void setUI(int op_type) {

		switch (op_type) {
		case 2:
			btnRegister.setText(R.string.submmit);
			break;
		
		case 3:
			btnRegister.setText(R.string.bind);
			CommonUtil.showAlertDialogSingle(getActivity(),"为了保证您的账号安全，请先绑定手机号", new IAlertDialogListener() {
				@Override
				public void onSubmit() {		
				}
				@Override
				public void onCancel() {
				}
			});
			break;

		default:
			break;
		}
	}

	/**
	 * Checks mobile, then code, then password; the first empty field shakes, takes focus and stops
	 * the submit, and a password shorter than 6 characters is rejected with a toast.
	 */
	private void register() {
		String username = moblieText.getText().toString();
		if (CommonUtil.isEmpty(username)) {
			CommonUtil.startShakeAnim(getActivity(), moblieText);
			moblieText.requestFocus();
			return;
		}
		String security = checkText.getText().toString();
		if (CommonUtil.isEmpty(security)) {
			CommonUtil.startShakeAnim(getActivity(), checkText);
			checkText.requestFocus();
			return;
		}
		String password = passwordText.getText().toString();
		if (CommonUtil.isEmpty(password)) {
			CommonUtil.startShakeAnim(getActivity(), passwordText);
			passwordText.requestFocus();
			return;
		}
		
		
		if(password.length()<6){
			CommonUtil.showCustomToast(getActivity(), getResources().getString(R.string.less_newpwd_tips));
			passwordText.requestFocus();
			return;
		}

		if (loading!=null&&!loading.isShowing()) {
			loading.show();
		}

		if (op_type == 1) { // 注册
			
			// JSONObject.quote adds the surrounding quotes and escapes, so the vertifycode
			// placeholder has none; mobile, imei_id and the password MD5 sit inside literal
			// quotes, and devicetype is always 1.
			String regObject = String.format("{\"mobile\":\"%1$s\",\"password\":\"%2$s\",\"devicetype\":\"%3$s\",\"vertifycode\":%4$s,\"imei_id\":\"%5$s\"}",
					userMobile,CommonUtil.md5(password),1,JSONObject.quote(security),imei_id);
			String body = "";
			try {
				// An exception here is only logged, and the request is still sent with body left
				// as initialised.
				body = CommonUtil.desEncodeBody(regObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Final copy because the success listener saves this encoded body as user_login_info.
			final String finalBody = body;
			
			JSONObject object=new JSONObject();
			try {
				// Encoded body plus a timestamp string; all three modes send this same wrapper
				// shape.
				object.put("timestamp", String.valueOf(CommonUtil.getTimestamp()));
				object.put("body", finalBody);
			} catch (JSONException e1) {
			
				e1.printStackTrace();
			}

			
			new HttpManagerUtil.Builder((RxAppCompatActivity) getActivity())
			.setUrl("user_regist.do")
	    	.setOnNextListener(new HttpOnNextListener() {
				@Override
				public void onNext(JSONObject response, String url) {
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}
					Logger.d("注册界面："+response.toString());
					try {
						int rc = response.getInt("rc");
						// Success saves login type 0, the encoded body, the token and user info,
						// then starts the heartbeat; the activity is finished only when Credits
						// parses to non-null.
						if (rc == 0) {
							SharePrefUtil.saveInt(getActivity(), "user_login_type", 0);
							SharePrefUtil.saveString(getActivity(), "user_login_info", finalBody);
							
							UserInfo info=UserInfo.parse(response);
							SharePrefUtil.saveString(getActivity(), "TOKEN", info.getToken());
							app.setUserInfo(info);
							
							Logger.d("注册界面存入Token"+info.getToken());
							
							heartControl.startHeartBeat();
							
							Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Credits.class);
							if(c !=null) {
								CommonUtil.creditShowInfoCenter(getActivity(), c.getCredits(), null);
								setLoginResult();
				            	getActivity().finish();
							}
							
						} else if (rc == 1) {
							// 指定用户已存在
							moblieText.setFocusable(true);
							moblieText.setFocusableInTouchMode(true);
							moblieText.requestFocus();
							moblieText.findFocus();
							
							jumpToLogin();
							
						} else if (rc == 301){
							checkText.setFocusable(true);
							checkText.setFocusableInTouchMode(true);
							checkText.requestFocus();
							checkText.findFocus();
							Toast.makeText(getActivity(), getString(R.string.vertify_code_error), Toast.LENGTH_LONG).show();	
						}else if(rc == 418){
							Toast.makeText(getActivity(), getString(R.string.user_more_error), Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(getActivity(), response.getString("des"), Toast.LENGTH_SHORT).show();	
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onError(Exception e, String des) {
					if (isAdded()) {
						CommonUtil.showCustomToast(getActivity(), getResources().getString(R.string.register_wrong));
					}
					loading.dismiss();
				}
			}).create().excute(
	    			HttpManagerUtil.createService(MineService.class).getUserRegister(
	            			HttpUtil.getRequestBody(object)));
		
			
		} else if (op_type == 2) {// 找回密码
			// Reset body: same quoting as registration, with only mobile, password MD5 and code.
			String forgetStr=String.format("{\"mobile\":\"%1$s\",\"password\":\"%2$s\",\"vertifycode\":%3$s}",userMobile,CommonUtil.md5(password),JSONObject.quote(security));
			String body = "";
			try {
				body = CommonUtil.desEncodeBody(forgetStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			JSONObject object=new JSONObject();
			try {
				object.put("timestamp", String.valueOf(CommonUtil.getTimestamp()));
				object.put("body", body);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			new HttpManagerUtil.Builder((RxAppCompatActivity) getActivity())
			.setUrl("user_restpwd.do")
	    	.setOnNextListener(new HttpOnNextListener() {
				@Override
				public void onNext(JSONObject response, String url) {
					loading.dismiss();
					try {
						int rc = response.getInt("rc");
						// Success toasts a re-login message and switches to login fragment 0; the
						// host must be a LoginActivity.
						if (rc == 0) { //跳转登陆界面
							LoginActivity act=(LoginActivity)getActivity();
							Toast.makeText(act, getString(R.string.again_login), Toast.LENGTH_SHORT).show();
							act.setTitleAndStartFragment(0);	
						} else if (rc == 1) {
							moblieText.setFocusable(true);
							moblieText.setFocusableInTouchMode(true);
							moblieText.requestFocus();
							moblieText.findFocus();
							CommonUtil.showCustomToast(getActivity(), getString(R.string.mobile_aready));
						} else {
							CommonUtil.showCustomToast(getActivity(), response.getString("des"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onError(Exception e, String des) {
					if (isAdded()) {
						CommonUtil.showCustomToast(getActivity(),getResources().getString(R.string.reset_password_wrong));
					}
					loading.dismiss();
				}
			}).create().excute(
	    			HttpManagerUtil.createService(MineService.class).getUserForgetPWD(
	            			HttpUtil.getRequestBody(object)));
			
		} else if (op_type == 3) // 三方绑定手机号
		{
			
			// Third-party identity comes from LoginFragment's static uid, nickname, type and
			// headimg; nickname and code go through JSONObject.quote, the other values sit inside
			// literal quotes, and the client id is appended.
			String forgetStr = String.format("{\"mobile\":\"%1$s\",\"password\":\"%2$s\",\"thirdnum\":\"%3$s\",\"nickname\":%4$s,\"thirdtype\":\"%5$s\",\"headimg\":\"%6$s\",\"vertifycode\":%7$s,\"client_id\":\"%8$s\"}",
					userMobile, CommonUtil.md5(password), LoginFragment.uid,JSONObject.quote(LoginFragment.nickname), LoginFragment.type, LoginFragment.headimg,JSONObject.quote(security),CommonUtil.getClientId(getActivity())); 
			int timestamp = CommonUtil.getTimestamp();
			
			String body = "";
			try {
				body = CommonUtil.desEncodeBody(forgetStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			JSONObject object=new JSONObject();
			try {
				object.put("timestamp", String.valueOf(timestamp));
				object.put("body", body);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new HttpManagerUtil.Builder((RxAppCompatActivity) getActivity()).setUrl("thirdbindmobile.do")
	    	.setOnNextListener(new HttpOnNextListener() {
		
				@Override
				public void onNext(JSONObject response, String url) {
					loading.dismiss();
					try {
						int rc = response.getInt("rc");
						// Saves token and user info as registration does, but stores no login type
						// or body and starts no heartbeat.
						if(rc==0){
							UserInfo info=UserInfo.parse(response);
							SharePrefUtil.saveString(getActivity(), "TOKEN", info.getToken());
							app.setUserInfo(info);
							
							Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Credits.class);
							if(c !=null) {
								CommonUtil.creditShowInfo(getActivity(), c.getCredits(), "登录成功");
								setLoginResult();
								getActivity().finish();
							}
							
						}else if(rc== 400){
							CommonUtil.showCustomToast(getActivity(), getString(R.string.wrong_400));
						}else if(rc == 402){
							CommonUtil.showAlertDialogSingle(getActivity(), "该手机号已绑定三方账号，可使用手机号直接登录齐鲁壹点", new IAlertDialogListener() {
								@Override
								public void onSubmit() {		
									getActivity().finish();
								}
								@Override
								public void onCancel() {
								}
							});
						}else if(rc == 403){
							CommonUtil.showCustomToast(getActivity(), getString(R.string.wrong_403));
						}
								
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onError(Exception e, String des) {
					
					if (isAdded()) {
						CommonUtil.showCustomToast(getActivity(), getResources().getString(R.string.bind_mobile_wrong));
					}
					loading.dismiss();
					
				}
			}).create().excute(
	    			HttpManagerUtil.createService(MineService.class).getThirdBindMobile(
	            			HttpUtil.getRequestBody(object)));
		}
		// Shows the dialog after the request is queued, whatever op_type is.
		if (!loading.isShowing()) {
			loading.show();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.btn_switchpwd:
			if (isChecked) {
				// 显示密码
				passwordText.setInputType(145);
				Editable etable = passwordText.getText();
				Selection.setSelection(etable, etable.length());
			} else {
				// 隐藏密码
				passwordText.setInputType(129);
				Editable etable = passwordText.getText();
				Selection.setSelection(etable, etable.length());
			}
			break;
		case R.id.chk_agreement:
			adjustSubmitType();
			break;
		default:
			break;
		}

	}

	/**
	 * type picks the behaviour: 1 for the mobile field, 0 for the code and password fields.
	 */
	class RegisterTextWatcher implements TextWatcher {
		private int type;

		public RegisterTextWatcher(int type) {
			this.type = type;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (type == 1) {
				String mobile = moblieText.getText().toString();
				
				// During a countdown the button stays disabled whatever is typed; otherwise it is
				// enabled only for a number matching mobilePatten.
				if(!running){
					if (CommonUtil.mobilePatten(mobile)) {
						btnSecurityCode.setEnabled(true);
					} else {
						btnSecurityCode.setEnabled(false);
					}
				}
			}
			adjustSubmitType();
		}

	}

	/**
	 * Handler(Callback) binds to the looper of the thread constructing the fragment; MessageVerify
	 * messages are handled here.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@SuppressLint("NewApi")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj must be a String of milliseconds: "45000" → 45 in the countdown text.
			case 1:
				if (isAdded())
					btnSecurityCode.setText(
							getString(R.string.countdown_security_code1, Long.valueOf((String) msg.obj) / 1000)
							);
				break;
			// Countdown finished: clear running and restore the enabled background, state and
			// label.
			case 2:
				if (isAdded()) {
					running=false;
					btnSecurityCode.setBackgroundColor(Color.parseColor("#fe6d34"));
					btnSecurityCode.setEnabled(true);
					btnSecurityCode.setText(R.string.get_security_code);
				}
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});
	
	/**
	 * Posts "registerSuccess" on the default EventBus, hands result code 1 with isLogin=true to
	 * the host and finishes it.
	 */
	public void setLoginResult(){
		EventBus.getDefault().post("registerSuccess");
		Intent intent = new Intent();
		intent.putExtra("isLogin", true);
		getActivity().setResult(1, intent);
		getActivity().finish();
	}
	
	/**
	 * Same isLogin extra but with the BIND_MOBILE result code, and the activity is not finished
	 * here.
	 */
	public void setBindingResult(){
		Intent intent = new Intent();
		intent.putExtra("isLogin", true);
		getActivity().setResult(ActivityRequestCode.BIND_MOBILE, intent);
	}

	/**
	 * Submit is enabled on every text change; emptiness and length are checked only in register().
	 */
	private void adjustSubmitType() {
		
		submitBtn.setEnabled(true);
	}

	/**
	 * Used for rc 1 on registration: confirm switches the host LoginActivity to fragment 0, cancel
	 * leaves the form as is.
	 */
	private void jumpToLogin() {
		
		CommonUtil.showAlertDialog(getActivity(),getString(R.string.mobile_aready), new IAlertDialogListener() {

			@Override
			public void onSubmit() {
				((LoginActivity) getActivity()).setTitleAndStartFragment(0);
			}

			@Override
			public void onCancel() {

			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng page timing under "MainScreen"; onPause ends the same page name, so the two calls
		// must stay paired.
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
	

	@Override
	public void onStop() {	
		// Drops the callbacks NetworkConnect holds for the reset, register and verification-code
		// URLs before the fragment stops.
		NetworkConnect.GetInstance().removeCallBack(URLUtil.getInstance().getUSER_FORGETPWD());
		NetworkConnect.GetInstance().removeCallBack(URLUtil.getInstance().getUSER_REGISTER());
		NetworkConnect.GetInstance().removeCallBack(URLUtil.getInstance().getVERIFICATION_CODE());
		
		super.onStop();
	}
	
}
