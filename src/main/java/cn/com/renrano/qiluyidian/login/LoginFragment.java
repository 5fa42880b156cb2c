/*
 * Login screen fragment offering phone-number and password login, plus third-party login through
 * the Umeng social SDK for QQ, Weibo (SINA) and WeChat. Phone login checks the two fields, builds
 * a LoginMessageObject, encodes its string with CommonUtil.desEncodeBody and posts it with a
 * timestamp. Third-party login runs OAuth, fetches the platform profile into the static fields,
 * then posts to a separate endpoint. On rc 0 both paths save the login type, encoded body, token
 * and mobile to shared preferences, cache the UserInfo on the application, start the heartbeat,
 * set the activity result and finish the host. The host must be both a LoginActivity and an
 * RxAppCompatActivity, since getActivity() is cast to each.
 */
package cn.com.renrano.qiluyidian.login;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cn.com.renrano.qiluyidian.HeartBeatControl;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.control.UserSubscribeManager;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.MineService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.LoginListenManager;
import cn.com.renrano.qiluyidian.obj.LoginMessageObject;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.ui.mine.RegisterAndLogin.RegisterActivity;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.StateObserver;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.LoadingDialog;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * fromSubscribe is set only through the second constructor, so a fragment rebuilt through the
 * empty constructor has it false.
 */
@SuppressLint("ValidFragment")
public class LoginFragment extends Fragment implements View.OnClickListener {
	private HeartBeatControl heartControl;
	private LoadingDialog loadingDialog;
	private EditText userText;       //用户名
	private EditText passwordText;   //密码镶嵌框
	private Button login;
	private MyApplication app;
	private View part1;
	private View view_login_header;
	private int part1Height;
	private View view2;
	/**
	 * Chooses which result code and which refresh calls setLoginResult uses after a successful
	 * login.
	 */
	private boolean fromSubscribe=false;
	
	/**
	 * Filled by umInfoListener from the platform profile and read when building the third-party
	 * request; being static, they keep the last values across fragment instances.
	 */
	public static String uid="";
	public static String nickname="";
	public static String headimg="";
	/**
	 * Platform code sent to the server: umInfoListener sets "1" for WeChat, "2" for QQ and "3" for
	 * Weibo.
	 */
	public static String type="0";
	

