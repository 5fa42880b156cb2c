/*
 * Keeps a session alive. autoLogin replays the login payload saved in shared preferences; a
 * successful login stores the user info and token, then starts a repeating timer task that posts
 * the current token. A heartbeat reply of rc 415 triggers the same saved-credential login again.
 * Network-state callbacks registered under the key "autoLogin" repeat the login when the
 * connection returns, and isStart keeps at most one heartbeat task scheduled.
 */
package cn.com.renrano.qiluyidian;

import android.content.Context;

import cn.com.renrano.qiluyidian.control.NetStateManager;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.CommonService;
import cn.com.renrano.qiluyidian.http.protocol.MineService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.OnNetStateChangeListener;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心跳处理
 *
 */
public class HeartBeatControl {
    /**
     * Heartbeat period in milliseconds: 3 * 60 * 1000 = 180000, three minutes. It serves as both
     * the first delay and the repeat interval.
     */
    public static final int HEART_BEAT = 3 * 60 * 1000;
    /**
     * True while a heartbeat task is scheduled; startHeartBeat checks it and stopHeartBeat clears
     * it.
     */
    private boolean isStart = false;
    private Timer mTimer;
    private Context ctx;
    private TimerTask timerTask;
    private MyApplication app;

    private static HeartBeatControl g_Instance;

    public HeartBeatControl(Context context, MyApplication app) {
        this.ctx = context;
        this.app = app;
        // One Timer is created per instance and reused. stopHeartBeat cancels only the task, so
        // later starts schedule a new task on this same timer.
        mTimer = new Timer();
    }

    /**
     * Returns the single shared instance; only the first call's context and app are stored, and
     * later arguments are ignored.
     */
    public static HeartBeatControl createHeartBeat(Context context, MyApplication app) {
        if (g_Instance == null) {
            g_Instance = new HeartBeatControl(context, app);
        }
        return g_Instance;
    }

    /**
     * 自动登录
     */
    public void autoLogin(){
        // Attempts a login at once, then registers the listener so later connectivity changes can
        // repeat it.
        sendHeartBeatNetwork();

        NetStateManager.registerOnNetStateChangeListener("autoLogin",
                new OnNetStateChangeListener() {
            @Override
            public void onNoConnection() {
            }

            @Override
            public void onConnecting() {
                //重新连接登录
                if (CommonUtil.isEmpty(MyApplication.getUserToken())){
                    // While a connection is being made, a login is attempted only if no user token
                    // is held.
                    sendHeartBeatNetwork();
                }
            }

            @Override
            public void onConnectionInterrupted() {
            }

            @Override
            public void onReConnected() {
                // A reconnect always repeats the login, whether or not a token exists.
                sendHeartBeatNetwork();
            }
        });
    }

    /**
     * 使用保存的登录信息重新登录，成功后开启心跳
     */
    private void sendHeartBeatNetwork(){
        if (Logger.isDebug) {
            Logger.e("### ### ### 自动登录：");
        }
        String body = SharePrefUtil.getString(ctx, "user_login_info", "");
        int loginType = SharePrefUtil.getInt(ctx, "user_login_type", -1);
        // Without a saved login type of 0 or more and a non-empty saved body there is nothing to
        // replay, so no request is sent.
        if (loginType <= -1 || CommonUtil.isEmpty(body)) {
            // 登录信息非法
            return;
        }
        try {
            JSONObject jb = new JSONObject();
            jb.put("timestamp", String.valueOf(CommonUtil.getTimestamp()));
            jb.put("body", body);
            if (loginType == 0){
                URLUtil.getInstance().getCOMMON_USER_LOGIN();
            }else{
                URLUtil.getInstance().getTHIRD_USER_LOGIN();
            }

            // Login type 0 replays through the ordinary login call; any other non-negative type
            // uses the third-party login call.
            new HttpManagerUtil.Builder(ctx)
                    .setOnNextListener(new HttpOnNextListener() {
                        @Override
                        public void onNext(JSONObject response, String url) {
                            int stateType = 0;
                            try {
                                // If rc cannot be read, stateType keeps its initial 0 and the
                                // success branch below runs.
                                stateType = response.getInt("rc");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (stateType == 0) {
                                //保存登录信息
                                UserInfo userInfo = UserInfo.parse(response);
                                // The parsed user goes into the app and the mobile and token into
                                // preferences before startHeartBeat. After an rc 415 re-login,
                                // isStart is still true, so no second task is scheduled.
                                app.setUserInfo(userInfo);
                                SharePrefUtil.saveString(ctx,"mobile",userInfo.getMobile());
                                SharePrefUtil.saveString(ctx,"TOKEN",userInfo.getToken());
                                // 开启心跳
                                startHeartBeat();
                            }
                        }

                        @Override
                        public void onError(Exception e, String url) {
                            //在此处理请求过程中的异常
                        }
                    }).create().excute(loginType == 0
                    ? HttpManagerUtil.createService(MineService.class).getUserLogin(HttpUtil.getRequestBody(jb))
                    : HttpManagerUtil.createService(MineService.class).getThirdUserLogin(HttpUtil.getRequestBody(jb)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启心跳
     */
    public void startHeartBeat() {
        // Starts only for a logged-in user and only when no task is running; otherwise the call
        // does nothing.
        if (CommonUtil.isLogin() && !isStart) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    sendHeartBeat();
                }
            };
            // The first heartbeat fires one period after this call, then every period on the timer
            // thread.
            mTimer.schedule(timerTask, HEART_BEAT, HEART_BEAT);
            isStart = true;
        }
    }

    /**
     * 关闭心跳
     */
    public void stopHeartBeat() {
        Logger.e("mtime 取消");
        // A fresh TimerTask is created on every start because a cancelled TimerTask cannot be
        // scheduled again.
        if (timerTask != null && isStart) {
            timerTask.cancel();
            isStart = false;
        }
    }

    /**
     * 发送心跳
     */
    public void sendHeartBeat() {
        // Reads the token at send time, so a token refreshed by a re-login is used by the next
        // beat.
        String token = MyApplication.getUserToken();
        JSONObject jb = new JSONObject();
        try {
            jb.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpManagerUtil.Builder(ctx)
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        try {
                            int rc = response.getInt("rc");
                            if (Logger.isDebug) {
                                Logger.e("### ### ### heart");
                            }
                            if (rc == 0) {
                                // 心跳

                            } else if (rc == 415) {
                                // rc 415 replays the saved login; on success the existing timer
                                // keeps running and later beats read the new token.
                                if (Logger.isDebug) {
                                    Logger.e("### ### ### heart break");
                                }
                                //心跳断开
                                sendHeartBeatNetwork();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e, String url) {
                        //在此处理请求过程中的异常
                    }
                }).create().excute(HttpManagerUtil.createService(CommonService.class).doHeartBeat(HttpUtil.getRequestBody(jb)));
    }
}
