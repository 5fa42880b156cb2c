/*
 * Obtains the Qupai recorder's authorization through one shared InitAuth. initAuth first installs
 * a listener on the SDK's AuthService singleton and then starts the request, so the result arrives
 * later through that listener and is only logged.
 */
package cn.com.renrano.qiluyidian.qupai;

import android.content.Context;

import cn.com.renrano.qiluyidian.utils.Logger;

import com.duanqu.qupai.auth.AuthService;
import com.duanqu.qupai.auth.QupaiAuthListener;

/**
 * 趣拍短视频 SDK 的授权：应用启动时用 appKey、appSecret 和存储空间向趣拍授权服务申请授权，
 * 授权成功或失败都只写日志。
 */
public class InitAuth {

    private static InitAuth instance;

    private InitAuth() {
    }

    /**
     * Creates the single instance on first use; synchronized so that concurrent first calls get
     * the same object.
     */
    public static synchronized InitAuth getInstance() {
        if (instance == null) {
            instance = new InitAuth();
        }
        return instance;
    }

    /**
     * 申请授权，结果异步回调。
     *
     * @param space 录制文件所在的存储空间
     */
    public void initAuth(Context context, String appKey, String appSecret, String space) {
        AuthService service = AuthService.getInstance();
        // Set before startAuth so that this request's result has a listener to report to.
        service.setQupaiAuthListener(new QupaiAuthListener() {
            @Override
            public void onAuthError(int errorCode, String message) {
                Logger.e("Qupai auth ------ error code=" + errorCode + " message=" + message);
            }

            @Override
            public void onAuthComplte(int responseCode, String responseMessage) {
                Logger.d("Qupai auth ------ complete code=" + responseCode);
            }
        });
        service.startAuth(context, appKey, appSecret, space);
    }
}
