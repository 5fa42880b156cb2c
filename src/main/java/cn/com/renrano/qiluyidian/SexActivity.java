/*
 * Asks the user to pick a sex before going on to the main screen. Tapping one of the two options
 * restyles both labels and records 1 or 2 in sex; the next button refuses while sex is still 0. On
 * next, the tag string from the "tabs" extra, minus its last character, is posted with the stored
 * token and the sex. Then Main is started, this screen finishes and the current version code is
 * saved.
 */
package cn.com.renrano.qiluyidian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.CommonService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.StatusBarUtil;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SexActivity extends RxAppCompatActivity implements View.OnClickListener {

    /**
     * 0 means nothing chosen yet; the boy option sets 1 and the girl option sets 2, and the value
     * is sent as a string.
     */
    private int sex = 0;
    private ImageView boy_iv, girl_iv;
    private TextView boy_txt, girl_txt;
    private Button go_next;
    private String substring;
    private String tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sex);
        StatusBarUtil.StatusBarLightMode(this);
        tabs = getIntent().getStringExtra("tabs");
        // The "tabs" extra must be present and non-empty, or this throws. The last character is
        // dropped, e.g. "3,5,8," becomes "3,5,8".
        int length = tabs.length();
        substring = tabs.substring(0, length - 1);

        initView();

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

    }

    private void saveDevice() {
    }

    private void initView() {
        findViewById(R.id.sex_boy).setOnClickListener(this);
        findViewById(R.id.sex_girl).setOnClickListener(this);
        boy_iv = (ImageView) findViewById(R.id.boy);
        girl_iv = (ImageView) findViewById(R.id.girl);
        boy_txt = (TextView) findViewById(R.id.boy_txt);
        girl_txt = (TextView) findViewById(R.id.girl_txt);
        go_next = (Button) findViewById(R.id.sex_go_next);
        go_next.setOnClickListener(this);
    }

    private void saveTabs() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only printed; the request below is still sent with whatever fields
        // were put.
        try {
            jsonObject.put("token", SharePrefUtil.getString(getApplicationContext(), "TOKEN", ""));
            jsonObject.put("tags", substring);
            Logger.d("------------标签-------------" + substring);
            jsonObject.put("sex", sex + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The success callback only logs and the error handler is empty, so nothing on this screen
        // reacts to how the upload ends.
        HttpManagerUtil httpManagerUtil = new HttpManagerUtil.Builder(SexActivity.this)
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject object, String params) {
                        Logger.d("-----------上传标签-----------------" + object);
                    }

                    @Override
                    public void onError(Exception e, String params) {

                    }
                }).create();

        httpManagerUtil.excute(HttpManagerUtil.createService(CommonService.class).saveTags(HttpUtil.getRequestBody(jsonObject)));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sex_boy:
                boy_txt.setTextColor(getResources().getColor(R.color.yellow));
                boy_txt.setBackgroundResource(R.drawable.red_circle_bg);
                girl_txt.setTextColor(getResources().getColor(R.color.gray_f));
                girl_txt.setBackgroundResource(R.drawable.gay_cirlce_bg);
                sex = 1;
                break;
            case R.id.sex_girl:
                girl_txt.setTextColor(getResources().getColor(R.color.yellow));
                girl_txt.setBackgroundResource(R.drawable.red_circle_bg);
                boy_txt.setTextColor(getResources().getColor(R.color.gray_f));
                boy_txt.setBackgroundResource(R.drawable.gay_cirlce_bg);
                sex = 2;
                break;
            case R.id.sex_go_next:

                // sex stays 0 until an option is tapped, so this toast stops the user from going
                // on without a choice.
                if (sex == 0) {
                    CommonUtil.showCustomToast(SexActivity.this, "请选择您的性别！");
                } else {
                    // The upload is started before this screen finishes, and Main opens whatever
                    // its outcome.
                    saveTabs();

                    Intent intent = new Intent(SexActivity.this, Main.class);
                    startActivity(intent);
                    SexActivity.this.finish();


                    // Stores the running app's version code under "versionCode" after Main has
                    // been started.
                    SharePrefUtil.saveInt(SexActivity.this, "versionCode", CommonUtil.getVersionCode(SexActivity.this));

                }
                break;

        }
    }
}
