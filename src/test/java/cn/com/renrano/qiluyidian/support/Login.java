package cn.com.renrano.qiluyidian.support;

import android.content.Context;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.obj.LoginMessageObject;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;

import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The seeded user logged in without the login screen, kept the way LoginFragment keeps a
 * successful mobile login: preferences user_login_type 0, user_login_info (the DES body it sent),
 * TOKEN and mobile, and MyApplication.setUserInfo (preference user_info). The token is a live
 * session of the stand-in, so call this after StandIn.setUp() / AppStart.toMain() (both reseed).
 */
public final class Login {

    private Login() {
    }

    /** Logs the seeded user (StandIn.USER_MOBILE) in; returns the session token. */
    public static String asSeededUser() {
        Context ctx = MyApplication.getInstance().getApplicationContext();
        String mobile = StandIn.USER_MOBILE;
        String token = StandIn.state().tokenFor(mobile);
        JsonObject u = StandIn.state().userByMobile(mobile);
        String body = CommonUtil.desEncodeBody(
                new LoginMessageObject(mobile, StandIn.USER_PASSWORD, CommonUtil.getClientId(ctx)).toDesString());
        JSONObject answer = new JSONObject();
        try {
            answer.put("token", token);
            for (String key : new String[] {"userid", "mobile", "nickname", "headpic"}) {
                answer.put(key, u.get(key).getAsString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        UserInfo info = UserInfo.parse(answer);
        SharePrefUtil.saveInt(ctx, "user_login_type", 0);
        SharePrefUtil.saveString(ctx, "user_login_info", body);
        SharePrefUtil.saveString(ctx, "TOKEN", token);
        SharePrefUtil.saveString(ctx, "mobile", mobile);
        MyApplication.getInstance().setUserInfo(info);
        return token;
    }
}
