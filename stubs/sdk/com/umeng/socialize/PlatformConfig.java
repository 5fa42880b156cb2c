/**
 * Stand-in for Umeng share's PlatformConfig (Umeng share 6.x, not served): keeps the platform keys
 * the app configures; sign-in and share do not use them (the services are not rebuilt).
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<String, String> sAppIds = new HashMap<String, String>();

    public static void setWeixin(String appId, String appSecret) {
        sAppIds.put("WEIXIN", appId);
    }

    public static void setQQZone(String appId, String appKey) {
        sAppIds.put("QQ", appId);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        sAppIds.put("SINA", appKey);
    }
}
