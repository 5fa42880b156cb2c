/*
 * Hosts the login, forgot-password and bind-phone fragments in one frame and reports the outcome
 * to the caller. setTitleAndStartFragment sets op_type, the header and the fragment, and
 * replaceFragment records the shown fragment in curFragmentTag. The back button and the back key
 * both route through onClick, which uses op_type, isCanBack and curFragmentTag to either return to
 * login or finish. Every finish with a result goes through setResultActivity with
 * RESULT_FIRST_USER and the "isLogin"/"restart" extras. Login success arrives either as activity
 * result code 1 or as a "registerSuccess" event from EventBus.
 */
package cn.com.renrano.qiluyidian.login;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.BottomAnimBaseActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.listener.IAlertDialogListener;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.StatusBarUtil;
import cn.com.renrano.qiluyidian.view.LoadingDialog;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

public class LoginActivity extends BottomAnimBaseActivity implements View.OnClickListener {

    private TextView btnGotoReg, txtTitle;
    private LinearLayout layout_title;
    private int op_type = 0; // 操作类型 0登录 1注册 2忘记密码 3绑定手机号
    private String curFragmentTag;
    /**
     * Fragment tags. curFragmentTag is compared against these to decide what back does.
     */
    private final String loginTag = "LOGIN";
    private final String registerTag = "REGISTER";
    private final String forgetpwdTag = "FORGETPWD";
    private final String bindThirdTag = "BINDTHIRD";
    private LoadingDialog loadingDialog;
    private boolean fromSubscribe = false;
    /**
     * From the "CAN_BACK" extra. When false, back always finishes with "restart" set to true
     * instead of navigating between fragments.
     */
    private boolean isCanBack = true;
    /**
     * Receives activity results from third-party sign-in flows through onActivityResult.
     */
    UMShareAPI mShareAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarUtil.StatusBarLightMode(this);
        // Slides the screen in from the bottom. finish plays the matching exit animation.
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out_bg);
        layout_title = (LinearLayout) findViewById(R.id.layout_title);
        findViewById(R.id.btn_back).setOnClickListener(this);

        txtTitle = (TextView) findViewById(R.id.txt_title);
        btnGotoReg = (TextView) findViewById(R.id.btn_right);
        btnGotoReg.setOnClickListener(this);

        Intent intent = this.getIntent();
        op_type = intent.getIntExtra("OP_TYPE", 0);
        isCanBack = intent.getBooleanExtra("CAN_BACK", true);
        fromSubscribe = intent.getBooleanExtra("isSubscribe", false);
        setTitleAndStartFragment(op_type);
        loadingDialog = new LoadingDialog(this);
        mShareAPI = UMShareAPI.get(getApplicationContext());
        // Registered here and unregistered in onDestroy, so onEventMainThread receives events only
        // while the activity exists.
        EventBus.getDefault().register(this);

    }

    public LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                // In bind-phone mode back first asks for confirmation. Cancel keeps the user on
                // the screen.
                if (op_type == 3) {
                    CommonUtil.showAlertDialog(this, "是否取消绑定手机号？", new IAlertDialogListener() {

                        @Override
                        public void onSubmit() {

                            // Same routing as the non-bind branch, except that the register tag
                            // also returns to login here. A bind-failure toast follows whichever
                            // path runs.
                            if (!isCanBack) {
                                Intent intent_result = new Intent();
                                intent_result.putExtra("restart", true);
                                setResultActivity(RESULT_FIRST_USER,
                                        intent_result);
                            } else {
                                if (curFragmentTag.equals(loginTag)) {
                                    Intent intent_result = new Intent();
                                    intent_result.putExtra("isLogin", false);
                                    intent_result.putExtra("restart", false);
                                    setResultActivity(RESULT_FIRST_USER,
                                            intent_result);
                                } else if (curFragmentTag.equals(registerTag)
                                        || curFragmentTag.equals(forgetpwdTag)
                                        || curFragmentTag.equals(bindThirdTag)) {
                                    setTitleAndStartFragment(0);
                                }
                            }

                            Toast.makeText(getApplicationContext(), "绑定失败",
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    // From the login fragment this finishes with isLogin=false. From
                    // forgot-password or bind-phone it goes back to the login fragment instead of
                    // closing.
                    if (!isCanBack) {
                        Intent intent_result = new Intent();
                        intent_result.putExtra("restart", true);
                        setResultActivity(RESULT_FIRST_USER, intent_result);
                    } else {
                        if (curFragmentTag.equals(loginTag)) {
                            Intent intent_result = new Intent();
                            intent_result.putExtra("isLogin", false);
                            intent_result.putExtra("restart", false);
                            setResultActivity(RESULT_FIRST_USER, intent_result);
                        } else if (curFragmentTag.equals(forgetpwdTag)
                                || curFragmentTag.equals(bindThirdTag)) {
                            setTitleAndStartFragment(0);
                        }
                    }
                }
                break;
            case R.id.btn_right:
                setTitleAndStartFragment(1);
                break;
            default:
                break;
        }
    }

    /**
     * Assigns the field first, so later back presses see the new mode; for example, switching to 0
     * turns off the bind confirmation. Only 0, 2 and 3 have cases, and the forgot-password and
     * bind modes pass OP_TYPE to RegisterFragment in its arguments.
     */
    public void setTitleAndStartFragment(int op_type) {
        this.op_type = op_type;
        Bundle registerBundle;
        switch (op_type) {
            case 0: // 登录
                layout_title.setVisibility(View.GONE);
                txtTitle.setText("用户登录");
                btnGotoReg.setVisibility(View.VISIBLE);
                // The fromSubscribe flag from the "isSubscribe" extra is handed to the login
                // fragment through its constructor.
                LoginFragment loginFragment = new LoginFragment(fromSubscribe);
                replaceFragment(loginFragment, loginTag);
                break;
            case 2: // 忘记密码
                layout_title.setVisibility(View.VISIBLE);
                txtTitle.setText(R.string.forget_password);
                btnGotoReg.setVisibility(View.INVISIBLE);
                RegisterFragment forgetPwdFragment = new RegisterFragment();
                registerBundle = new Bundle();
                registerBundle.putInt("OP_TYPE", op_type);
                forgetPwdFragment.setArguments(registerBundle);
                replaceFragment(forgetPwdFragment, forgetpwdTag);
                break;
            case 3: // 绑定手机号
                layout_title.setVisibility(View.VISIBLE);
                txtTitle.setText(R.string.bind_mobile);
                btnGotoReg.setVisibility(View.INVISIBLE);
                RegisterFragment bindMobileFragment = new RegisterFragment();
                registerBundle = new Bundle();
                registerBundle.putInt("OP_TYPE", op_type);
                bindMobileFragment.setArguments(registerBundle);
                replaceFragment(bindMobileFragment, bindThirdTag);
                break;
        }
    }

    private void replaceFragment(Fragment fragment, String tag) {

        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        // Set before committing so back handling sees the new fragment even before the transaction
        // runs.
        curFragmentTag = tag;
        transaction.replace(R.id.cen_frame, fragment, tag);
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        // Allows the replace after the state is saved, for example when called from a dialog
        // callback. The change may then be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is turned into a click on a back button. btn_back_login, looked up in the whole
        // view tree, is tried before the activity's btn_back. The method returns false for every
        // key and never calls super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (LoginActivity.this.findViewById(R.id.btn_back_login) != null) {
                LoginActivity.this.findViewById(R.id.btn_back_login)
                        .performClick();
            } else if (LoginActivity.this.findViewById(R.id.btn_back) != null) {
                LoginActivity.this.findViewById(R.id.btn_back).performClick();
            }
        }
        return false;
    }

    /**
     * The single exit point for results. The caller always receives the given code together with
     * the intent.
     */
    public void setResultActivity(int code, Intent intent_result) {

        this.setResult(code, intent_result);
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded first so third-party sign-in callbacks complete before this activity may
        // finish.
        mShareAPI.onActivityResult(requestCode, resultCode, data);

        // A result code of 1 from any launched activity is treated as a successful login.
        if (resultCode == 1) {
            Intent intent = new Intent();
            intent.putExtra("isLogin", true);
            setResultActivity(RESULT_FIRST_USER, intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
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

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, including the ones from setResultActivity, so each exit slides
        // out downward.
        overridePendingTransition(0, R.anim.bottom_out);
    }

    /**
     * Called on the main thread for String events posted to the default EventBus. Only
     * "registerSuccess" acts, closing with isLogin=true.
     */
    public void onEventMainThread(String str) {
        if ("registerSuccess".equals(str)) {
            Intent intent = new Intent();
            intent.putExtra("isLogin", true);
            setResultActivity(RESULT_FIRST_USER, intent);
        }
    }
}
