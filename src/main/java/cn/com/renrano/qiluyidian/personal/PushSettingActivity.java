/*
 * Lets the user switch three kinds of push notification (praise, reply and news) on or off,
 * keeping each switch, a boolean field and a SharedPreferences flag in step. All-on defaults are
 * applied first. The server's saved settings are then fetched and applied through initPush. Each
 * switch change is saved locally and sent to the server with pushSet. The reply and praise
 * switches cannot be turned off while logged out; login opens instead, and a later login refetches
 * the settings through onUserLoginChanged.
 */
package cn.com.renrano.qiluyidian.personal;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.BaseActivityForVersion6;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.MineService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.LoginListenManager;
import cn.com.renrano.qiluyidian.obj.PushSettingData;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.view.UISwitchButton;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:推送设置Activity
 */
public class PushSettingActivity extends BaseActivityForVersion6 implements LoginListenManager.OnLoginChangeListener {
    UISwitchButton btnPushNews; //情报推送button
    UISwitchButton btnPushPrase;//点赞推送button
    UISwitchButton btnPushReply;//回复推送button
    /**
     * This activity, used as the context for the HTTP builders.
     */
    RxAppCompatActivity act;
    /**
     * One entry per push type, "1" praise, "2" reply, "3" news, with setinfo "0" meaning off and
     * any other value on; replaced wholesale by the server's response.
     */
    List<PushSettingData> pushSettingDatas = new ArrayList<>();
    boolean isPraisePush = true;
    boolean isReplyPush = true;
    boolean isPush = true;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        act = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setBack();
        setTitle("推送设置");
        //实例化推送设置按钮
        btnPushNews = (UISwitchButton) this.findViewById(R.id.btn_push_news);
        btnPushPrase = (UISwitchButton) this.findViewById(R.id.btn_push_prase);
        btnPushReply = (UISwitchButton) this.findViewById(R.id.btn_push_reply);

//        Set up the 3 kinds of pushSetData, all enabled by default.
        for (int i = 0; i < 3; i++) {
            // Types are i + 1, giving "1", "2" and "3".
            PushSettingData pushSettingData = new PushSettingData();
            pushSettingData.setType(String.valueOf(i + 1));
            pushSettingData.setSetinfo("1");
            pushSettingDatas.add(pushSettingData);
        }
        //refresh buttons by list
        initPush();
        //Set listeners to pushSetting buttons
        btnPushNews.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharePrefUtil.saveBoolean(PushSettingActivity.this, "news_push", isChecked);
                isPush = isChecked;
                // News is index 2, which pushSet sends as type "3", matching initPush.
                pushSet(2, isPush);
            }
        });
        btnPushReply.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Goes ahead unless the user is logged out and switching off. In that one case
                // nothing is saved or sent and login is opened instead.
                if (!(!CommonUtil.isLogin() && isChecked == false)) {
                    SharePrefUtil.saveBoolean(PushSettingActivity.this, "reply_push", isChecked);
                    isReplyPush = isChecked;
                    // Reply is index 1, sent as type "2".
                    pushSet(1, isReplyPush);
                } else CommonUtil.login(PushSettingActivity.this);
            }
        });
        btnPushPrase.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!(!CommonUtil.isLogin() && isChecked == false)) {
                    SharePrefUtil.saveBoolean(PushSettingActivity.this, "praise_push", isChecked);
                    isPraisePush = isChecked;
                    // Praise is index 0, sent as type "1".
                    pushSet(0, isPraisePush);
                } else CommonUtil.login(PushSettingActivity.this);
            }
        });
        //get user push settings from server.
        requestMyPushSetting();
    }

    /**
     * Apply the push settings list to the switches and preferences
     */
    public void initPush() {
        // Entries of any other type are ignored, and a type absent from the list leaves its switch
        // and preference as they were.
        for (int i = 0; i < pushSettingDatas.size(); i++) {
            if (pushSettingDatas.get(i).getType().equals("1")) {//1 praise push
                // Any setinfo other than "0" counts as on.
                isPraisePush = pushSettingDatas.get(i).getSetinfo().equals("0") ? false : true;
                SharePrefUtil.saveBoolean(this, "praise_push", isPraisePush);
                btnPushPrase.setChecked(isPraisePush);
            } else if (pushSettingDatas.get(i).getType().equals("2")) {//2 reply push
                isReplyPush = pushSettingDatas.get(i).getSetinfo().equals("0") ? false : true;
                SharePrefUtil.saveBoolean(this, "reply_push", isReplyPush);
                btnPushReply.setChecked(isReplyPush);
            } else if (pushSettingDatas.get(i).getType().equals("3")) {//3 news push
                isPush = pushSettingDatas.get(i).getSetinfo().equals("0") ? false : true;
                SharePrefUtil.saveBoolean(this, "news_push", isPush);
                btnPushNews.setChecked(isPush);
            }
        }
    }

    /**
     * requestMyPushSettings from server
     */
    public void requestMyPushSetting() {
        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
            // Identifies the user by token and the device by IMEI.
            j.put("imei", CommonUtil.getImei(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpManagerUtil.Builder(act).setUrl("mypushsetinfo.do").setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                //解析接口返回数据
                String rc = null, des = null;
                try {
                    rc = response.getString("rc");
                    des = response.getString("des");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A missing rc stays null and falls into the error branch, which shows des.
                if ("0".equals(rc)) {
                    String json = GsonTools.removeServerInfo(response, "contentlist");
                    // Replaces the defaults, so initPush then reflects only the types the server
                    // returned.
                    pushSettingDatas = GsonTools.changeGsonToList(json, PushSettingData.class);
                    initPush();
                } else {
                    CommonUtil.showCustomToast(PushSettingActivity.this,des);
                }
            }

            @Override
            public void onError(Exception e, String url) {
                CommonUtil.makeText(PushSettingActivity.this, getString(R.string.volley_error), Toast.LENGTH_SHORT);
            }
        }).create().excute(HttpManagerUtil.createService(MineService.class).getMyPushSet(HttpUtil.getRequestBody(j)));
    }


    /**
     * @param type  0->点赞.1->回复.2->消息推送
     * @param isSet true->接受 false->不接受
     */
    public void pushSet(int type, final boolean isSet) {
        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
            j.put("imei", CommonUtil.getImei(this));
            // Shifts the index by one to the server's type: 0 → "1", 1 → "2", 2 → "3"; isSet goes
            // out as "1" or "0".
            j.put("type", String.valueOf(type + 1));
            j.put("setinfo", isSet ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpManagerUtil.Builder(act).setUrl("mypushset.do").setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                //解析接口返回数据
                String rc = null, des = null;
                try {
                    rc = response.getString("rc");
                    des = response.getString("des");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Success is silent; only a non-"0" rc shows the server's message.
                if (!"0".equals(rc)) {
                    CommonUtil.showCustomToast(PushSettingActivity.this,des);
                }
            }

            @Override
            public void onError(Exception e, String url) {
                CommonUtil.makeText(PushSettingActivity.this, getString(R.string.volley_error), Toast.LENGTH_SHORT);
            }
        }).create().excute(HttpManagerUtil.createService(MineService.class).getMySet(HttpUtil.getRequestBody(j)));
    }


    @Override
    public int setContentView() {
        return R.layout.activity_push_push_setting;
    }


    @Override
    protected void onResume() {
        super.onResume();
        //set button check when user in out login state
        if (!CommonUtil.isLogin()) {
            btnPushNews.setChecked(true);
            btnPushReply.setChecked(true);
            btnPushPrase.setChecked(true);
        }
    }

    @Override
    public void onUserLoginChanged() {
        //login  request my pushSettings
        if (CommonUtil.isLogin()) {
            requestMyPushSetting();
        }
    }

    @Override
    public void onUserLoinChanged(String ip) {
    }
}
