/*
 * Runs a network health check screen. On creation, unless the device reports no connection, it
 * times six API requests in a fixed chain: news list, news detail, info list, info detail, circle
 * list and circle detail. Each request starts from the previous one's success or error callback,
 * and each result is shown as a coloured status row. It also starts MtCheckService. A button runs
 * a second pass that sends the news-list request four times, labels each result with one of four
 * stored server strings and appends it to one text view, with the num field stepping that pass.
 */
package cn.com.renrano.qiluyidian.mttest;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.BottomAnimBaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.CircleService;
import cn.com.renrano.qiluyidian.http.protocol.InfomationService;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views bound in initUI are written directly by every request callback, so initUI must finish
 * before any request is sent.
 */
public class CheckAppHealthActivity extends BottomAnimBaseActivity {
    private ProgressBar progressBar;
    private TextView resultTxt;
    private TextView newsListTxt;
    private TextView newsDetailTxt;
    private TextView infoListTxt;
    private TextView infoDetailTxt;
    private TextView circleListTxt;
    private TextView circleDetailTxt;
    /**
     * startTime and endTime are shared by every request of the startup chain. The timings stay
     * correct only because each request starts from the previous one's callback. The single-server
     * pass keeps its own start time per request.
     */
    private long startTime;
    /**
     * Written by every success callback in both passes and read right after it is set, so it holds
     * nothing meaningful between requests.
     */
    private long endTime;
    private Button tomcatBtn;
    private TextView tomcatTxt;
    /**
     * Four endpoint strings that requestNewestDataSingle picks from by num; the chosen one is
     * stored in urlSingle.
     */
    String url1 = "https://203.0.113.1:8443/qlwb/channel_list.do";
    String url2 = "https://203.0.113.2:8443/qlwb/channel_list.do";
    String url3 = "https://203.0.113.3:8443/qlwb/channel_list.do";
    String url4 = "https://203.0.113.4:8443/qlwb/channel_list.do";
    /**
     * Step counter for the single-server pass. It runs from 1 to 4 while a pass is active, is
     * post-incremented by each callback and is set back to 1 after the fourth result.
     */
    int num = 1;

