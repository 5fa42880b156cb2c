/**
 * Stand-in for Umeng share's UMShareAPI (Umeng share 6.x, not served). Third-party sign-in is a
 * service not rebuilt: every platform counts as installed, doOauthVerify authorizes and
 * getPlatformInfo answers a profile on the main thread, so the app's own code runs on. The profile
 * holds no real account: its id ("uid", "openid", "id") is made once per platform on this device
 * and kept in SharedPreferences "umeng_socialize"; "screen_name" is the platform's user label,
 * "profile_image_url" is empty.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private static UMShareAPI sInstance;

    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI(context);
        }
        sInstance.context = context.getApplicationContext();
        return sInstance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<String, String>();
        data.put("uid", userId(platform));
        report(platform, UMAuthListener.ACTION_AUTHORIZE, data, listener);
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        String id = userId(platform);
        Map<String, String> info = new HashMap<String, String>();
        info.put("uid", id);
        info.put("openid", id);
        info.put("id", id);
        info.put("screen_name", label(platform) + "用户");
        info.put("profile_image_url", "");
        report(platform, UMAuthListener.ACTION_GET_PROFILE, info, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    private void report(final SHARE_MEDIA platform, final int action, final Map<String, String> data,
                        final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, action, data);
            }
        });
    }

    private synchronized String userId(SHARE_MEDIA platform) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE);
        String key = "uid_" + platform.name();
        String id = prefs.getString(key, null);
        if (id == null) {
            id = platform.name().toLowerCase(java.util.Locale.US) + "_" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    private static String label(SHARE_MEDIA platform) {
        switch (platform) {
            case QQ:
            case QZONE:
                return "QQ";
            case SINA:
                return "微博";
            default:
                return "微信";
        }
    }
}
