/*
 * Second step of phone registration: it takes the phone number passed in the fragment arguments,
 * sends an SMS verification code or resumes a countdown saved in preferences, then submits an
 * encoded registration request with the code, password and optional invite code. A successful code
 * request starts the countdown through resetVerify. MessageVerify then posts messages to handler,
 * which updates the button text on each tick and re-enables the button when the countdown ends.
 * The running flag and the button's enabled state are shared by these paths. On a successful
 * registration the token and login info are saved, the heartbeat starts, and a result is returned
 * to the host activity.
 */
package cn.com.renrano.qiluyidian.ui.mine.RegisterAndLogin;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.RSA.Base64Utils;
import cn.com.renrano.qiluyidian.utils.RSA.RSAUtils;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.utils.countdown.MessageVerify;
import cn.com.renrano.qiluyidian.view.LoadingDialog;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment2 extends Fragment implements
        View.OnClickListener {
    private EditText txt_securitycode;
    private EditText txt_password;
    private EditText txt_invite_code;
    private CheckBox showPassword;
    private TextView btnSecurityCode;
    private ProgressBar progressBar;
    private LoadingDialog loading;
    private String phoneNum;
    private String imei_id;
    private HeartBeatControl heartControl;
    private MyApplication app;
    /**
     * Countdown helper created in onViewCreated before any request is made, so resetVerify can
     * restart it later.
     */
    MessageVerify verify;
    /**
     * True while a countdown is active. It is set by the resume path, by a successful code request
     * and by resetVerify, and cleared on request error and when the handler receives the finish
     * message.
     */
    boolean running = false;

    private int op_type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        CommonUtil.forceOpenSoftKeyboard(getActivity());
        // The host must supply arguments, since getArguments() is dereferenced directly. A missing
        // number falls back to "", and intData then skips the automatic code request.
        phoneNum = getArguments().getString("PHONE_NUMBER", "");
        imei_id = CommonUtil.getImei(getActivity());
        loading = new LoadingDialog(getActivity());
        app = (MyApplication) getActivity().getApplication();
        // Built here so register() can start the heartbeat as soon as registration succeeds.
        heartControl = HeartBeatControl.createHeartBeat(getActivity()
                .getApplicationContext(), app);
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        return inflater.inflate(R.layout.fragment_register_2, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 获取验证码
        txt_securitycode = (EditText) view.findViewById(R.id.txt_securitycode);
        // Focus starts on the code field, matching the soft keyboard forced open in onCreateView.
        txt_securitycode.requestFocus();
        txt_password = (EditText) view.findViewById(R.id.txt_password);
        txt_invite_code = (EditText) view.findViewById(R.id.txt_invite_code);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        btnSecurityCode = (TextView) view.findViewById(R.id.btn_securitycode);
        btnSecurityCode.setOnClickListener(this);
        btnSecurityCode.setEnabled(true);


        // 注册
        view.findViewById(R.id.btn_register).setOnClickListener(this);

        // 查看密码
        showPassword = (CheckBox) view.findViewById(R.id.btn_switchpwd);
        // Each branch switches the input type between visible and masked text, then moves the
        // caret back to the end of the typed password.
        showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    txt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                    Editable etable = txt_password.getText();
                    Selection.setSelection(etable, etable.length());
                } else {
                    txt_password.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                    Editable etable = txt_password.getText();
                    Selection.setSelection(etable, etable.length());
                }
            }
        });
        // Resumes an unfinished countdown from the values stored under "remainingtime" and
        // "system_time". Otherwise it prepares a 120-second countdown and asks for a new code.
        verify = new MessageVerify(app.getApplicationContext());
        Long time = SharePrefUtil.getLong(app.getApplicationContext(),
                "remainingtime", 0L);
        Long systemTime = SharePrefUtil.getLong(app.getApplicationContext(),
                "system_time", 0L);
        // 上次倒计时未结束时继续倒计时，否则直接请求验证码
        if (1 != time && 0 != time
                && System.currentTimeMillis() - systemTime <= 2 * 60 * 1000) {
            // Elapsed time in seconds. Example: 100 s saved 30 s ago gives 30, which is above 3
            // and below 100, so the countdown resumes at 70. With 3 s or less elapsed, the saved
            // value is used unchanged.
            long diffTime = (System.currentTimeMillis() - systemTime) / 1000;
            if (diffTime > 3 && diffTime < time) {
                time = time - diffTime;
            }
            verify.init(handler, time);
            verify.start();
            running = true;
            btnSecurityCode.setBackgroundColor(Color.parseColor("#98a1ab"));
            btnSecurityCode.setEnabled(false);
        } else {
            // The countdown is only initialised here, not started. It starts in resetVerify once
            // the server confirms the code was sent.
            verify.init(handler, 2 * 60);
            intData();
        }

    }

    private void intData() {
        // Requests a code automatically only when a phone number was passed in.
        if (!CommonUtil.isEmpty(phoneNum)) {
            reqCheckCode();
        }
    }

    /**
     * 请求验证码
     */
    private void reqCheckCode() {
        // Shows the dialog only if it is not already visible, so a repeat tap does not show it
        // twice.
        if (!loading.isShowing()) {
            loading.show();
        }

        // Request body: the plain number, type "1", and the number RSA-encrypted with the embedded
        // public key and Base64-encoded. If encryption throws, the trace is printed and the
        // request still goes out with the fields already put.
        JSONObject object = new JSONObject();
        try {
            object.put("tel", phoneNum);
            object.put("typeid", "1");
            object.put("encrypt_mobile",
                    Base64Utils.encode(RSAUtils.encryptByPublicKey(phoneNum.getBytes(),
                            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDWTUIhzG/i0nYN+jzcnysHIf699kg/CHl+I9g5sy3xlPq7ZiNDVYfbJMvVTVjNQi0+VACTpI273XCEsknpiCIJD9G/V7uE3g5A4S9K1Eh6/jCbv+5/S2vIJuhQvUP3JAyxGreTZ5Wzhc1CYbLKnd/Qpa5GNVBNPqNgWqaAxHJ0TQIDAQAB")));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The host activity must be an RxAppCompatActivity for this cast to succeed.
        new HttpManagerUtil.Builder((RxAppCompatActivity) getActivity())
                .setUrl("getVertifyCodeSms.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        // The dialog and spinner are cleared before the isAdded check, so they
                        // close even if the fragment has detached. getString needs an attached
                        // fragment, which is why the rest is guarded.
                        loading.dismiss();
                        progressBar.setVisibility(View.GONE);
                        if (isAdded()) {
                            btnSecurityCode.setText(getString(R.string.get_security_code));
                            try {
                                int rc = response.getInt("rc");
                                String des = response.getString("des");
                                // Only rc 0 starts the countdown and disables the button. Any
                                // other code shows the server's "des" text and leaves the button
                                // usable.
                                if (rc == 0) {
                                    CommonUtil.showCustomToast(getActivity(),
                                            getString(R.string.verticode_success));
                                    running = true;
                                    resetVerify();
                                    btnSecurityCode.setBackgroundColor(Color.parseColor("#98a1ab"));
                                    btnSecurityCode.setEnabled(false);
                                } else if (rc == 416) {
                                    CommonUtil.showCustomToast(des);
                                } else {
                                    CommonUtil.showCustomToast(des);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e, String url) {
                        // The toast is skipped when the activity is gone or finishing. The button
                        // label and spinner are restored either way, so the user can retry.
                        if (!(getActivity() == null || getActivity().isFinishing())) {
                            Toast.makeText(getActivity().getApplicationContext(), "验证码请求失败，请重试！", Toast.LENGTH_SHORT).show();
                        }
                        running = false;
                        progressBar.setVisibility(View.GONE);
                        btnSecurityCode.setText(R.string.get_security_code);
                        loading.dismiss();
                    }
                }).create().excute(HttpManagerUtil.createService(MineService.class)
                .getVerificationCode(HttpUtil.getRequestBody(object)));
    }


    /**
     * 注册用户账户
     */
    private void register() {
        // Checks run in order: code not empty, password not empty, password at least 6 characters,
        // invite code empty or at least 6 characters. Each failure returns before any request is
        // sent. For example, the password "abc12" has length 5, so it shows the tip and stops.
        String security = txt_securitycode.getText().toString();
        String regObject = null;// 注册信息
        if (CommonUtil.isEmpty(security)) {
            CommonUtil.startShakeAnim(getActivity(), txt_securitycode);
            txt_securitycode.requestFocus();
            return;
        }
        String password = txt_password.getText().toString();
        if (CommonUtil.isEmpty(password)) {
            CommonUtil.startShakeAnim(getActivity(), txt_password);
            txt_password.requestFocus();
            return;
        }
        if (password.length() < 6) {
            CommonUtil.showCustomToast(getActivity(), getResources().getString(R.string.less_newpwd_tips));
            txt_password.requestFocus();
            return;
        }
        String inviteCode = txt_invite_code.getText().toString();
        try {
            if (CommonUtil.isEmpty(inviteCode)) {
                // The JSON is built by hand. JSONObject.quote escapes the code and invite code and
                // adds their quotes. The password is sent as its MD5 and devicetype as 1.
                regObject = String
                        .format("{\"mobile\":\"%1$s\",\"password\":\"%2$s\",\"devicetype\":\"%3$s\",\"vertifycode\":%4$s,\"imei_id\":\"%5$s\"}",
                                phoneNum, CommonUtil.md5(password), 1, JSONObject.quote(security), imei_id);
            } else {
                // A non-empty invite code shorter than 6 characters is rejected before any request
                // is made.
                if (inviteCode.length() < 6) {
                    // 邀请码填写错误
                    loading.dismiss();
                    CommonUtil.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.invite_code_error));
                    return;
                }
                regObject = String
                        .format("{\"mobile\":\"%1$s\",\"password\":\"%2$s\",\"devicetype\":\"%3$s\",\"vertifycode\":%4$s,\"reg_code\":%5$s,\"imei_id\":\"%6$s\"}",
                                phoneNum, CommonUtil.md5(password), 1, JSONObject.quote(security), JSONObject.quote(inviteCode), imei_id);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The loading dialog appears only after every check has passed.
        if (loading != null && !loading.isShowing()) {
            loading.show();
        }
        String body = "";
        try {
            // If encoding throws, body stays "" and the request is still sent with an empty body.
            body = CommonUtil.desEncodeBody(regObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outer envelope: the current timestamp as a string plus the encoded body.
        JSONObject object = new JSONObject();
        try {
            object.put("timestamp", String.valueOf(CommonUtil.getTimestamp()));
            object.put("body", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Copied into a final local so the callback can capture it. The same encoded body is later
        // stored as the saved login info.
        final String finalBody = body;
        new HttpManagerUtil.Builder((RxAppCompatActivity) getActivity())
                .setUrl("user_regist.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        if (loading != null && loading.isShowing()) {
                            loading.dismiss();
                        }
                        Logger.d("注册界面：" + response.toString());
                        try {
                            int rc = response.getInt("rc");
                            // On success, login type 0 (password login) and the encoded body are
                            // saved first. Then the response is parsed into UserInfo, its token is
                            // stored and set on the application, and the heartbeat starts.
                            if (rc == 0) {// 表示注册成功
                                // 设置登录传递类型
                                SharePrefUtil.saveInt(getActivity(),
                                        "user_login_type", 0);// 0密码登陆
                                //保存登陆信息
                                SharePrefUtil.saveString(getActivity(),
                                        "user_login_info", finalBody);

                                UserInfo info = UserInfo.parse(response);
                                SharePrefUtil.saveString(getActivity(), "TOKEN",
                                        info.getToken());//存token
                                app.setUserInfo(info);
                                Logger.d("注册界面存入Token" + info.getToken());
                                heartControl.startHeartBeat();// 启动心跳请求

                                // Credits are read from the response with its bean info removed.
                                // The credit popup, the result and finish only happen when this
                                // parse is non-null.
                                Credits c = GsonTools.changeGsonToBean(
                                        GsonTools.removeBeanInfo(response), Credits.class);
                                if (c != null) {
                                    // 显示积分消息框
                                    CommonUtil.creditShowInfoCenter(getActivity(), c.getCredits(), null);
                                    setLoginResult();
                                    getActivity().finish();
                                }
                            } else if (rc == 1) {
                                // 已注册用户
                                jumpToLogin();
                            } else if (rc == 301) {
                                // Wrong verification code (rc 301): the code field is made
                                // focusable and refocused so the user can retype it.
                                txt_securitycode.setFocusable(true);
                                txt_securitycode.setFocusableInTouchMode(true);
                                txt_securitycode.requestFocus();
                                txt_securitycode.findFocus();
                                Toast.makeText(getActivity(), getString(R.string.vertify_code_error), Toast.LENGTH_LONG).show();
                            } else if (rc == 418) {
                                // rc 418 shows a fixed string resource. Any other non-zero code
                                // shows the server's "des" message.
                                Toast.makeText(getActivity(), getString(R.string.user_more_error), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getActivity(), response.getString("des"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e, String url) {
                        // The error toast is guarded by isAdded because it reads resources. The
                        // dialog is dismissed either way.
                        if (isAdded()) {
                            CommonUtil.showCustomToast(getActivity(),
                                    getResources().getString(R.string.register_wrong));
                        }
                        loading.dismiss();
                    }
                }).create().excute(HttpManagerUtil.createService(MineService.class)
                .getUserRegister(HttpUtil.getRequestBody(object)));

    }

    /**
     * 提示手机号已注册
     */
    private void jumpToLogin() {
        // Tells the user the number is already registered. Both dialog callbacks are empty, so
        // closing it just returns to this screen.
        CommonUtil.showAlertDialog(getActivity(),
                getString(R.string.mobile_aready), new IAlertDialogListener() {
                    @Override
                    public void onSubmit() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_securitycode:
                // isNetworkAvailable returns 0 when offline. In that case a toast is shown and no
                // request is sent.
                if (CommonUtil.isNetworkAvailable(getActivity()) == 0) {
                    ToastTool.showToast(getActivity().getString(R.string.network_fail_info));
                    return;
                }
                // The label is blanked and the spinner shown while the request runs. Both
                // callbacks of reqCheckCode restore them.
                btnSecurityCode.setText("");
                progressBar.setVisibility(View.VISIBLE);
                reqCheckCode();
                break;
            case R.id.btn_register: // 注册
                register();
                break;
            default:
                break;
        }
    }

    private void resetVerify() {
        // Restarts a 120-second countdown and greys out the button so no new code can be requested
        // until it ends.
        verify.init(handler, 120);
        verify.start();
        running = true;
        btnSecurityCode.setBackgroundColor(Color.parseColor("#98a1ab"));
        btnSecurityCode.setEnabled(false);
    }

    /**
     * Receives countdown messages from MessageVerify. It returns false, so the message is not
     * marked as consumed.
     */
    @SuppressLint("NewApi")
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Tick: msg.obj holds the remaining milliseconds as a String, shown in seconds.
                // For example, "45000" / 1000 displays 45.
                case 1:
                    if (isAdded()) {
                        btnSecurityCode.setText(getString(R.string.countdown_security_code1, String.valueOf(Long.valueOf((String) msg.obj) / 1000L)));
                    }
                    break;
                // Countdown finished: the button is re-enabled with its active colour and default
                // label, but only while the fragment is attached.
                case 2:
                    if (isAdded()) {
                        running = false;
                        btnSecurityCode.setBackgroundColor(Color.parseColor("#fe6d34"));
                        btnSecurityCode.setEnabled(true);
                        btnSecurityCode.setText(R.string.get_security_code);
                    }
                    break;
            }
            return false;
        }
    });

    /***
     * 注册成功，通知登录状态并返回结果
     */
    public void setLoginResult() {
        // Subscribers receive the string event "registerSuccess". The activity then returns result
        // code 1 with isLogin=true and finishes.
        EventBus.getDefault().post("registerSuccess");
        Intent intent = new Intent();
        intent.putExtra("isLogin", true);
        getActivity().setResult(1, intent);
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing. This start call is paired with onPageEnd in onPause under the
        // same page name.
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onStop() {
        // Removes any NetworkConnect callbacks registered for the forgot-password, register and
        // verification-code URLs when the fragment stops.
        NetworkConnect.GetInstance().removeCallBack(URLUtil.getInstance().getUSER_FORGETPWD());
        NetworkConnect.GetInstance().removeCallBack(URLUtil.getInstance().getUSER_REGISTER());
        NetworkConnect.GetInstance().removeCallBack(URLUtil.getInstance().getVERIFICATION_CODE());
        super.onStop();
    }
}