    /**
     * Reassigned from num at the start of every single-server request; ipSingle is the label
     * placed before each appended result.
     */
    String urlSingle = url1;
    String ip1 = "203.0.113.1";
    String ip2 = "203.0.113.2";
    String ip3 = "203.0.113.3";
    String ip4 = "203.0.113.4";
    String ipSingle = ip1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_app_health);
        // initUI must come first because doProcess and the callbacks write to the views it looks
        // up.
        initUI();
        doProcess();

        // The service is started whether or not the connectivity check passed.
        startService();
    }

    private void initUI() {
        progressBar = (ProgressBar) findViewById(R.id.title_pro);
        resultTxt = (TextView) findViewById(R.id.title_result);
        newsListTxt = (TextView) findViewById(R.id.news_list);
        newsDetailTxt = (TextView) findViewById(R.id.news_detail);
        infoListTxt = (TextView) findViewById(R.id.info_list);
        infoDetailTxt = (TextView) findViewById(R.id.info_detail);
        circleListTxt = (TextView) findViewById(R.id.circle_list);
        circleDetailTxt = (TextView) findViewById(R.id.circle_detail);
        // Each row starts at its placeholder text, and a row keeps it when its request never runs,
        // for example when there is no network.
        newsListTxt.setText("新闻列表：未知");
        newsDetailTxt.setText("新闻详情：未知");
        infoListTxt.setText("情报列表：未知");
        infoDetailTxt.setText("情报详情：未知");
        circleListTxt.setText("圈子列表：未知");
        circleDetailTxt.setText("圈子详情：未知");

        tomcatBtn = (Button) findViewById(R.id.tomcat_btn);
        // testSingle disables this button, so a second click cannot start a pass while one is
        // running.
        tomcatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testSingle();
            }
        });
        tomcatTxt = (TextView) findViewById(R.id.tomcat_result);
    }

    private void doProcess() {
        // The title is yellow in both branches; only the message and the progress bar visibility
        // depend on connectivity.
        resultTxt.setTextColor(Color.YELLOW);
        // With no network, none of the chain runs, so the six rows stay at their placeholders and
        // the progress bar is hidden at once.
        if (!CommonUtil.isNetworkConnected(this)) {
            progressBar.setVisibility(View.GONE);
            resultTxt.setText("本地无网络");
        } else {
            progressBar.setVisibility(View.VISIBLE);
            requestNewestData();
        }
    }

    /**
     * 请求新闻列表
     */
    public void requestNewestData() {
        // The numeric values are sent as strings through the + "" concatenation.
        String channelId = "1";
        int pagesize = 10;
        int endid = 0;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channelid", channelId);
            jsonObject.put("pagesize", pagesize + "");
            jsonObject.put("version", "4");
            jsonObject.put("token", MyApplication.getUserToken());
            jsonObject.put("endid", endid + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set just before the call and read back in onNext; the next request in the chain
        // overwrites it only after this callback has used it.
        startTime = System.currentTimeMillis();
        new HttpManagerUtil.Builder(this)
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject result, String message) {
                        endTime = System.currentTimeMillis();
                        long temp = endTime - startTime;
                        // Milliseconds become seconds, so 3200 ms gives 3.2f. The bounds are
                        // strict: exactly 3.0 s counts as normal (green), exactly 5.0 s as slow
                        // (yellow), and anything above 5 s is very slow (dark grey).
                        float time = (float) ((double) temp / 1000.0d);
                        if (time > 5.0F) {
                            newsListTxt.setTextColor(Color.DKGRAY);
                            newsListTxt.setText("新闻列表：极慢" + time + "s");
                        } else if (time > 3.0F) {
                            newsListTxt.setTextColor(Color.YELLOW);
                            newsListTxt.setText("新闻列表：缓慢" + time + "s");
                        } else {
                            newsListTxt.setTextColor(Color.GREEN);
                            newsListTxt.setText("新闻列表：正常" + time + "s");
                        }
                        // Success and error both go on to the next request, so one failing
                        // endpoint never stops the rest of the chain.
                        requestNewsDetailData();
                    }

                    @Override
                    public void onError(Exception e, String message) {
                        // Errors are shown in red with no time, because endTime is not taken on
                        // this path.
                        newsListTxt.setTextColor(Color.RED);
                        newsListTxt.setText("新闻列表：异常");
                        requestNewsDetailData();
                    }
                }).create().excute(HttpManagerUtil.createService(NewsService.class).getNewsTopList(HttpUtil.getRequestBody(jsonObject)));
    }

    /**
     * 获取文本新闻内容
     */
    public void requestNewsDetailData() {
        // A fixed content id is measured; the list response in the previous step is never read, so
        // this request does not depend on it.
        String newsId = "3960857";
        JSONObject object = new JSONObject();
        CommonUtil.getVersionCode(this);
        try {
            object.put("token", MyApplication.getUserToken());
            object.put("newsid", newsId);
            object.put("version", "7");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        URLUtil.getInstance().getTEXT_NEWS();
        startTime = System.currentTimeMillis();
        new HttpManagerUtil.Builder(this)
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject result, String message) {
                        endTime = System.currentTimeMillis();
                        long temp = endTime - startTime;
                        float time = (float) ((double) temp / 1000.0d);
                        if (time > 5.0F) {
                            newsDetailTxt.setTextColor(Color.DKGRAY);
                            newsDetailTxt.setText("新闻详情：极慢" + time + "s");
                        } else if (time > 3.0F) {
                            newsDetailTxt.setTextColor(Color.YELLOW);
                            newsDetailTxt.setText("新闻详情：缓慢" + time + "s");
                        } else {
                            newsDetailTxt.setTextColor(Color.GREEN);
                            newsDetailTxt.setText("新闻详情：正常" + time + "s");
                        }
                        requestInfoData();
                    }

                    @Override
                    public void onError(Exception e, String message) {
                        newsDetailTxt.setTextColor(Color.RED);
                        newsDetailTxt.setText("新闻详情：异常");
                        requestInfoData();
                    }
                }).create().excute(HttpManagerUtil.createService(NewsService.class).getNewsDetail(HttpUtil.getRequestBody(object)));
    }

    /**
     * 请求情报源数据
     */
    private void requestInfoData() {
        JSONObject j = new JSONObject();
        try {
            // The saved city channel is a JSON string. When present, its channelid is sent as an
            // int city_id; otherwise the string "34" is sent.
            String channel_c = SharePrefUtil.getString(this, "city_channel", "");
            Logger.d("------------------频道：" + channel_c);
            if (!CommonUtil.isEmpty(channel_c)) {
                // If the stored text is not valid JSON or lacks channelid, the JSONException jumps
                // to the catch, so pageno, pagesize and token are not added to this body.
                JSONObject cityObj = new JSONObject(channel_c);
                int cityId = cityObj.getInt("channelid");
                j.put("city_id", cityId);
            } else {
                j.put("city_id", "34");
            }
            j.put("pageno", 1 + "");
            j.put("pagesize", 10 + "");
            j.put("token", MyApplication.getUserToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startTime = System.currentTimeMillis();
        new HttpManagerUtil.Builder(this)
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject result, String message) {
                        endTime = System.currentTimeMillis();
                        long temp = endTime - startTime;
                        float time = (float) ((double) temp / 1000.0d);
                        if (time > 5.0F) {
                            infoListTxt.setTextColor(Color.DKGRAY);
                            infoListTxt.setText("情报列表：极慢" + time + "s");
                        } else if (time > 3.0F) {
                            infoListTxt.setTextColor(Color.YELLOW);
                            infoListTxt.setText("情报列表：缓慢" + time + "s");
                        } else {
                            infoListTxt.setTextColor(Color.GREEN);
                            infoListTxt.setText("情报列表：正常" + time + "s");
                        }
                        requestInfoDetailData();
                    }

                    @Override
                    public void onError(Exception e, String message) {
                        infoListTxt.setTextColor(Color.RED);
                        infoListTxt.setText("情报列表：异常");
                        requestInfoDetailData();
                    }
                }).create().excute(HttpManagerUtil.createService(InfomationService.class).getSourceList(HttpUtil.getRequestBody(j)));
    }

    /**
     * 请求本地情报详情
     */
    public void requestInfoDetailData() {
        // Unlike the other requests in the chain, this body carries no token.
        String id = "233713";
        JSONObject j = new JSONObject();
        try {
            j.put("sourceid", id);
            j.put("version", 7 + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startTime = System.currentTimeMillis();
        new HttpManagerUtil.Builder(this)
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject result, String message) {
                        endTime = System.currentTimeMillis();
                        long temp = endTime - startTime;
                        float time = (float) ((double) temp / 1000.0d);
                        if (time > 5.0F) {
                            infoDetailTxt.setTextColor(Color.DKGRAY);
                            infoDetailTxt.setText("情报详情：极慢" + time + "s");
                        } else if (time > 3.0F) {
                            infoDetailTxt.setTextColor(Color.YELLOW);
                            infoDetailTxt.setText("情报详情：缓慢" + time + "s");
                        } else {
                            infoDetailTxt.setTextColor(Color.GREEN);
                            infoDetailTxt.setText("情报详情：正常" + time + "s");
                        }
                        requestCircleData();
                    }

                    @Override
                    public void onError(Exception e, String message) {
                        infoDetailTxt.setTextColor(Color.RED);
                        infoDetailTxt.setText("情报详情：异常");
                        requestCircleData();
                    }
                }).create().excute(HttpManagerUtil.createService(InfomationService.class).getInfoDetail(HttpUtil.getRequestBody(j)));
    }

    /**
     * 请求圈子数据
     */
    public void requestCircleData() {
        // Empty groupid on page 1; pageno is put as a number here while pagesize is a string.
        String circle = "";
        int pagePostNum = 1;
        JSONObject j = new JSONObject();
        try {
            j.put("groupid", circle);
            j.put("pageno", pagePostNum);
            j.put("pagesize", "10");
            j.put("token", MyApplication.getUserToken());
            j.put("version", "4.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startTime = System.currentTimeMillis();
        new HttpManagerUtil.Builder(this)
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject result, String message) {
                        endTime = System.currentTimeMillis();
                        long temp = endTime - startTime;
                        float time = (float) ((double) temp / 1000.0d);
                        if (time > 5.0F) {
                            circleListTxt.setTextColor(Color.DKGRAY);
                            circleListTxt.setText("圈子列表：极慢" + time + "s");
                        } else if (time > 3.0F) {
                            circleListTxt.setTextColor(Color.YELLOW);
                            circleListTxt.setText("圈子列表：缓慢" + time + "s");
                        } else {
                            circleListTxt.setTextColor(Color.GREEN);
                            circleListTxt.setText("圈子列表：正常" + time + "s");
                        }
                        requestCircleDetailData();
                    }

                    @Override
                    public void onError(Exception e, String message) {
                        circleListTxt.setTextColor(Color.RED);
                        circleListTxt.setText("圈子列表：异常");
                        requestCircleDetailData();
                    }
                }).create().excute(HttpManagerUtil.createService(CircleService.class).getCirlceSelectedItems(HttpUtil.getRequestBody(j)));
    }

    /**
     * 请求圈子详情数据
     */
    public void requestCircleDetailData() {
        String postId = "335921";
        final int pagePostNum = 1;
        JSONObject j = new JSONObject();
        try {
            j.put("contentid", postId);
            j.put("pageno", pagePostNum);
            // pagesize is a number here, unlike the string "10" in the circle list request.
            j.put("pagesize", 10);
            j.put("token", MyApplication.getUserToken());
            j.put("version", "4.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startTime = System.currentTimeMillis();
        new HttpManagerUtil.Builder(this)
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject result, String message) {
                        // Logs the whole response; this is the only callback in either pass that
                        // reads the result object.
                        Logger.d("----------------------:" + result.toString());
                        endTime = System.currentTimeMillis();
                        long temp = endTime - startTime;
                        float time = (float) ((double) temp / 1000.0d);
                        if (time > 5.0F) {
                            circleDetailTxt.setTextColor(Color.DKGRAY);
                            circleDetailTxt.setText("圈子详情：极慢" + time + "s");
                        } else if (time > 3.0F) {
                            circleDetailTxt.setTextColor(Color.YELLOW);
                            circleDetailTxt.setText("圈子详情：缓慢" + time + "s");
                        } else {
                            circleDetailTxt.setTextColor(Color.GREEN);
                            circleDetailTxt.setText("圈子详情：正常" + time + "s");
                        }
                        // Last link of the chain: the progress bar shown by doProcess is hidden
                        // here on either outcome.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e, String message) {
                        circleDetailTxt.setTextColor(Color.RED);
                        circleDetailTxt.setText("圈子详情：异常");
                        progressBar.setVisibility(View.GONE);
                    }
                }).create().excute(HttpManagerUtil.createService(CircleService.class).getPostCommentList(HttpUtil.getRequestBody(j)));
    }

    /**
     * 启动服务进行检测
     */
    private void startService() {
        // startService(Intent) here is the Context method, a different overload from this
        // no-argument helper of the same name.
        Intent intent = new Intent(this, MtCheckService.class);
        startService(intent);
    }

    // **************************** 单台服务器 *********************
    void testSingle() {
        // The button stays disabled until the fourth callback re-enables it, so two passes never
        // advance num together. Clearing the text lets the pass append from empty.
        tomcatBtn.setEnabled(false);
        tomcatBtn.setText("检测中");
        tomcatTxt.setText("");
        requestNewestDataSingle();
    }

    /**
     * 依次向各台服务器请求最新数据
     */
    public void requestNewestDataSingle() {
        // Maps num to a server: 1, 2 and 3 pick their own entry, and any other value, including 4,
        // picks the fourth.
        if (num == 1) {
            urlSingle = url1;
            ipSingle = ip1;
        } else if (num == 2) {
            urlSingle = url2;
            ipSingle = ip2;
        } else if (num == 3) {
            urlSingle = url3;
            ipSingle = ip3;
        } else {
            urlSingle = url4;
            ipSingle = ip4;
        }
        String channelId = "1";
        int pagesize = 10;
        int endid = 0;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channelid", channelId);
            jsonObject.put("pagesize", pagesize + "");
            jsonObject.put("version", "4");
            jsonObject.put("token", MyApplication.getUserToken());
            jsonObject.put("endid", endid + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final long startTime = System.currentTimeMillis();
        new HttpManagerUtil.Builder(this)
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject result, String message) {
                        endTime = System.currentTimeMillis();
                        long temp = endTime - startTime;
                        float time = (float) ((double) temp / 1000.0d);
                        // Each result is appended to what the view already shows, but the colour
                        // set here applies to the whole view, so after the pass all lines take the
                        // colour of the last server's outcome.
                        if (time > 5.0F) {
                            tomcatTxt.setTextColor(Color.DKGRAY);
                            tomcatTxt.setText(tomcatTxt.getText().toString() + ipSingle + "  极慢" + "  " + time + "s" + "\n\n");
                        } else if (time > 3.0F) {
                            tomcatTxt.setTextColor(Color.YELLOW);
                            tomcatTxt.setText(tomcatTxt.getText().toString() + ipSingle + "  缓慢" + "  " + time + "s" + "\n\n");
                        } else {
                            tomcatTxt.setTextColor(Color.GREEN);
                            tomcatTxt.setText(tomcatTxt.getText().toString() + ipSingle + "  正常" + "  " + time + "s" + "\n\n");
                        }
                        // Post-increment trace: results with num 1, 2 and 3 compare 1<4, 2<4 and
                        // 3<4 and recurse with num 2, 3 and 4. The fourth result compares 4<4,
                        // which is false and leaves num at 5, so the else branch restores the
                        // button and resets num to 1.
                        if (num++ < 4) {
                            requestNewestDataSingle();
                        } else {
                            tomcatBtn.setEnabled(true);
                            tomcatBtn.setText("检测单台服务器");
                            num = 1;
                        }
                    }

                    @Override
                    public void onError(Exception e, String message) {
                        tomcatTxt.setTextColor(Color.RED);
                        tomcatTxt.setText(tomcatTxt.getText().toString() + ipSingle + "异常" + "\n");

                        // Errors advance num the same way, so a failing server does not stop the
                        // pass. The error line has no time and ends with a single newline.
                        if (num++ < 4) {
                            requestNewestDataSingle();
                        } else {
                            tomcatBtn.setEnabled(true);
                            tomcatBtn.setText("检测单台服务器");
                            num = 1;
                        }
                    }
                }).create().excute(HttpManagerUtil.createService(NewsService.class).getNewsTopList(HttpUtil.getRequestBody(jsonObject)));
    }

}
