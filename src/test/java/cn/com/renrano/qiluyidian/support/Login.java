package cn.com.renrano.qiluyidian.support;

import android.content.Context;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.obj.LoginMessageObject;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

/**
 * A logged-in user without the login screen: stores what LoginFragment stores after a successful
 * commonuserlogin.do (user_login_type 0, the DES login body that auto-login replays, TOKEN, mobile,
 * and user_info through MyApplication.setUserInfo), with a session token the stand-in issued.
 * Call after StandIn.setUp() (which reseeds the server and drops its sessions).
 */
public final class Login {

    private Login() {
    }

    /** Logs the seeded user (StandIn.USER_MOBILE) in; returns the session token. */
    public static String asSeededUser() {
        return as(StandIn.USER_MOBILE, StandIn.USER_PASSWORD);
    }

    public static String as(String mobile, String password) {
        Context app = RuntimeEnvironment.getApplication();
        String token = StandIn.state().tokenFor(mobile);
        JsonObject u = StandIn.state().userByMobile(mobile);
        JsonObject info = new JsonObject();
        info.addProperty("token", token);
        info.addProperty("userid", u.get("userid").getAsString());
        info.addProperty("mobile", mobile);
        info.addProperty("nickname", u.get("nickname").getAsString());
        info.addProperty("headpic", u.get("headpic").getAsString());
        String body;
        try {
            body = CommonUtil.desEncodeBody(
                    new LoginMessageObject(mobile, password, CommonUtil.getClientId(app)).toDesString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        SharePrefUtil.saveInt(app, "user_login_type", 0);
        SharePrefUtil.saveString(app, "user_login_info", body);
        SharePrefUtil.saveString(app, "TOKEN", token);
        SharePrefUtil.saveString(app, "mobile", mobile);
        MyApplication.getInstance().setUserInfo(GsonTools.changeGsonToBean(info.toString(), UserInfo.class));
        return token;
    }
}
