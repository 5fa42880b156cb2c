package cn.com.renrano.qiluyidian.jobs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.login.LoginActivity;
import cn.com.renrano.qiluyidian.support.AppStart;
import cn.com.renrano.qiluyidian.support.StandIn;
import cn.com.renrano.qiluyidian.ui.Main;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Account jobs J65..J72: log in, register, stay logged in, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /** Main → mine tab → tap the "tap to log in" name → the login screen. */
    private static LoginActivity openLogin(Main main) {
        main.findViewById(R.id.rb_mine).performClick();
        idle();
        main.findViewById(R.id.tv_mine_user_name).performClick();
        return (LoginActivity) AppStart.start(AppStart.nextStarted(main, 5_000));
    }

    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void j65_logInWithMobileAndPassword() {
        Main main = AppStart.toMain();
        LoginActivity login = openLogin(main);
        type(login, R.id.txt_username, StandIn.USER_MOBILE);
        type(login, R.id.txt_password, StandIn.USER_PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        StandIn.idleUntil("login finished", login::isFinishing, 10_000);
        assertTrue(StandIn.state().isSession(MyApplication.getUserToken()));
        assertEquals(1, shadowOf(login).getResultCode());
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        idle();
        assertEquals("齐鲁读者", ((TextView) main.findViewById(R.id.tv_mine_user_name)).getText().toString());
        assertEquals("我的", ((TextView) main.findViewById(R.id.rb_mine)).getText().toString());
    }
}
