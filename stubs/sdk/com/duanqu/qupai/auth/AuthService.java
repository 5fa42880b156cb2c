/**
 * Stand-in for Qupai's AuthService (Alibaba short-video recorder, not served on Maven Central):
 * asks Qupai's licence server for an access token. That server always refuses this app:
 * startAuth() answers onAuthError on the main thread.
 */
package com.duanqu.qupai.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AuthService {

    private static final AuthService sInstance = new AuthService();
    private static final int ERROR_UNAUTHORIZED = 401;

    private QupaiAuthListener listener;

    public static AuthService getInstance() {
        return sInstance;
    }

    public void setQupaiAuthListener(QupaiAuthListener listener) {
        this.listener = listener;
    }

    public void startAuth(Context context, String appKey, String appSecret, String space) {
        final QupaiAuthListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onAuthError(ERROR_UNAUTHORIZED, "licence refused");
            }
        });
    }
}
