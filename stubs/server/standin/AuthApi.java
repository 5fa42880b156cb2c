/**
 * Stand-in for the app's backend (test code, not app code): accounts, sessions and profile.
 * Login-type bodies come DES-enveloped (Req opens them). Passwords are kept
 * and compared as the md5 text the app sends. SMS codes: getVertifyCodeSms stores a random code
 * for the mobile (tests read it with State.smsCode / lastSmsCode); register and bind check it
 * (301 when wrong) and use it up.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class AuthApi {

    /** Credits for registering, for the daily sign-in and for a share or feedback sign-in. */
    static final int REGISTER_CREDITS = 10;
    static final int SIGNIN_CREDITS = 5;
    static final int SHARE_CREDITS = 3;

    private AuthApi() {
    }

    static void register(Router r) {
        r.api("commonuserlogin.do", AuthApi::login);
        r.api("thirduserlogin.do", AuthApi::thirdLogin);
        r.api("getVertifyCodeSms.do", AuthApi::sendCode);
        r.api("user_regist.do", AuthApi::registerUser);
        r.api("thirdbindmobile.do", AuthApi::thirdBindMobile);
        r.api("user_restpwd.do", AuthApi::resetPassword);
        r.api("bindusermobile.do", AuthApi::bindMobile);
        r.api("user_info.do", AuthApi::info);
        r.api("usermodifyheadimg.do", AuthApi::headImage);
        r.api("usermodifycommoninfo.do", AuthApi::modifyInfo);
        r.api("isHadNickName.do", AuthApi::nicknameTaken);
        r.api("usermodifypwd.do", AuthApi::modifyPassword);
        r.api("userbindthird.do", AuthApi::bindThird);
        r.api("userunbindthird.do", AuthApi::unbindThird);
        r.api("user_logout.do", AuthApi::logout);
        r.api("user_heartbeat.do", AuthApi::heartbeat);
        r.api("save_usertaginfo.do", AuthApi::saveTags);
        r.api("user_personal_code.do", AuthApi::personalCode);
        r.api("my_invitefriend_list.do", AuthApi::invitedFriends);
        r.api("user_signin.do", AuthApi::signin);
        r.api("user_credits.do", AuthApi::credits);
        r.api("user_isreadmsg.do", req -> J.ok("readflag", MessageApi.hasUnread(req.st, req.needUser()) ? "1" : "0"));
        r.api("user_readedmsg.do", req -> {
            MessageApi.markRead(req.st, req.needUser());
            return J.ok();
        });
    }

    // ------------------------------------------------------------------ login and register

    private static JsonObject login(Req r) {
        String mobile = r.s("mobile");
        if (mobile.isEmpty() || r.s("password").isEmpty()) {
            throw ApiError.badParams();
        }
        JsonObject u = r.st.userByMobile(mobile);
        if (u == null) {
            throw new ApiError(406, "该手机号未注册");
        }
        if (!J.s(u, "password").equalsIgnoreCase(r.s("password"))) {
            throw new ApiError(407, "密码错误");
        }
        return loggedIn(r, u, "0");
    }

    private static JsonObject thirdLogin(Req r) {
        String type = r.s("thirdtype");
        String num = r.s("thirdnum");
        if (num.isEmpty() || !isThirdType(type)) {
            throw ApiError.badParams();
        }
        JsonObject u = r.st.find("users", "third" + type, num);
        if (u == null) {
            throw new ApiError(401, "该账号尚未绑定手机号");
        }
        return loggedIn(r, u, "0");
    }

    private static JsonObject sendCode(Req r) {
        String tel = r.s("tel");
        if (!tel.matches("1\\d{10}")) {
            throw new ApiError(400, "请输入正确的手机号");
        }
        if ("1".equals(r.s("typeid")) && r.st.userByMobile(tel) != null) {
            throw new ApiError(416, "该手机号已注册");
        }
        r.st.sendSms(tel);
        return J.ok("des", "验证码已发送");
    }

    private static JsonObject registerUser(Req r) {
        String mobile = r.s("mobile");
        if (!mobile.matches("1\\d{10}") || r.s("password").isEmpty()) {
            throw ApiError.badParams();
        }
        if (r.st.userByMobile(mobile) != null) {
            throw new ApiError(1, "该手机号已注册，请直接登录");
        }
        if (!r.st.useSms(mobile, r.s("vertifycode"))) {
            throw new ApiError(301, "验证码错误");
        }
        String imei = r.s("imei_id");
        if (!imei.isEmpty() && r.st.where("users", "reg_imei", imei).size() >= 5) {
            throw new ApiError(418, "该设备注册的账号过多");
        }
        JsonObject u = newUser(r.st, mobile, r.s("password"), "", "");
        u.addProperty("reg_imei", imei);
        String code = r.s("reg_code");
        if (!code.isEmpty() && r.st.find("users", "personal_code", code) != null) {
            u.addProperty("invited_by", code);
        }
        return loggedIn(r, u, r.st.award(u, REGISTER_CREDITS));
    }

    private static JsonObject thirdBindMobile(Req r) {
        String mobile = r.s("mobile");
        String type = r.s("thirdtype");
        String num = r.s("thirdnum");
        if (!mobile.matches("1\\d{10}") || num.isEmpty() || !isThirdType(type)) {
            throw ApiError.badParams();
        }
        JsonObject owner = r.st.find("users", "third" + type, num);
        JsonObject u = r.st.userByMobile(mobile);
        if ((owner != null && owner != u) || (u != null && !J.s(u, "third" + type).isEmpty()
                && !J.s(u, "third" + type).equals(num))) {
            throw new ApiError(402, "该手机号已绑定其他账号");
        }
        if (!r.st.useSms(mobile, r.s("vertifycode"))) {
            throw new ApiError(301, "验证码错误");
        }
        String credits = "0";
        if (u == null) {
            u = newUser(r.st, mobile, r.s("password"), r.s("nickname"), r.s("headimg"));
            credits = r.st.award(u, REGISTER_CREDITS);
        } else if (!J.s(u, "password").equalsIgnoreCase(r.s("password"))) {
            throw new ApiError(403, "密码错误");
        }
        u.addProperty("third" + type, num);
        return loggedIn(r, u, credits);
    }

    private static JsonObject resetPassword(Req r) {
        String mobile = r.s("mobile");
        JsonObject u = r.st.userByMobile(mobile);
        if (u == null) {
            throw new ApiError(406, "该手机号未注册");
        }
        if (!r.st.useSms(mobile, r.s("vertifycode"))) {
            throw new ApiError(301, "验证码错误");
        }
        if (r.s("password").isEmpty()) {
            throw ApiError.badParams();
        }
        u.addProperty("password", r.s("password"));
        return J.ok("des", "密码已重置");
    }

    private static JsonObject bindMobile(Req r) {
        JsonObject u = r.needUser();
        String mobile = r.s("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw ApiError.badParams();
        }
        JsonObject other = r.st.userByMobile(mobile);
        if (other != null && other != u) {
            throw new ApiError(1, "该手机号已被绑定");
        }
        if (!r.st.useSms(mobile, r.s("vertifycode"))) {
            throw new ApiError(301, "验证码错误");
        }
        u.addProperty("mobile", mobile);
        if (!r.s("password").isEmpty()) {
            u.addProperty("password", r.s("password"));
        }
        return J.ok("data", J.obj("headpic", J.s(u, "headpic"), "nickname", J.s(u, "nickname"), "mobile", mobile));
    }

    // ------------------------------------------------------------------ profile

    private static JsonObject info(Req r) {
        JsonObject u = r.needUser();
        JsonObject mine = J.obj("mobile", J.s(u, "mobile"), "nickname", J.s(u, "nickname"),
                "head_img", J.s(u, "headpic"), "headpic", J.s(u, "headpic"), "sex", J.s(u, "sex"),
                "age", J.s(u, "age"), "address", J.s(u, "address"),
                "weixinflag", thirdFlag(u, "1"), "qqflag", thirdFlag(u, "2"), "weiboflag", thirdFlag(u, "3"),
                "credits", J.s(u, "credits"), "userid", J.s(u, "userid"));
        return J.merge(J.ok("data", mine), J.copy(mine));
    }

    private static JsonObject headImage(Req r) {
        JsonObject u = r.needUser();
        String url = r.s("head_img");
        if (url.isEmpty()) {
            throw ApiError.badParams();
        }
        u.addProperty("headpic", url);
        return J.ok("data", J.obj("head_img", url), "credits", "0", "extra_credits", "0", "finish_flag", "0");
    }

    private static JsonObject modifyInfo(Req r) {
        JsonObject u = r.needUser();
        String content = r.s("content");
        switch (r.s("contenttype")) {
            case "1":
                if (content.isEmpty()) {
                    throw ApiError.badParams();
                }
                if (nicknameUsed(r.st, content, u)) {
                    throw new ApiError(1, "该昵称已被使用");
                }
                u.addProperty("nickname", content);
                break;
            case "2":
                u.addProperty("sex", "1".equals(content) || "男".equals(content) ? "男" : "女");
                break;
            case "3":
                u.addProperty("age", content);
                break;
            case "4":
                u.addProperty("address", content);
                break;
            default:
                throw ApiError.badParams();
        }
        return J.ok("credits", "0", "extra_credits", "0", "finish_flag", "0");
    }

    private static JsonObject nicknameTaken(Req r) {
        JsonObject u = r.needUser();
        String name = r.s("nickname");
        if (name.isEmpty()) {
            throw ApiError.badParams();
        }
        if (nicknameUsed(r.st, name, u)) {
            throw new ApiError(1, "该昵称已被使用");
        }
        return J.ok();
    }

    private static JsonObject modifyPassword(Req r) {
        JsonObject u = r.needUser();
        if (!J.s(u, "password").equalsIgnoreCase(r.s("oldpwd"))) {
            throw new ApiError(409, "原密码错误");
        }
        if (r.s("newpwd").isEmpty()) {
            throw ApiError.badParams();
        }
        u.addProperty("password", r.s("newpwd"));
        return J.ok("des", "密码修改成功");
    }

    private static JsonObject bindThird(Req r) {
        JsonObject u = r.needUser();
        String type = r.s("thirdtype");
        String num = r.s("thirdnum");
        if (!isThirdType(type) || num.isEmpty()) {
            throw ApiError.badParams();
        }
        JsonObject owner = r.st.find("users", "third" + type, num);
        if (owner != null && owner != u) {
            throw new ApiError(400, "该账号已绑定其他用户");
        }
        u.addProperty("third" + type, num);
        return J.ok("credits", "0", "extra_credits", "0", "finish_flag", "0");
    }

    private static JsonObject unbindThird(Req r) {
        JsonObject u = r.needUser();
        String type = r.s("thirdtype");
        if (!isThirdType(type)) {
            throw ApiError.badParams();
        }
        u.addProperty("third" + type, "");
        return J.ok();
    }

    private static JsonObject logout(Req r) {
        r.st.endSession(r.token());
        return J.ok();
    }

    /** Fine for no token or a live session; 415 when the token's session is gone. */
    private static JsonObject heartbeat(Req r) {
        String token = r.token();
        if (!token.isEmpty() && !r.st.isSession(token)) {
            throw new ApiError(415, "登录已失效");
        }
        return J.ok();
    }

    private static JsonObject saveTags(Req r) {
        String owner = r.owner();
        JsonObject rec = r.st.find("userTags", "owner", owner);
        if (rec == null) {
            rec = r.st.insert("userTags", null, J.obj("owner", owner));
        }
        rec.addProperty("tags", r.s("tags"));
        rec.addProperty("sex", r.s("sex"));
        return J.ok();
    }

    // ------------------------------------------------------------------ invites and credits

    private static JsonObject personalCode(Req r) {
        JsonObject u = r.needUser();
        String code = J.s(u, "personal_code");
        JsonObject info = J.obj("personal_code", code,
                "invite_num", String.valueOf(r.st.where("users", "invited_by", code).size()),
                "share_url", "http://www.newsportal.example/invitation/index.html?i=" + code);
        return J.ok("contentlist", info);
    }

    private static JsonObject invitedFriends(Req r) {
        JsonObject u = r.needUser();
        List<JsonObject> persons = new ArrayList<>();
        for (JsonObject f : r.st.where("users", "invited_by", J.s(u, "personal_code"))) {
            String m = J.s(f, "mobile");
            String masked = m.length() >= 7 ? m.substring(0, 3) + "****" + m.substring(7) : m;
            persons.add(J.obj("invite_time", J.s(f, "reg_time"), "mobile", masked, "credits", String.valueOf(REGISTER_CREDITS)));
        }
        return J.ok("persons", J.arr(r.page(persons)));
    }

    /** Sign-in credits: "1" daily sign-in (once a day), "2" after feedback, "3" after a share. */
    private static JsonObject signin(Req r) {
        JsonObject u = r.needUser();
        String type = r.s("type", "1");
        int credits;
        if ("1".equals(type)) {
            if (State.today().equals(J.s(u, "signin_date"))) {
                throw new ApiError(1, "今日已签到");
            }
            u.addProperty("signin_date", State.today());
            credits = SIGNIN_CREDITS;
        } else {
            credits = SHARE_CREDITS;
        }
        return J.ok("credits", r.st.award(u, credits), "extra_credits", "0", "finish_flag", "0");
    }

    private static JsonObject credits(Req r) {
        JsonObject u = r.needUser();
        int flag = State.today().equals(J.s(u, "signin_date")) ? 1 : 0;
        return J.ok("data", J.obj("user_credits", J.s(u, "credits"), "signin_flag", flag));
    }

    // ------------------------------------------------------------------ helpers

    /** The login answer: the user fields flat and under "data", with a new token. */
    private static JsonObject loggedIn(Req r, JsonObject u, String credits) {
        if (r.has("client_id")) {
            u.addProperty("client_id", r.s("client_id"));
        }
        String token = r.st.issueToken(u);
        JsonObject user = J.obj("token", token, "userid", J.s(u, "userid"), "mobile", J.s(u, "mobile"),
                "nickname", J.s(u, "nickname"), "headpic", J.s(u, "headpic"), "head_img", J.s(u, "headpic"),
                "credits", credits);
        JsonObject out = J.ok("des", "登录成功", "extra_credits", "0", "finish_flag", "0");
        J.merge(out, J.copy(user));
        out.add("data", user);
        return out;
    }

    private static JsonObject newUser(State st, String mobile, String password, String nickname, String headpic) {
        String id = st.nextId("users", "userid");
        String name = nickname.isEmpty() ? "用户" + mobile.substring(mobile.length() - 4) : nickname;
        String head = headpic.isEmpty() ? st.serverRoot + "/media/avatar/" + id + ".png" : headpic;
        JsonObject u = J.obj("userid", id, "mobile", mobile, "password", password, "nickname", name,
                "headpic", head, "sex", "男", "age", "", "address", "", "credits", "0",
                "personal_code", "QL" + (8000 + Integer.parseInt(id)), "invited_by", "", "reg_time", State.now(),
                "third1", "", "third2", "", "third3", "", "signin_date", "");
        st.table("users").add(u);
        return u;
    }

    private static boolean nicknameUsed(State st, String name, JsonObject self) {
        JsonObject other = st.find("users", "nickname", name);
        return other != null && other != self;
    }

    private static boolean isThirdType(String t) {
        return "1".equals(t) || "2".equals(t) || "3".equals(t);
    }

    /** "1" bound, "2" not (1 WeChat, 2 QQ, 3 Weibo). */
    private static String thirdFlag(JsonObject u, String type) {
        return J.s(u, "third" + type).isEmpty() ? "2" : "1";
    }

    /** The shown name of a user id ("" when unknown). */
    static String name(State st, String userid) {
        return J.s(st.userById(userid), "nickname");
    }

    static String avatar(State st, String userid) {
        return J.s(st.userById(userid), "headpic");
    }
}
