/*
 * Static WeChat app and merchant identifiers and API key constants.
 */
package cn.com.renrano.qiluyidian.wxapi;

public class Constants {
	public static final String APP_ID = "YOUR_WX_APP_ID";

	public static final String MCH_ID = "****";
	public static final String API_KEY = "*****";

}
