/*
 * Holds the fields of a login request and turns them into JSON text for one of two logins: phone
 * number with password, or a third-party account id. The three-argument constructor fills what
 * toDesString sends, and the four-argument one fills what toDesThirdString sends. Fields start as
 * empty strings, except devicetype and logintype, which start at "1".
 */
package cn.com.renrano.qiluyidian.obj;

import cn.com.renrano.qiluyidian.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMessageObject {
	private String nickname = "";
	private String devicetype = "1";
	private String logintype = "1";
	private String thirdtype = "";
	private String password = "";
	private String thirdnum = "";
	private String mobile = "";
	private String headimg = "";
	private String client_id = "";
	
	public LoginMessageObject() {
		super();
	}

	// 手机号登录注册用
	public LoginMessageObject(String mobile, String password, String client_id) {
		this.mobile = mobile;
		this.password = password;
		this.client_id = client_id;
	}

	/**
	 * The uid argument is stored as thirdnum, the key toDesThirdString sends.
	 */
	public LoginMessageObject(String thirdtype, String logintype,
			String uid, String client_id) {
		super();
		this.thirdtype = thirdtype;
		this.logintype = logintype;
		this.thirdnum = uid;
		this.client_id = client_id;
	}

	/**
	 * Builds a three-key JSON object from mobile, password and client_id, passing the password
	 * through CommonUtil.md5 rather than sending it as stored; on JSONException it returns the
	 * empty string instead of throwing.
	 */
	public String toDesString() {
		String desString = "";
		JSONObject login = new JSONObject();
		try {
			login.put("mobile", mobile);
			login.put("password", CommonUtil.md5(password));
			login.put("client_id", client_id);
			desString = login.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return desString;
	}

	/**
	 * Sends only thirdtype, thirdnum and client_id, so logintype, nickname, devicetype and headimg
	 * are left out; returns the empty string on JSONException.
	 */
	public String toDesThirdString() {
		String desString = "";
		JSONObject login = new JSONObject();
		try {
			login.put("thirdtype", thirdtype);
			login.put("thirdnum", thirdnum);
			login.put("client_id", client_id);
			desString = login.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return desString;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}

	public void setLogintype(String logintype) {
		this.logintype = logintype;
	}

	public void setThirdtype(String thirdtype) {
		this.thirdtype = thirdtype;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setThirdnum(String thirdnum) {
		this.thirdnum = thirdnum;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public String getDevicetype() {
		return devicetype;
	}

	public String getLogintype() {
		return logintype;
	}

	public String getThirdtype() {
		return thirdtype;
	}

	public String getPassword() {
		return password;
	}

	public String getThirdnum() {
		return thirdnum;
	}

	public String getMobile() {
		return mobile;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getHeadimg() {
		return headimg;
	}

}
