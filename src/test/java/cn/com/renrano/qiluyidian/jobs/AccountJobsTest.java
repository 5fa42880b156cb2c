/*
 * Drives the app's account screens under Robolectric as a user would: AppStart opens Main or an
 * activity, helpers type into form fields, tap views and idle the main looper, and
 * StandIn.idleUntil waits up to ten seconds for replies from the server side. Each test then
 * checks toasts, the token held by MyApplication, the views shown, and the users, sessions and SMS
 * codes that StandIn.state() reports. The job tests cover the full flows, and the rule tests check
 * refusals and field checks. Tests that call StandIn.setUp and Login.asSeededUser start from a
 * logged-in state; closeScreens runs AppStart.closeAll after each test.
 */
package cn.com.renrano.qiluyidian.jobs;

import static android.os.Looper.getMainLooper;
import static cn.com.renrano.qiluyidian.jobs.StartJobsTest.app;
import static cn.com.renrano.qiluyidian.support.AppStart.toasted;
import static cn.com.renrano.qiluyidian.support.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.com.renrano.qiluyidian.HeartBeatControl;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.login.LoginActivity;
import cn.com.renrano.qiluyidian.login.LoginFragment;
import cn.com.renrano.qiluyidian.login.MobileInputActivity;
import cn.com.renrano.qiluyidian.login.UserAgreementActivity;
import cn.com.renrano.qiluyidian.obj.LoginMessageObject;
import cn.com.renrano.qiluyidian.personal.SettingActivity;
import cn.com.renrano.qiluyidian.support.AppStart;
import cn.com.renrano.qiluyidian.support.Login;
import cn.com.renrano.qiluyidian.support.StandIn;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.ui.mine.RegisterAndLogin.RegisterActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Account jobs J65..J72 (log in, register, stay logged in, log out) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Runs after every test, so the next test starts from AppStart again.
     */
    @After
    public void closeScreens() {
        AppStart.closeAll();
    }

    /**
     * Mobile used for new registrations and bindings; the refused-registration test expects no
     * user with it afterwards.
     */
    private static final String NEW_MOBILE = "13912345678";

    // ------------------------------------------------------------------ jobs

    @Test
    public void j65_logInWithMobileAndPassword() {
        Main main = AppStart.toMain();
        LoginActivity login = openLogin(main);
        logIn(login, StandIn.USER_MOBILE, StandIn.USER_PASSWORD);
        // A successful login finishes the login screen; the loop waits for that before checking
        // anything else.
        StandIn.idleUntil("login finished", login::isFinishing, 10_000);
        assertTrue(toasted("登录成功"));
        // The token the app keeps must be a live session on the server side, not just non-empty.
        assertTrue(StandIn.state().isSession(MyApplication.getUserToken()));
        // Main only refreshes its mine tab once it gets the login screen's result.
        backToMain(main, login);
        assertEquals("齐鲁读者", text(main, R.id.tv_mine_user_name));
        assertEquals("我的", text(main, R.id.rb_mine));
    }

    @Test
    public void j66_logInThroughWeChatAndBindAMobile() {
        Main main = AppStart.toMain();
        LoginActivity login = openLogin(main);
        // This device's WeChat account has no mobile yet, so the BINDTHIRD fragment replaces the
        // login form.
        tap(fragment(login, "LOGIN").findViewById(R.id.btn_weixin));
        StandIn.idleUntil("bind step", () -> fragmentShown(login, "BINDTHIRD"), 10_000);
        // The dialog asking for a mobile binding must be confirmed before the form can be filled.
        confirmDialog("为了保证您的账号安全，请先绑定手机号");
        View bind = fragment(login, "BINDTHIRD");
        type(bind, R.id.txt_username, NEW_MOBILE);
        tap(bind.findViewById(R.id.btn_securitycode));
        type(bind, R.id.txt_securitycode, codeSentTo(NEW_MOBILE));
        type(bind, R.id.txt_password, "abc123");
        tap(bind.findViewById(R.id.btn_register));
        StandIn.idleUntil("bound and logged in", login::isFinishing, 10_000);
        JsonObject user = StandIn.state().userByToken(MyApplication.getUserToken());
        assertEquals(NEW_MOBILE, user.get("mobile").getAsString());
        // The bound account carries the uid that LoginFragment keeps for the WeChat login.
        assertEquals(LoginFragment.uid, user.get("third1").getAsString());
        backToMain(main, login);
        assertEquals("微信用户", text(main, R.id.tv_mine_user_name));
    }

    @Test
    public void j67_registerWithAnSmsCode() {
        Main main = AppStart.toMain();
        LoginActivity login = openLogin(main);
        tap(fragment(login, "LOGIN").findViewById(R.id.btn_right));
        // The register screen is whatever activity the login screen starts next, made to run by
        // AppStart.start.
        RegisterActivity register = (RegisterActivity) AppStart.start(AppStart.nextStarted(login, 5_000));
        type(register.findViewById(android.R.id.content), R.id.txt_username, NEW_MOBILE);
        tap(register.findViewById(R.id.ib_next));
        String code = codeSentTo(NEW_MOBILE);
        View step2 = fragment(register, "REGISTER2");
        type(step2, R.id.txt_securitycode, code);
        type(step2, R.id.txt_password, "abc123");
        tap(step2.findViewById(R.id.btn_register));
        // A finished registration closes both the register screen and the login screen under it.
        StandIn.idleUntil("registered", () -> register.isFinishing() && login.isFinishing(), 10_000);
        assertTrue(toasted("积分+10"));
        assertEquals(NEW_MOBILE, StandIn.state().userByToken(MyApplication.getUserToken()).get("mobile").getAsString());
        backToMain(main, login);
        // A new account's name is built from the last four digits of its mobile: 13912345678 shows
        // as 用户5678.
        assertEquals("用户5678", text(main, R.id.tv_mine_user_name));
    }

    @Test
    public void j68_resetAForgottenPassword() {
        Main main = AppStart.toMain();
        LoginActivity login = openLogin(main);
        tap(fragment(login, "LOGIN").findViewById(R.id.btn_forgetpwd));
        View form = fragment(login, "FORGETPWD");
        assertEquals("忘记密码", text(login, R.id.txt_title));
        type(form, R.id.txt_username, StandIn.USER_MOBILE);
        tap(form.findViewById(R.id.btn_securitycode));
        type(form, R.id.txt_securitycode, codeSentTo(StandIn.USER_MOBILE));
        type(form, R.id.txt_password, "654321");
        tap(form.findViewById(R.id.btn_register));
        // A successful reset returns to the LOGIN fragment on the same screen.
        StandIn.idleUntil("back at the login form", () -> fragmentShown(login, "LOGIN"), 10_000);
        assertTrue(toasted("密码已重置，请重新登录"));
        // The old password was replaced, so only the new one is sent.
        logIn(login, StandIn.USER_MOBILE, "654321");
        StandIn.idleUntil("logged in with the new password", login::isFinishing, 10_000);
        assertTrue(StandIn.state().isSession(MyApplication.getUserToken()));
    }

    @Test
    public void j69_bindAMobileNumber() {
        // Logged in directly through Login.asSeededUser, without opening Main or the login screen.
        StandIn.setUp();
        Login.asSeededUser();
        Activity bind = AppStart.start(new Intent(app(), MobileInputActivity.class));
        View form = bind.findViewById(android.R.id.content);
        type(form, R.id.txt_username, NEW_MOBILE);
        tap(bind.findViewById(R.id.btn_securitycode));
        type(form, R.id.txt_securitycode, codeSentTo(NEW_MOBILE));
        type(form, R.id.txt_password, StandIn.USER_PASSWORD);
        // The form is complete, but submitting still waits for the agreement box.
        assertFalse("submit waits for the agreement", bind.findViewById(R.id.btn_register).isEnabled());
        ((CheckBox) bind.findViewById(R.id.chk_agreement)).setChecked(true);
        tap(bind.findViewById(R.id.btn_register));
        StandIn.idleUntil("bound", bind::isFinishing, 10_000);
        assertEquals(9, shadowOf(bind).getResultCode());
        // Both the app's user info and the server's user 1 must carry the new mobile.
        assertEquals(NEW_MOBILE, MyApplication.getInstance().getUserInfo().getMobile());
        assertEquals(NEW_MOBILE, StandIn.state().userById("1").get("mobile").getAsString());
    }

    @Test
    public void j70_readTheUserAgreement() {
        Main main = AppStart.toMain();
        LoginActivity login = openLogin(main);
        tap(fragment(login, "LOGIN").findViewById(R.id.btn_useragreement));
        Activity agreement = AppStart.start(AppStart.nextStarted(login, 5_000));
        assertTrue(agreement instanceof UserAgreementActivity);
        assertEquals("用户协议", text(agreement, R.id.title));
        assertTrue(text(agreement, R.id.tv_user_agreement).startsWith("欢迎使用"));
    }

    @Test
    public void j71_stayLoggedInThroughAutoLoginAndHeartbeat() {
        StandIn.setUp();
        String stale = Login.asSeededUser();
        Main main = AppStart.toMain(); // reseeds the server: the stored token is no session any more
        // The stored token is stale, so only a new token that is a live session shows the
        // auto-login worked.
        StandIn.idleUntil("auto-login", () -> !stale.equals(MyApplication.getUserToken())
                && StandIn.state().isSession(MyApplication.getUserToken()), 10_000);
        String before = MyApplication.getUserToken();
        // Ends every session, so the token the app holds stops counting.
        StandIn.state().dropSessions();
        // What the heartbeat timer runs every three minutes: the server answers 415, the app logs in again.
        HeartBeatControl.createHeartBeat(main.getApplicationContext(), MyApplication.getInstance()).sendHeartBeat();
        StandIn.idleUntil("logged in again", () -> !before.equals(MyApplication.getUserToken())
                && StandIn.state().isSession(MyApplication.getUserToken()), 10_000);
    }

    @Test
    public void autoLoginAfterAWeChatLoginLogsInThroughWeChatAgain() {
        StandIn.setUp();
        String stale = Login.asSeededUser();
        // what LoginFragment keeps after a WeChat login: type 1 and the DES body it sent
        SharePrefUtil.saveInt(app(), "user_login_type", 1);
        SharePrefUtil.saveString(app(), "user_login_info", CommonUtil.desEncodeBody(
                new LoginMessageObject("1", "2", "wx-openid-1", CommonUtil.getClientId(app())).toDesThirdString()));
        StandIn.setUp();
        // The seeded user gets the same openid as the saved body, so the WeChat login finds that
        // user.
        StandIn.state().userByMobile(StandIn.USER_MOBILE).addProperty("third1", "wx-openid-1");
        AppStart.returningUser();
        AppStart.launchToMain();
        StandIn.idleUntil("auto-login", () -> !stale.equals(MyApplication.getUserToken())
                && StandIn.state().isSession(MyApplication.getUserToken()), 10_000);
    }

    @Test
    public void j72_logOut() {
        Main main = AppStart.toMain();
        // Logs in after Main is already up; the mine tab must still show the user's name.
        String token = Login.asSeededUser();
        main.findViewById(R.id.rb_mine).performClick();
        idle();
        assertEquals("齐鲁读者", text(main, R.id.tv_mine_user_name));
        tap(main.findViewById(R.id.item_setting));
        SettingActivity settings = (SettingActivity) AppStart.start(AppStart.nextStarted(main, 5_000));
        tap(settings.findViewById(R.id.login_out_btn));
        confirmDialog("确定退出登录吗？");
        assertTrue(toasted("已退出登录"));
        // The token is cleared locally at once; the server session ends later, so the check below
        // waits for it.
        assertEquals("", MyApplication.getUserToken());
        assertFalse(settings.findViewById(R.id.logout_layout).isShown());
        StandIn.idleUntil("session ended on the server", () -> !StandIn.state().isSession(token), 10_000);
        tap(settings.findViewById(R.id.btn_back));
        backToMain(main, settings);
        // Main shows the logged-out prompt and tab label again.
        assertEquals("点击头像登录", text(main, R.id.tv_mine_user_name));
        assertEquals("未登录", text(main, R.id.rb_mine));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void loginRefusesAWrongPasswordAndAnUnknownMobile() {
        LoginActivity login = openLogin(AppStart.toMain());
        logIn(login, StandIn.USER_MOBILE, "wrong-password");
        // Each refusal is only known once the server answers, hence the waits; both leave the
        // screen open and no token.
        StandIn.idleUntil("refused", () -> toasted("密码错误"), 10_000);
        logIn(login, "13700000000", StandIn.USER_PASSWORD);
        StandIn.idleUntil("refused", () -> toasted("该手机号未注册"), 10_000);
        assertFalse(login.isFinishing());
        assertEquals("", MyApplication.getUserToken());
    }

    @Test
    public void loginChecksItsFieldsBeforeSending() {
        LoginActivity login = openLogin(AppStart.toMain());
        // An empty mobile only moves the focus to the mobile field; no toast is asserted.
        logIn(login, "", StandIn.USER_PASSWORD);
        assertTrue(fragment(login, "LOGIN").findViewById(R.id.txt_username).isFocused());
        // Five digits fail the mobile format check.
        logIn(login, "12345", StandIn.USER_PASSWORD);
        assertTrue(toasted("手机号码输入有误"));
        logIn(login, StandIn.USER_MOBILE, "");
        assertTrue(fragment(login, "LOGIN").findViewById(R.id.txt_password).isFocused());
        // No loading dialog means none of the three attempts reached the network.
        assertFalse("no request sent", login.getLoadingDialog().isShowing());
        assertEquals("", MyApplication.getUserToken());
    }

    @Test
    public void registerRefusesAShortPasswordAShortInviteCodeAndAWrongSmsCode() {
        StandIn.setUp();
        // Opened directly, without the login screen.
        RegisterActivity register = (RegisterActivity) AppStart.start(new Intent(app(), RegisterActivity.class));
        type(register.findViewById(android.R.id.content), R.id.txt_username, NEW_MOBILE);
        tap(register.findViewById(R.id.ib_next));
        String code = codeSentTo(NEW_MOBILE);
        View step2 = fragment(register, "REGISTER2");
        type(step2, R.id.txt_securitycode, code);
        type(step2, R.id.txt_password, "12345");
        tap(step2.findViewById(R.id.btn_register));
        // Five characters are one short of the six-character minimum.
        assertTrue(toasted("新密码不能少于6位"));
        type(step2, R.id.txt_password, "abc123");
        // An invite code is optional, but this one is refused.
        type(step2, R.id.txt_invite_code, "QL80");
        tap(step2.findViewById(R.id.btn_register));
        assertTrue(toasted("邀请码错误"));
        type(step2, R.id.txt_invite_code, "");
        // Sends a code that differs from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        type(step2, R.id.txt_securitycode, code.equals("000000") ? "111111" : "000000");
        tap(step2.findViewById(R.id.btn_register));
        StandIn.idleUntil("wrong code refused", () -> toasted("验证码错误"), 10_000);
        // A refused code creates no user and leaves the screen open.
        assertNull(StandIn.state().userByMobile(NEW_MOBILE));
        assertFalse(register.isFinishing());
    }

    @Test
    public void aBoundWeChatAccountLogsInWithoutTheBindStep() {
        Main main = AppStart.toMain();
        // This device's WeChat account is the one the seeded third user bound.
        app().getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE).edit()
                .putString("uid_WEIXIN", "wx_openid_standin_3").commit();
        LoginActivity login = openLogin(main);
        tap(fragment(login, "LOGIN").findViewById(R.id.btn_weixin));
        StandIn.idleUntil("logged in", login::isFinishing, 10_000);
        // The WeChat login goes straight to user 3, with no BINDTHIRD step in between.
        assertEquals("3", StandIn.state().userByToken(MyApplication.getUserToken()).get("userid").getAsString());
        backToMain(main, login);
        assertEquals("青岛网友", text(main, R.id.tv_mine_user_name));
    }

    // ------------------------------------------------------------------ helpers

    /** Main → mine tab → tap the "tap to log in" name → the login screen. */
    private static LoginActivity openLogin(Main main) {
        // The name label only opens the login screen while it shows the logged-out prompt, so that
        // is checked before the tap.
        main.findViewById(R.id.rb_mine).performClick();
        idle();
        assertEquals("点击头像登录", text(main, R.id.tv_mine_user_name));
        tap(main.findViewById(R.id.tv_mine_user_name));
        // AppStart.nextStarted waits up to five seconds for the intent Main starts.
        return (LoginActivity) AppStart.start(AppStart.nextStarted(main, 5_000));
    }

    private static void logIn(LoginActivity login, String mobile, String password) {
        // Only fills in the fields and taps, idling 500 ms; callers wait for the server's answer
        // themselves.
        View form = fragment(login, "LOGIN");
        type(form, R.id.txt_username, mobile);
        type(form, R.id.txt_password, password);
        tap(form.findViewById(R.id.btn_login));
    }

    /** Hands the finished screen's result to Main, as Android does when it closes. */
    private static void backToMain(Main main, Activity finished) {
        // Only valid for a screen that has already finished.
        assertTrue(finished.isFinishing());
        AppStart.deliverResult(main, finished.getIntent(), finished);
        idle();
    }

    private static View fragment(Activity a, String tag) {
        // With no fragment under the tag this fails with a NullPointerException; fragmentShown is
        // the null-tolerant check used while waiting.
        return a.getFragmentManager().findFragmentByTag(tag).getView();
    }

    private static boolean fragmentShown(Activity a, String tag) {
        android.app.Fragment f = a.getFragmentManager().findFragmentByTag(tag);
        // A fragment counts as shown once it exists, is resumed and has a view.
        return f != null && f.isResumed() && f.getView() != null;
    }

    private static String codeSentTo(String mobile) {
        // Waits for both the recorded code and the sent toast, so the code returned is never null.
        StandIn.idleUntil("SMS code sent", () -> StandIn.state().smsCode(mobile) != null && toasted("验证码已发送"), 10_000);
        return StandIn.state().smsCode(mobile);
    }

    private static void confirmDialog(String message) {
        // Takes the most recent dialog; its message must match exactly before the positive button
        // is pressed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void tap(View v) {
        // performClick would fire on a disabled view too, so this keeps tests from tapping what a
        // user could not.
        assertTrue("enabled", v.isEnabled());
        v.performClick();
        idle();
    }

    /**
     * Sets the text without idling; the next tap does the idling.
     */
    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static void idle() {
        // Moves the main looper's clock ahead 500 ms, running posted tasks and any delayed ones
        // that fall due in that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