    public LoginFragment(){
    	
    }
    public LoginFragment(boolean fromSubscribe){
    	this.fromSubscribe=fromSubscribe;
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		loadingDialog=new LoadingDialog(getActivity());
		app = (MyApplication) getActivity().getApplication();
		// The heartbeat is created here but started only after a successful login reply.
		heartControl = HeartBeatControl.createHeartBeat(getActivity().getApplicationContext(), app);
		// Must be assigned before any click or activity result, since onClick, both auth listeners
		// and onActivityResult use it.
		mShareAPI = UMShareAPI.get(getActivity());
		return inflater.inflate(R.layout.fragment_login, null);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		login=(Button)view.findViewById(R.id.btn_login);
		
		//返回按钮
		view.findViewById(R.id.btn_back_login).setOnClickListener(this);
		//注册按钮
		view.findViewById(R.id.btn_right).setOnClickListener(this);
		//登陆按钮
		view.findViewById(R.id.btn_login).setOnClickListener(this);
		//忘记密码
		view.findViewById(R.id.btn_forgetpwd).setOnClickListener(this);
		//用户协议
		view.findViewById(R.id.btn_useragreement).setOnClickListener(this);
		//微信登录
		view.findViewById(R.id.btn_weixin).setOnClickListener(this);
		
		view.findViewById(R.id.btn_qq).setOnClickListener(this);
		view.findViewById(R.id.btn_weibo).setOnClickListener(this);
		view2=view.findViewById(R.id.view2);
		ViewGroup.LayoutParams layoutParams= view2.getLayoutParams();
		// Example: if getScreen(...)[0] is 1920 and dip2px gives 312, view2 becomes 1920/4 - 312 =
		// 168 px tall.
		layoutParams.height=CommonUtil.getScreen(getActivity())[0]/4-CommonUtil.dip2px(getActivity(), 104.0F);
		view2.setLayoutParams(layoutParams);
		part1=view.findViewById(R.id.part1);
		ViewGroup.LayoutParams p2= part1.getLayoutParams();
		// part1 grows by the same amount as view2; this relies on part1 having a fixed pixel
		// height in the layout, not a match or wrap constant.
		p2.height=p2.height+layoutParams.height;
		part1.setLayoutParams(p2);
		
		view_login_header=view.findViewById(R.id.view_login_header);
		ViewGroup.LayoutParams layoutParams_header= view_login_header.getLayoutParams();
		// The header stays 22 dp shorter than the enlarged part1, so it follows the screen-based
		// growth.
		layoutParams_header.height=p2.height-CommonUtil.dip2px(getActivity(), 22.0F);
		view_login_header.setLayoutParams(layoutParams_header);
		
		passwordText = (EditText) view.findViewById(R.id.txt_password);
		// Tapping the password field makes it focusable again.
		passwordText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				passwordText.setFocusable(true);
			}
		});
		userText = (EditText) view.findViewById(R.id.txt_username);
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_forgetpwd:
			((LoginActivity)getActivity()).setTitleAndStartFragment(2);
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.btn_back_login:
			// Backing out sends result code 1 with isLogin and restart both false, so the caller
			// sees that no login happened.
			LoginListenManager.changeItemState2();
    		Intent intent_result = new Intent();
    		intent_result.putExtra("isLogin", false);
    		intent_result.putExtra("restart", false);
			((LoginActivity)getActivity()).setResultActivity(1,intent_result);

			break;
		case R.id.btn_right:
			Intent intent = new Intent(getActivity(), RegisterActivity.class);
			// The register result comes back through onActivityResult, which only forwards it to
			// the Umeng API.
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_weibo:
			// Weibo goes straight to OAuth; only QQ and WeChat first check that the client app is
			// installed.
			loginByThrid(SHARE_MEDIA.SINA);
			break;
		case R.id.btn_qq:
			// Any Error thrown by the install check is swallowed, so the tap then does nothing.
			try {
				if (mShareAPI.isInstall(getActivity(), SHARE_MEDIA.QQ)){
					loginByThrid(SHARE_MEDIA.QQ);
				}else {
					ToastTool.showToast("你还没有安装QQ客户端");
				}
			}catch (Error e){

			};
			break;
		case R.id.btn_weixin:
			try {
				if (mShareAPI.isInstall(getActivity(), SHARE_MEDIA.WEIXIN)){
					loginByThrid(SHARE_MEDIA.WEIXIN);
				}else {
					ToastTool.showToast("你还没有安装微信客户端");
				}
			}catch (Error e){

			}
			
			break;
		case R.id.btn_useragreement:
			Intent intent2=new Intent();
			intent2.setClass(getActivity(), UserAgreementActivity.class);
			startActivity(intent2);
			
			break;
		default:
			break;
		}
	}
	/**
	 * 登陆
	 */
	private void login() {
		// Checks run in order and stop at the first failure: empty username shakes and focuses it,
		// a number rejected by judgePhoneNums only focuses it, and an empty password shakes and
		// focuses that field.
		String username = userText.getText().toString();
		if (CommonUtil.isEmpty(username)) {
			CommonUtil.startShakeAnim(getActivity(), userText);
			userText.requestFocus();
			return;
		} else {// 检查号码正确性
			if (!CommonUtil.judgePhoneNums(getActivity(), username)) {
				userText.requestFocus();
				return;
			}
		}
		String password = passwordText.getText().toString();
		if (CommonUtil.isEmpty(password)) {
			CommonUtil.startShakeAnim(getActivity(), passwordText);
			passwordText.requestFocus();
			return;
		}
		// The client id goes into the request along with the credentials.
		String clientId = CommonUtil.getClientId(getActivity());
		Logger.e("clientId---" + clientId);
		LoginMessageObject mes = new LoginMessageObject(username, password, clientId);
		sendLogin(mes);
	}
	/**
	 * Step one of third-party login: on OAuth success it requests the user profile, handled by
	 * umInfoListener. Errors and cancels are ignored, and no loading dialog has been shown yet.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        	mShareAPI.getPlatformInfo(getActivity(), platform, umInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };
    private void loginByThrid(SHARE_MEDIA platform){
    	mShareAPI.doOauthVerify(getActivity(), platform, umAuthListener);
    }
    private UMAuthListener umInfoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> info) {
        	// Step two: each platform names its user id key differently, with "openid" for QQ and
        	// WeChat and "id" for Weibo. Nickname and avatar use the same keys on all three.
        	Logger.d("info -- "+info);
        	if(info!=null){
        		if (platform == SHARE_MEDIA.QQ) {
        			type="2";
        			uid=info.get("openid").toString();
        			nickname=info.get("screen_name").toString();
        			headimg=info.get("profile_image_url").toString();
				}else if(platform == SHARE_MEDIA.SINA){
					type="3";
					uid=info.get("id").toString();
        			nickname=info.get("screen_name").toString();
        			headimg=info.get("profile_image_url").toString();
				}else if(platform == SHARE_MEDIA.WEIXIN){
					type="1";
					uid=info.get("openid").toString();
        			nickname=info.get("screen_name").toString();
        			headimg=info.get("profile_image_url").toString();
				}
				// Only uid, type and client id go into the request; nickname and headimg stay in
				// the static fields.
				LoginMessageObject mes = new LoginMessageObject(type, "2", uid, CommonUtil.getClientId(getActivity()));
				sendThridLogin(mes);
        	}
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    /**
     * Package-private, assigned in onCreateView.
     */
    UMShareAPI mShareAPI ;
	/**
	 * 发送登陆请求到服务器
	 * @param mes 服务器消息参数
	 */
	private void sendLogin(LoginMessageObject mes) {
		// If encoding throws, body keeps the unencoded string, and that string is both sent and
		// saved.
		String body = mes.toDesString();
		int timestamp = CommonUtil.getTimestamp();
		try {
			body = CommonUtil.desEncodeBody(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONObject data = new JSONObject();
		try {
			data.put("timestamp", String.valueOf(timestamp));
			data.put("body", body);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The anonymous listener needs an effectively final copy; it is the encoded body stored as
		// user_login_info.
		final String finalBody = body;
		new HttpManagerUtil.Builder((RxAppCompatActivity) getActivity())
				.setUrl("commonuserlogin.do").setOnNextListener(new HttpOnNextListener() {
			@Override
			public void onNext(JSONObject response, String url) {
				Logger.i(""+response);
				// The dialog is shown right after the request is issued, so each reply path
				// dismisses it.
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				try {
					// rc 0 is success. 407 and 406 show a message and move focus to the password
					// or username field. 405, 400 and 408 only show their message; any other rc
					// only dismisses the dialog.
					int stateType = response.getInt("rc");
					// 判断返回码
					if (stateType == 0) {
						// 保存登陆信息
						SharePrefUtil.saveInt(getActivity(), "user_login_type", 0);
						SharePrefUtil.saveString(getActivity(), "user_login_info", finalBody);
						UserInfo info = UserInfo.parse(response);
						SharePrefUtil.saveString(getActivity(), "TOKEN", info.getToken());
						SharePrefUtil.saveString(getActivity(), "mobile", info.getMobile());
						// 将数据保存至application缓存
						app.setUserInfo(info);
						
						// Started after app.setUserInfo, so the application already holds the
						// logged-in user.
						heartControl.startHeartBeat();
						// 登陆成功，继续显示之前界面
						if (isAdded()) {
							ToastTool.showToast(getString(R.string.login_success));
						}
						// Runs before finish() because setLoginResult sets no result once the
						// activity is finishing.
						setLoginResult();
						if(getActivity()!=null){
							getActivity().finish();
						}
					}else if (stateType == 407) {
						if (isAdded()) {
							ToastTool.showToast(getString(R.string.password_wrong));
						}
						// The field is made focusable in touch mode between the two focus
						// requests, so the second request can succeed.
						passwordText.requestFocus();
						passwordText.setFocusableInTouchMode(true);
						passwordText.requestFocus();
						passwordText.findFocus();
					}else if (stateType == 406) {
						if (isAdded()) {
							ToastTool.showToast(getString(R.string.mobile_wrong));
						}
						userText.requestFocus();
						userText.setFocusableInTouchMode(true);
						userText.requestFocus();
						userText.findFocus();
					}else if (stateType == 405) {
						if (isAdded()) {
							ToastTool.showToast(getString(R.string.wrong_405));
						}
					}else if (stateType == 400) {
						if (isAdded()) {
							ToastTool.showToast(getString(R.string.wrong_400));
						}
					}else if (stateType == 408) {
						if (isAdded()) {
							ToastTool.showToast(getString(R.string.wrong_408));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Exception e1, String url) {
				// The dialog is dismissed here without checking that it is showing.
				loadingDialog.dismiss();
				if (isAdded()) {
					ToastTool.showToast(getString(R.string.volley_error));
				}
			}
		}).create().excute(HttpManagerUtil.createService(MineService.class).getUserLogin(HttpUtil.getRequestBody(data)));
		// Shown after the request is handed to excute; onNext and onError close it.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the Umeng SDK can finish OAuth flows that returned through this
        // fragment.
        mShareAPI.onActivityResult(requestCode, resultCode, data) ;
	}
	/**
	 * 发送第三方登陆请求到服务器
	 * @param mes 服务器消息参数
	 */
	private void sendThridLogin(LoginMessageObject mes) {
		// Same encode, timestamp and post sequence as sendLogin, with the third-party string and
		// the thirduserlogin.do endpoint.
		String body = mes.toDesThirdString();
		int timestamp = CommonUtil.getTimestamp();
		try {
			body = CommonUtil.desEncodeBody(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONObject data = new JSONObject();
		try {
			data.put("timestamp", String.valueOf(timestamp));
			data.put("body", body);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		final String finalBody = body;
		new HttpManagerUtil.Builder((RxAppCompatActivity) getActivity())
				.setUrl("thirduserlogin.do").setOnNextListener(new HttpOnNextListener() {
			@Override
			public void onNext(JSONObject response, String url) {

				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				try {
					int stateType = response.getInt("rc");
					// 判断返回码
					if (stateType == 0) {
						// 保存登陆信息
						SharePrefUtil.saveInt(getActivity(), "user_login_type", 1);
						SharePrefUtil.saveString(getActivity(), "user_login_info", finalBody);
						UserInfo info = UserInfo.parse(response);
						SharePrefUtil.saveString(getActivity(), "TOKEN", info.getToken());
						SharePrefUtil.saveString(getActivity(), "mobile", info.getMobile());
						// 将数据保存至application缓存
						app.setUserInfo(info);
						heartControl.startHeartBeat();
						// 登陆成功，继续显示之前界面
						if (isAdded()) {
							ToastTool.showToast(getString(R.string.login_success));
						}
						setLoginResult();
						if(getActivity()!=null){
							getActivity().finish();
						}
					}else if (stateType == 405) {
						if (isAdded()) {
							ToastTool.showToast(getString(R.string.wrong_405));
						}
					}else if (stateType == 400) {
						if (isAdded()) {
							ToastTool.showToast(getString(R.string.wrong_400));
						}
					}else if (stateType == 401) {
						LoginActivity loginActivity = (LoginActivity) getActivity();
						if (loginActivity!=null&&!loginActivity.isFinishing()){
							loginActivity.setTitleAndStartFragment(3);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Exception e, String url) {
				loadingDialog.dismiss();
				// Unlike sendLogin, this also checks getActivity before toasting.
				if(getActivity()!=null&&isAdded()){
					ToastTool.showToast(getString(R.string.volley_error));
				}
			}
		}).create().excute(HttpManagerUtil.createService(MineService.class).getThirdUserLogin(HttpUtil.getRequestBody(data)));
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}
	
	/**
	 * 登陆成功返回onActivityForResult
	 */
	public void setLoginResult(){
		// If the activity is gone or finishing, no result is set and no state is changed.
		// Otherwise changeSubscribeState runs once, or twice when fromSubscribe, and the result
		// code is ADD_SUBSCRIBE_LOGIN_IN or LOGIN_IN. Only the LOGIN_IN path reloads the main
		// channel and updates the item state.
		Intent intent = new Intent();
		intent.putExtra("isLogin", true);
		
		if(getActivity()!=null&&!getActivity().isFinishing()){
			
			UserSubscribeManager.changeSubscribeState();
			if(fromSubscribe){
				UserSubscribeManager.changeSubscribeState();
				getActivity().setResult(ActivityRequestCode.ADD_SUBSCRIBE_LOGIN_IN, intent);
			}else{
			getActivity().setResult(ActivityRequestCode.LOGIN_IN, intent);
			StateObserver.getInstance().setMainActivityReloadChannel();
			LoginListenManager.changeItemState();
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking start and end are paired between onResume and onPause under the same page
		// name.
		MobclickAgent.onPageStart("MainScreen"); //统计页面		
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
	
	/**
	 * Only delegates to the superclass.
	 */
	@Override
	public void onStop() {
		super.onStop();
	}
	
	

}
