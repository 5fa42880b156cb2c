package cn.com.renrano.qiluyidian.obj;

import cn.com.renrano.qiluyidian.utils.GsonTools;

import org.json.JSONObject;

/**
 * 登录用户. Built from the answer of the login-type requests and kept as Gson JSON in the
 * "user_info" preference; keys token, userid, mobile, nickname, headpic.
 */
public class UserInfo {

    private String token;
    private String userid;
    private String mobile;
    private String nickname;
    private String headpic;

    /**
     * Reads the user from the "data" object of a successful login-type response, or from the
     * response itself when it has no "data" object. The caller has checked rc.
     */
    public static UserInfo parse(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        return GsonTools.changeGsonToBean((data != null ? data : response).toString(), UserInfo.class);
    }

    public String getToken() {
        return token;
    }

    public String getUserid() {
        return userid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }
}
