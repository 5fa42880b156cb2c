/*
 * Builds the URL for a third-party login request. The stored mobile number and fixed login fields
 * are written as JSON, AES-encrypted, URL-encoded as UTF-8 and appended to a fixed endpoint
 * prefix. The mobile number is read only once, in the constructor, so a later change in
 * preferences needs a new instance.
 */
package cn.com.renrano.qiluyidian.utils;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 第三方登陆
 */
public class ThirdLoginUtil {
    private Context context;
    private String url;
    private final String mobile;
    private final String password;

    private String registerTerminal = "5";

    public ThirdLoginUtil(Context context) {
        this.context=context;
        // A missing preference gives an empty mobile value, which is still sent.
        mobile = SharePrefUtil.getString(context, "mobile", "");
        password = "123456";
        Logger.d("---mobile---" + mobile);
    }

    private String url_top = "http://login.example/thirdLogin/1234?data=";

    public String login() {
        String json = String.format(
                "{\"mobile\":\"%1$s\",\"password\":\"%2$s\",\"isLogin\":\"%3$s\",\"registerTerminal\":\"%4$s\"}",
                mobile, password, "0", registerTerminal);
        // If encryption throws, url keeps its previous value, so a failing first call returns
        // null.
        try {
            String str_bak = AESUtil.Encrypt(json, "YOUR_AES_KEY_16B");
            // If URL encoding fails, the ciphertext is appended without encoding.
            try {
                str_bak = URLEncoder.encode(str_bak, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            url = url_top + str_bak;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;

    }

}
