/*
 * Hosts the app's four bottom tabs (news, info post, circle, mine) in a pager that cannot be
 * swiped and is switched only by radio-button clicks, which also drive the tab indicator
 * animations and first-use guide overlays. On creation it builds the views, registers push,
 * deep-link, login and network listeners, then starts a delayed message chain on a weak-reference
 * handler: report the MAC address, ask for or run location to pick a city channel, then check for
 * a new version or a hot-patch package. A confirmed update downloads an APK on a worker thread,
 * reports progress in one notification and installs it only if its package name and signatures
 * match the running app. Activity results are routed by result code to channel reloads, user-info
 * refreshes or a channel-cache save that hands back to the main thread through the handler.
 * Network changes are posted to a second handler that pauses the playing video and asks the user
 * what to do.
 */
package cn.com.renrano.qiluyidian.ui;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.HeartBeatControl;
import cn.com.renrano.qiluyidian.MinePage;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.SkipActivity;
import cn.com.renrano.qiluyidian.ViewsPage;
import cn.com.renrano.qiluyidian.adapter.MainPageAdapter;
import cn.com.renrano.qiluyidian.base.BasePage;
import cn.com.renrano.qiluyidian.getui.YDIntentService;
import cn.com.renrano.qiluyidian.getui.YDPushService;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.CommonService;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.LoginListenManager;
import cn.com.renrano.qiluyidian.obj.ApatchObj;
import cn.com.renrano.qiluyidian.obj.AppObj;
import cn.com.renrano.qiluyidian.obj.Channel;
import cn.com.renrano.qiluyidian.obj.ChannelCache;
import cn.com.renrano.qiluyidian.ui.InformationPost.InformationAgentActivity;
import cn.com.renrano.qiluyidian.ui.InformationPost.data.InfoPostDraft;
import cn.com.renrano.qiluyidian.ui.circle.CirclePageForV6;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LocationManager;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.Net.NetChangeObserver;
import cn.com.renrano.qiluyidian.utils.Net.NetWorkUtil;
import cn.com.renrano.qiluyidian.utils.Net.NetworkStateReceiver;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.StateObserver;
import cn.com.renrano.qiluyidian.utils.StatusBarUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.utils.download.DownLoadMananger;
import cn.com.renrano.qiluyidian.utils.download.FileUtils;
import cn.com.renrano.qiluyidian.utils.download.IDownloadListener;
import cn.com.renrano.qiluyidian.utils.download.RespObj;
import cn.com.renrano.qiluyidian.utils.download.info.DownInfo;
import cn.com.renrano.qiluyidian.view.CustomViewPager;
import cn.com.renrano.qiluyidian.view.InformationPostView;
import cn.com.renrano.qiluyidian.view.LazyViewPager;
import cn.com.renrano.qiluyidian.view.dialog.IAlertDialog;

import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.bugtags.library.Bugtags;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.zxinsight.MLink;
import com.zxinsight.mlink.MLinkCallback;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import io.bugtags.agent.instrumentation.HttpInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class Main extends BaseActivity implements NetChangeObserver,View.OnClickListener, LazyViewPager.OnPageChangeListener, LoginListenManager.OnLoginChangeListener {

    /**
     * Created in initData; it runs the startup chain (what 1, then 2, then 3) and receives
     * CHANNEL_CACHE_SAVED from the worker thread in onActivityResult, so it is null until initData
     * has run.
     */
    public WRHandler handler;
    /**
     * Set in initView(Bundle) and cleared in onDestroy, so getIntance returns null before the
     * activity is created and after it is destroyed.
     */
    private static Main instance;
    /**
     * Created and told to auto-login in initData; stopped both in exit and in onDestroy.
     */
    private HeartBeatControl heartControl;
    /**
     * Returns the static instance as is; callers must handle a null result.
     */
    public static Main getIntance() {
        return instance;
    }
    /**
     * View Pager
     */
    private CustomViewPager viewPager;

    /**
     * Bottom Radio
     */
    private RadioGroup radioGroup;

    /**
     * Pager index 0. Most channel methods below delegate to it and check it for null first.
     */
    private ViewsPage pageNews;
    private ImageView iv_news;

    /**
     * Map to rb_views, rb_life, rb_activity and rb_mine. rbIntelligence is also clicked from code
     * by handleUsrInfoPostApplyResult to open the info tab.
     */
    private RadioButton rbNews, rbIntelligence, rbMe, rbCircle;

    /**
     * Pager index 2; notifyAdapterState is called on it when its tab is tapped while already
     * showing.
     */
    private CirclePageForV6 pageCircle;
    private ImageView iv_life;
    /**
     * Pager index 1; its adapter state is set when its tab is tapped again and after an apply
     * result arrives.
     */
    private InformationPostView pageInfo;
    /**
     * Pager index 3; updateUserInfo is called on it after a login or a result code of 7.
     */
    private MinePage pageMine;
    private ImageView iv_circle;
    private MainPageAdapter pagerAdapter;
    /**
     * The position of each page in this list is its pager index (0 news, 1 info, 2 circle, 3
     * mine). onClick and onPageSelected index into it directly.
     */
    private ArrayList<BasePage> pages = new ArrayList<BasePage>();

    /**
     * 第一次启动APP
     */
    private boolean isFirstLoad = false;
    /**
     * One full turn around the icon's centre in 300 ms, played on the news icon each time the news
     * tab is tapped.
     */
    private RotateAnimation news_anim;
    /**
     * The four tl_*_anim layouts are tab indicators; showAndHideAnim keeps at most one visible.
     */
    private RelativeLayout tl_news_anim;
    private RelativeLayout tl_life_anim;

    /**
     * First-use guide overlays, shown and dismissed by showNewGuidTip.
     */
    private RelativeLayout guidInfoLayout;
    private RelativeLayout guidCircleLayout;
    private RelativeLayout guidSearchLayout;
    private RelativeLayout tl_circle_anim;
    private RelativeLayout tl_mine_anim;

    /**
     * Obtained in initView from the image views after setting the anim_main_* drawables; the casts
     * require those resources to be frame animations.
     */
    private AnimationDrawable mCircleAd;
    private AnimationDrawable mlifeAd;

    /**
     * Updated only in onClick, not in onPageSelected. Tapping the tab whose index equals it runs
     * an in-page action instead of switching pages.
     */
    private int currentIndex;
    /**
     * Time of the last back press that showed the exit toast; starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime = 0L;
    /**
     * 0x64 is 100, which keeps it apart from the codes 1, 2, 3 and 2001 that WRHandler also
     * handles.
     */
    private final int CHANNEL_CACHE_SAVED = 0x64;
    /**
     * 下载文件存储路径
     */
    String mDataRootPath = Environment.getRootDirectory() + "/qiluwanbao/";
    /**
     * Read once when the class loads; getSDPath uses it when external storage is mounted.
     */
    private static String mSdRootPath = Environment
            .getExternalStorageDirectory().getPath();
    /**
     * Target of the APK download; written on the download thread and read again by openFile in the
     * 2001 handler case.
     */
    private File file;
    /**
     * Set by onResume and onPause; netHandler checks it so a video is not paused and no dialog
     * shows while the activity is in the background.
     */
    private boolean isPaused = false;
    /**
     * 下载通知
     */
    public NotificationManager downloadNM;
    /**
     * This and downloadNM are created only when the user confirms the update dialog. The download
     * thread and the 2001 handler case both use them and assume they are already set.
     */
    public Notification downloadNotification;
    private int usrApplyInfoPostResult = -1;

    /**
     * Entry point from the base activity. Fresco is set up before initView constructs the pages,
     * and the steps run in the order views, listeners, data, because initData's handleIntent may
     * perform a click on a radio button that initView has wired.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_new);
        Fresco.initialize(this);
        instance = this;
        initView();
        initListener();
        initData();
    }

    /**
     * Starts the city-list refresh, raises Glide's memory category, creates the handler, applies
     * the launch intent, sets the mine label, reads the first-open flag, starts the heartbeat with
     * auto-login and schedules message 1.
     */
    public void initData() {

        // Asynchronous. Its result is only stored in preferences, where autoLocation reads it
        // later.
        getCityChannelList();
        Glide.get(this).setMemoryCategory(MemoryCategory.HIGH);
        // Must be created before the delayed message below and before any worker thread from
        // onActivityResult posts to it.
        handler = new WRHandler(this);

        handleIntent(getIntent());

        onUserLoginChanged();

        // Defaults to true, so a fresh install gets the location prompt at step 2;
        // autoLocationDiag stores false.
        isFirstLoad = SharePrefUtil.getBoolean(this, "FirstOpen", true);
        heartControl = HeartBeatControl.createHeartBeat(getApplicationContext(), MyApplication.getInstance());
        heartControl.autoLogin();
        // Starts the chain: message 1 at about 2 s reports the MAC address, message 2 about 1 ms
        // later handles location, and message 3 1 s after that checks for updates.
        Message msg = handler.obtainMessage();
        msg.what = 1;
        handler.sendMessageDelayed(msg, 2000);
    }

    /**
     * Registers login-state callbacks, the push service and intent service, the deep-link routes,
     * and the network receiver and observer. onDestroy unregisters the login and network ones.
     */
    public void initListener() {
        LoginListenManager.registerItemState(this);
        // 初始化个推推送服务
        PushManager.getInstance().initialize(this.getApplicationContext(), YDPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), YDIntentService.class);
        // The default route and the "qlyddetail" route both pass the incoming URI to
        // skipGotoDetail.
        MLink.getInstance(this).registerDefault(new MLinkCallback() {
            @Override
            public void execute(Map<String, String> map, Uri uri, Context context) {
                skipGotoDetail(uri);
            }
        });

        MLink.getInstance(this).register("qlyddetail", new MLinkCallback() {
            @Override
            public void execute(Map<String, String> map, Uri uri, Context context) {
                skipGotoDetail(uri);
            }
        });
        // Called after both routes are registered, so whatever it routes finds a callback.
        MLink.getInstance(this).deferredRouter();

        InfoPostDraft.setInfopostdraftFailed(this);
        // After these two calls network changes arrive at onConnect and onDisConnect.
        NetworkStateReceiver.registerNetworkStateReceiver(this);
        NetworkStateReceiver.registerObserver(this);
    }

    /**
     * 初始化控件
     */
    public void initView() {
        // Rebuilds the whole tab UI. onActivityResult calls it again for result code 123, which is
        // why the page list is cleared before the pages are added.
        hideSupportActionBar();
        StatusBarUtil.StatusBarLightMode(this);//设置文本和图标的颜色
        // 初始化控件
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        radioGroup = (RadioGroup) findViewById(R.id.main_radio);
        // 添加页面
        pages.clear();
        // Pages are added in index order; onClick, onPageSelected and handleUsrInfoPostApplyResult
        // all depend on this order.
        pageNews = new ViewsPage(this);
        pageInfo = new InformationPostView(this);
        pageCircle = new CirclePageForV6(this);
        pageMine = new MinePage(this);
        pages.add(pageNews);
        pages.add(pageInfo);
        pages.add(pageCircle);
        pages.add(pageMine);
        pagerAdapter = new MainPageAdapter(this, pages);
        viewPager.setAdapter(pagerAdapter);
        // With swiping off, pages change only through onClick, which keeps currentIndex in step
        // with the visible page.
        viewPager.setScrollable(false);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setOnPageChangeListener(this);
        // The news page is loaded here directly; the other pages load on their first selection
        // through onPageSelected.
        pages.get(0).initData();

        viewPager.setCurrentItem(0);
        tl_news_anim = (RelativeLayout) findViewById(R.id.tl_news_anim);
        tl_circle_anim = (RelativeLayout) findViewById(R.id.tl_circle_anim);
        tl_life_anim = (RelativeLayout) findViewById(R.id.tl_life_anim);
        tl_mine_anim = (RelativeLayout) findViewById(R.id.tl_mine_anim);
        guidSearchLayout = (RelativeLayout) findViewById(R.id.guid_search_layout);
        guidInfoLayout = (RelativeLayout) findViewById(R.id.guid_info_layout);
        guidCircleLayout = (RelativeLayout) findViewById(R.id.guid_circle_layout);

        // Must come after the guide layouts are looked up, because case 0 uses guidSearchLayout.
        showNewGuidTip(0);

        // RELATIVE_TO_SELF with 0.5f on both axes puts the pivot at the view's centre.
        news_anim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        news_anim.setDuration(300);

        iv_news = (ImageView) findViewById(R.id.iv_views);
        iv_life = (ImageView) findViewById(R.id.iv_life);
        // The drawable must be set before getDrawable so the cast below gets the frame animation;
        // the circle icon follows the same order.
        iv_life.setImageResource(R.drawable.anim_main_life);
        iv_circle = (ImageView) findViewById(R.id.iv_circle);

        mlifeAd = (AnimationDrawable) iv_life.getDrawable();

        iv_circle.setImageResource(R.drawable.anim_main_circle);
        mCircleAd = (AnimationDrawable) iv_circle.getDrawable();

        rbNews = (RadioButton) findViewById(R.id.rb_views);
        rbIntelligence = (RadioButton) findViewById(R.id.rb_life);
        rbCircle = (RadioButton) findViewById(R.id.rb_activity);
        rbMe = (RadioButton) findViewById(R.id.rb_mine);

        // All four buttons share onClick. The RadioGroup's own check-change callback is not used.
        rbNews.setOnClickListener(this);
        rbIntelligence.setOnClickListener(this);
        rbCircle.setOnClickListener(this);
        rbMe.setOnClickListener(this);

    }

    /**
     * An intent delivered to the existing instance gets the same extra handling as the launch
     * intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * 处理Intent间传值
     */
    public void handleIntent(Intent intent) {
        // The boolean extra becomes 1 (true) or 0 (false). For example, an extra of false gives 0,
        // which opens the info tab and, when logged in, the apply screen.
        if (intent.hasExtra("USRAPPLYINTELLIGENCE")) {
            int result = intent.getBooleanExtra("USRAPPLYINTELLIGENCE", true) ? 1 : 0;
            handleUsrInfoPostApplyResult(result);
        }
    }

    /**
     * 通过链接跳转详情页
     *
     * @param uri
     */
    private void skipGotoDetail(Uri uri) {
        // Reads the id, type and detail query parameters. A missing or empty type, or "-1", is
        // replaced by "101". For example, ?id=5&type=-1 calls gotoDetail with "5", "101" and a
        // null detail.
        if (uri != null) {
            String id = uri.getQueryParameter("id");
            String type = uri.getQueryParameter("type");
            String detailUrl = uri.getQueryParameter("detail");
            //新的 新闻类型定为 101 默认旧的
            if (CommonUtil.isEmpty(type)) {
                type = "101";
            } else if (!CommonUtil.isEmpty(type) && type.equals("-1")) {
                type = "101";
            }
            SkipActivity.gotoDetail(Main.this, id, type, detailUrl);
        } else {
            // A null URI only shows a toast, and only in debug builds.
            if (Logger.isDebug) {
                ToastTool.showToast("新闻链接为空");
            }
        }
    }

    /**
     * 自动定位提示框
     */
    private void autoLocationDiag() {
        // The first-open flag is saved before the dialog shows, so the prompt appears once
        // whichever button is chosen.
        SharePrefUtil.saveBoolean(Main.this, "FirstOpen", false);
        new IAlertDialog.Builder(this).setImgResId(R.mipmap.ic_dingw)
                .setContent("允许齐鲁壹点获取位置\n为您推送精准新闻？")
                .setContentGraty(Gravity.CENTER).setContentSize(18).setContentColor(R.color.black)
                .setIAlertDialogListener(new IAlertDialog.IAlertDialogListener() {
                    @Override
                    public void onCancle() {
                        // Storing false means later launches skip automatic location at step 2.
                        SharePrefUtil.saveBoolean(Main.this, "is_location", false);
                    }

                    @Override
                    public void onConfirm() {
                        // Storing true lets step 2 of later launches call autoLocation without
                        // asking again.
                        SharePrefUtil.saveBoolean(Main.this, "is_location", true);
                        autoLocation();

                    }
                }).create().show();
    }

    /**
     * 定位并切换到当前城市频道
     */
    private void autoLocation() {
        // On a location fix it finds the matching city channel in the cached list, saves it as
        // "city_channel" and switches the app's current city channel when the two differ. Location
        // errors are ignored.
        LocationManager manager = new LocationManager(this);
        manager.startLocation(new LocationManager.ILocationLister() {
            @Override
            public void onLocationSuccess(BDLocation location, String city) {
                /**将本地城市频道列表放入内存*/
                String channelStr = SharePrefUtil.getString(getApplicationContext(), "city_channel_list", "[{\"channelid\":\"34\",\"channelname\":\"\u6d4e\u5357\"},{\"channelid\":\"69\",\"channelname\":\"\u804a\u57ce\"},{\"channelid\":\"68\",\"channelname\":\"\u5fb7\u5dde\"},{\"channelid\":\"67\",\"channelname\":\"\u4e34\u6c82\"},{\"channelid\":\"66\",\"channelname\":\"\u83b1\u829c\"},{\"channelid\":\"65\",\"channelname\":\"\u65e5\u7167\"},{\"channelid\":\"64\",\"channelname\":\"\u5a01\u6d77\"},{\"channelid\":\"63\",\"channelname\":\"\u6cf0\u5b89\"},{\"channelid\":\"62\",\"channelname\":\"\u6d4e\u5b81\"},{\"channelid\":\"61\",\"channelname\":\"\u6f4d\u574a\"},{\"channelid\":\"60\",\"channelname\":\"\u70df\u53f0\"},{\"channelid\":\"59\",\"channelname\":\"\u4e1c\u8425\"},{\"channelid\":\"58\",\"channelname\":\"\u67a3\u5e84\"},{\"channelid\":\"57\",\"channelname\":\"\u83cf\u6cfd\"},{\"channelid\":\"56\",\"channelname\":\"\u6dc4\u535a\"},{\"channelid\":\"35\",\"channelname\":\"\u9752\u5c9b\"},{\"channelid\":\"71\",\"channelname\":\"\u6ee8\u5dde\"}]");
                ArrayList<Channel> cityChannelList = (ArrayList<Channel>) GsonTools.changeGsonToList(channelStr, Channel.class);
                /**根据城市名称获取相应城市频道*/
                Channel cityChannel = CommonUtil.getCityChannelByCityName(cityChannelList, city);
                /**保存城市频道*/
                String channelStr1 = GsonTools.createGsonString(cityChannel);
                SharePrefUtil.saveString(Main.this, "city_channel", channelStr1);
                Logger.d("-------------当前城市：" + SharePrefUtil.getString(Main.this, "city_channel", ""));
                /**切换城市频道*/
                Channel currentChannel = MyApplication.getInstance().getCurrentCityChannel();
                // The detected channel is already saved at this point. The switch is skipped when
                // its id equals the current one, or when the news page does not exist or has not
                // yet loaded its channels.
                if (cityChannel.channelid.equals(currentChannel.channelid) || pageNews == null || !pageNews.isLoadChannelSuccess) {
                    return;
                } else {
                    MyApplication.getInstance().setCurrentCityChannel(cityChannel);
                    // The old id is passed so the news page can tell which city channel to
                    // replace.
                    reloadChannelByCity(currentChannel.channelid);
                }

            }

            @Override
            public void onLocationError(String msg) {
            }
        });

    }

    /**
     * 检测更新
     **/
    public void update() {
        // Sends the installed version name and clientype "1" to the update endpoint.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("version", CommonUtil.getVersionName(this));
            jsonObject.put("clientype", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                try {
                    Logger.d("客户端升级2——————————————" + response.toString());
                    // A non-zero rc ends the chain: no dialog is shown and no patch check is made.
                    int rc = response.getInt("rc");
                    if (rc == 0) {
                        // removeBeanInfo strips the response down before it is mapped to AppObj.
                        AppObj appObj = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), AppObj.class);
                        final String downurl = appObj.getDownurl();
                        final String updatecontent = appObj.getUpdatecontent();
                        final String version = appObj.getVersion();
                        //客户端当前版本
                        String _v = CommonUtil.getVersionName(Main.this);
                        //当前版本<最新版本，升级
                        if (CommonUtil.compareVersion(version, _v) > 0) {
                            // The dialog is suppressed when the stored "cancel_version" equals the
                            // server's version. The default "000" lets it show when nothing is
                            // stored. For example, server "6.2.0" against installed "6.1.0"
                            // compares greater than 0, so the dialog shows unless "6.2.0" was
                            // stored.
                            String ov = SharePrefUtil.getString(Main.this, "cancel_version", "000");
                            if (!ov.equals(version)) {
                                showDialogUpdate(downurl, version, updatecontent);
                            }
                        } else {
                            //客户端当前版本不低于最新版本，检测热修复包
                            checkApatch();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Exception e, String url) {

            }
        }).create().excute(HttpManagerUtil.createService(CommonService.class).checkUpdate(HttpUtil.getRequestBody(jsonObject)));

    }

    /**
     * 请求热修复包
     */

    public void checkApatch() {
        // Sends the id of the last patch downloaded, or an empty string before any, as patch_id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("patch_id", SharePrefUtil.getString(this, "last_apatch_version", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                try {
                    String json = GsonTools.removeServerInfo(response, "records");
                    int rc = response.getInt("rc");
                    // A null or "[]" records value means there is nothing to download.
                    if (rc == 0 && json != null && !json.equals("[]")) {
                        List<ApatchObj> objs = GsonTools.changeGsonToList(json, ApatchObj.class);
                        downLoadApatch(objs);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Exception e, String url) {

            }
        }).create().excute(HttpManagerUtil.createService(CommonService.class).checkApatch(HttpUtil.getRequestBody(jsonObject)));
    }

    /**
     * 下载热修复包
     */
    public void downLoadApatch(final List<ApatchObj> objs) {
        // Only the last element of the list is considered.
        if (objs == null || objs.size() == 0) {
            return;
        }
        //只下载apatch后缀的热修复包，其他的直接跳过
        if (!objs.get(objs.size() - 1).getPatch_url().endsWith(".apatch")) {
            return;
        }
        // The download goes to FileUtils' download directory and is named after the patch id.
        final DownInfo info = new DownInfo();
        info.setUrl(objs.get(objs.size() - 1).getPatch_url());
        info.setPath(FileUtils.getDownDir());
        info.setName(objs.get(objs.size() - 1).getPatch_id());

        DownLoadMananger.getInstance(this).execute(info, new IDownloadListener() {
            @Override
            public void onResponse(RespObj respObj) {
                switch (respObj.getStatus()) {
                    //下载成功
                    case DownLoadMananger.STATUS_SUCCESS:
                        Logger.d("下载成功" + info.getUrl());
                        // Saving the id after a successful download makes it the patch_id of the
                        // next checkApatch request.
                        if (objs.get(objs.size() - 1).getPatch_url().endsWith(".apatch")) {
                            SharePrefUtil.saveString(Main.this, "last_apatch_version", objs.get(objs.size() - 1).getPatch_id());
                        }
                        break;
                    //下载失败
                    case DownLoadMananger.STATUS_FAIL:
                        Logger.d("下载失败 -- " + respObj.toString());
                        break;
                }
            }
        });
    }


    /**
     * 弹出升级框
     *
     * @param downpath
     **/
    protected void showDialogUpdate(final String downpath, final String versions, final String updateContents) {
        // Choosing the negative button does nothing; the dialog just closes.
        new IAlertDialog.Builder(this).setContent(updateContents).setPositive("去升级").setNagation("下次吧")
                .setImgResId(R.mipmap.ic_update).setIAlertDialogListener(new IAlertDialog.IAlertDialogListener() {
            @Override
            public void onCancle() {

            }

            @Override
            public void onConfirm() {
                // All notify and cancel calls in this file use id 1, so they update or remove this
                // one notification entry.
                downloadNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                downloadNotification = new Notification(R.mipmap.ic_launcher, "下载…", System.currentTimeMillis());
                downloadNotification.contentView = new RemoteViews(getPackageName(), R.layout.app_update_notification);
                // The progress bar starts at 0 of 100 with the label "0%".
                downloadNotification.contentView.setProgressBar(R.id.progressBar, 100, 0, false);
                downloadNotification.contentView.setTextViewText(R.id.down_rate, "0%");
                downloadNM.notify(1, downloadNotification);
                //启动一个线程下载新版本
                Logger.d("---------升级地址----------" + downpath);
                // The download runs on its own thread because it does blocking network and file
                // I/O. The notification fields are assigned first because that thread reads them.
                new Thread() {
                    public void run() {
                        downLoadFile(downpath);
                    }

                }.start();
            }
        }).create().show();
    }

    /***
     * @param httpUrl 下载地址
     * @return
     */
    protected File downLoadFile(String httpUrl) {
        // downloadCount counts bytes written. updateCount is the percent last reported and goes up
        // by down_step (1) at most once per chunk read.
        int downloadCount = 0;
        int updateCount = 1;
        int down_step = 1;// 提示step
        file = new File(getSDPath() + "ql1d.apk");

        URL url = null;
        try {
            // A malformed URL returns the File object without writing anything to it.
            url = new URL(httpUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return file;
        }
        try {
            // The connection is opened through Bugtags' instrumentation wrapper rather than used
            // directly.
            HttpURLConnection conn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
            // getContentLength returns -1 when the server sends no length.
            int contentLength = conn.getContentLength();
            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(file);
            // Reads in 1 MiB chunks, so progress can only change once per chunk.
            byte[] buf = new byte[1024*1024];
            int numRead = 0;

            conn.connect();
            int responseCode = conn.getResponseCode();
            // Any status below 400 is copied to the file; anything else shows a timeout toast.
            if (responseCode < 400) {
                while (is != null) {
                    numRead = is.read(buf);
                    if (numRead <= 0) {
                        break;
                    } else {
                        fos.write(buf, 0, numRead);
                        downloadCount += numRead;
                        // Percent is downloadCount*10/(contentLength/10); the guard of 10 or more
                        // bytes keeps the divisor from being zero. For example, 250 bytes of 1000
                        // gives 2500/100 = 25, and the log prints -1 when the length is under 10.
                        Logger.d("-----downloadCount------" + downloadCount + "------contentLength------" + contentLength + "------" + (contentLength >= 10 ? downloadCount * 10 / (contentLength / 10) : -1) + "%");
                        // Completion needs the byte count to equal the length exactly. When the
                        // length is -1 this never holds, and the loop ends at end of stream
                        // without calling openFile.
                        if ((downloadCount == contentLength)) {
                            downloadNotification.contentView.setProgressBar(R.id.progressBar, 100, 100, false);
                            downloadNotification.contentView.setTextViewText(R.id.down_rate, "100%");
                            downloadNotification.contentView.removeAllViews(R.id.notification_layout);
                            Intent intent1 = new Intent();
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.setAction(Intent.ACTION_VIEW);
                            intent1.setDataAndType(Uri.fromFile(new File(getSDPath() + "ql1d.apk")), "application/vnd.android.package-archive");
                            downloadNM.notify(1, downloadNotification);
                            openFile(file);
                            break;
                        } else if (contentLength >= 10 && downloadCount * 10 / (contentLength / 10) - down_step >= updateCount) {
                            updateCount += down_step;
                            Logger.d("----------2001下载进度---------" + updateCount);
                            // Both values are divided by 10. For example, a length of 1000 with
                            // 250 bytes done gives a bar of 25 out of 100.
                            downloadNotification.contentView.setProgressBar(R.id.progressBar, contentLength / 10, downloadCount / 10, false);
                            downloadNotification.contentView.setTextViewText(R.id.down_rate, downloadCount * 10 / (contentLength / 10) + "%");
                            downloadNM.notify(1, downloadNotification);
                        }
                    }

                }
            } else {
                ToastTool.showToast("连接超时");
            }
            // Streams are closed only on the normal path. An IOException is printed and the file
            // is still returned.
            conn.disconnect();
            fos.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Uses the external storage root when it is mounted and the system root path otherwise, then
     * appends the separator and "qiluyidian". For example, "/storage/emulated/0" becomes
     * "/storage/emulated/0/qiluyidian".
     */
    public String getSDPath() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        String dirPath = sdCardExist ? mSdRootPath : mDataRootPath;
        return dirPath + File.separator + "qiluyidian";
    }

    /**
     * 打开Apk
     */
    private void openFile(File apkFile) {
        // When the check fails the downloaded file is deleted and the notification removed, and no
        // install screen opens.
        if (!hasSameSignature(apkFile)) {
            Logger.d("安装包签名不一致: " + apkFile.getPath());
            apkFile.delete();
            downloadNM.cancel(1);
            return;
        }
        // NEW_TASK is set, and the intent shows the file with the Android package MIME type so the
        // system installer handles it.
        Intent intent1 = new Intent();
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent1.setAction(Intent.ACTION_VIEW);
        intent1.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        startActivity(intent1);
        downloadNM.cancel(1);
    }

    /**
     * 校验安装包的包名和签名与当前应用一致
     */
    private boolean hasSameSignature(File apkFile) {
        // Reads the archive's package info with signatures. It returns false when the archive
        // cannot be parsed, has no signatures or carries a different package name.
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares each element in order, so the two sets must match element by
            // element in the same order. If the running package cannot be found, the result is
            // false.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Each tab plays its indicator animation, and the info and circle tabs show their guide. A tap
     * on the tab already showing runs an in-page action, while a tap on another tab switches
     * without a smooth scroll.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_views:
                showAndHideAnim(1);
                iv_news.startAnimation(news_anim);
                // onResume is called on the news page on every news tap, before the check for
                // whether it was already current.
                pages.get(0).onResume();
                if (currentIndex == 0) {
                    // A repeat tap on news scrolls the page back to the top; 0xABCD is passed to
                    // it as is.
                    pageNews.smoothScrollToTop(0xABCD);
                } else {
                    currentIndex = 0;
                    viewPager.setCurrentItem(0, false);
                }
                break;
            case R.id.rb_life:
                showAndHideAnim(2);
                showNewGuidTip(1);
                // Leaving for the info, circle or mine tab stops any playing video. The news tap
                // does not release videos.
                JCVideoPlayer.releaseAllVideos();
                if (currentIndex == 1) {
                    // A repeat tap on the info tab calls setAdapterState(false); switching to the
                    // tab does not.
                    pageInfo.setAdapterState(false);
                } else {
                    currentIndex = 1;
                    viewPager.setCurrentItem(1, false);
                }
                break;
            case R.id.rb_activity:
                showAndHideAnim(3);
                showNewGuidTip(2);
                JCVideoPlayer.releaseAllVideos();
                if (currentIndex == 2) {
                    pageCircle.notifyAdapterState();
                } else {
                    currentIndex = 2;
                    viewPager.setCurrentItem(2, false);
                }
                break;
            case R.id.rb_mine:
                showAndHideAnim(4);
                JCVideoPlayer.releaseAllVideos();
                // The mine tab has no repeat-tap action and always sets the page.
                currentIndex = 3;
                viewPager.setCurrentItem(3, false);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Loading is lazy: a page's initData runs on each selection while isLoadSuccess is false, so a
     * failed load is retried the next time the page is selected.
     */
    @Override
    public void onPageSelected(int position) {
        BasePage page = pages.get(position);
        if (!page.isLoadSuccess) {
            page.initData();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * 处理申请自动生产情报员接口返回结果
     *
     * @param result
     */
    public void handleUsrInfoPostApplyResult(int result) {
        // Result 0 opens the info tab, then the apply screen if the user is logged in. Result 1
        // opens the info tab and resets its adapter state. Any other value is ignored.
        switch (result) {
            case 0:  //失败跳转到申请页面
                // A null viewPager means initView has not run yet, so the radio buttons do not
                // exist and nothing is done.
                if (viewPager == null) {
                    return;
                }
                rbIntelligence.performClick();
                if (CommonUtil.isLogin()) {
                    startActivity(new Intent(Main.this, InformationAgentActivity.class));
                }
                break;
            case 1:  //成功跳到情报员主页
                if (viewPager == null) {
                    return;
                }
                rbIntelligence.performClick();
                if (pageInfo != null) {
                    pageInfo.setAdapterState(0xABCD);// 随便传一个状态
                }
                break;

        }
    }

    /**
     * 获取本地城市列表 更新城市列表
     */
    private void getCityChannelList() {
        // Posts an empty JSON body and takes the "channellist" field from the response. It stores
        // the list only when it is non-empty and differs from the stored one, or from the built-in
        // default when none is stored. Errors leave the stored list unchanged.
        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                String channelList = GsonTools.removeServerInfo(response, "channellist");
                Logger.d("------------------------------城市列表：" + channelList);
                String saveStr = SharePrefUtil.getString(Main.this, "city_channel_list", "[{\"channelid\":\"34\",\"channelname\":\"\u6d4e\u5357\"},{\"channelid\":\"69\",\"channelname\":\"\u804a\u57ce\"},{\"channelid\":\"68\",\"channelname\":\"\u5fb7\u5dde\"},{\"channelid\":\"67\",\"channelname\":\"\u4e34\u6c82\"},{\"channelid\":\"66\",\"channelname\":\"\u83b1\u829c\"},{\"channelid\":\"65\",\"channelname\":\"\u65e5\u7167\"},{\"channelid\":\"64\",\"channelname\":\"\u5a01\u6d77\"},{\"channelid\":\"63\",\"channelname\":\"\u6cf0\u5b89\"},{\"channelid\":\"62\",\"channelname\":\"\u6d4e\u5b81\"},{\"channelid\":\"61\",\"channelname\":\"\u6f4d\u574a\"},{\"channelid\":\"60\",\"channelname\":\"\u70df\u53f0\"},{\"channelid\":\"59\",\"channelname\":\"\u4e1c\u8425\"},{\"channelid\":\"58\",\"channelname\":\"\u67a3\u5e84\"},{\"channelid\":\"57\",\"channelname\":\"\u83cf\u6cfd\"},{\"channelid\":\"56\",\"channelname\":\"\u6dc4\u535a\"},{\"channelid\":\"35\",\"channelname\":\"\u9752\u5c9b\"},{\"channelid\":\"71\",\"channelname\":\"\u6ee8\u5dde\"}]");
                if (!(CommonUtil.isEmpty(channelList)) && !channelList.equals(saveStr)) {
                    SharePrefUtil.saveString(Main.this, "city_channel_list", channelList);
                }
            }

            @Override
            public void onError(Exception e, String url) {

            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).getCityList(HttpUtil.getRequestBody(new JSONObject())));
    }

    /**
     * 重新加载频道
     *
     * @param clickId 频道ID
     */
    public void reloadChannel(String clickId) {
        // This method and the channel helpers below do nothing while pageNews is null, which is
        // the case before initView.
        if (pageNews != null) {
            pageNews.reloadChannel(clickId);
        }
    }

    /**
     * 选中某频道
     *
     * @param clickId
     */
    public void selectChannelById(String clickId) {
        if (pageNews != null) {
            pageNews.selectedChannel(clickId);
        }
    }

    /**
     * 选中某频道 且不重新加载数据
     *
     * @param clickId 点击频道ID
     */
    public void selectChannelByIdWithNoCreate(String clickId) {
        if (pageNews != null) {
            pageNews.setSelectedChannelWithNoCreate(clickId);
        }
    }

    /**
     * Passes the id of the channel being replaced, as autoLocation and the CITY_LOCATION result
     * do.
     */
    public void reloadChannelByCity(String oldChannelId) {
        if (pageNews != null) {
            pageNews.reloadChannelByCity(oldChannelId);
        }
    }

    /**
     * 切换城市频道请求
     */
    public void requestChannelCity(String channelId) {
        // Loads the channel with the current user token and an empty second argument.
        if (pageNews != null) {
            pageNews.loadChannelByToken(MyApplication.getUserToken(), "", channelId);
        }
    }

    /**
     * 获取选中的频道ID
     */
    public String getSelectedChannelId() {
        // Unlike the helpers above, this has no null check, so it needs initView to have run.
        return pageNews.getSelectedChannelId();
    }

    /**
     * 控制底部动画显示哪个
     *
     * @param position
     *         1：点击了新闻 2：点击了情报 3：点击了圈子 4：点击了我的
     */
    private void showAndHideAnim(int position) {

        tl_news_anim.setVisibility(View.INVISIBLE);
        tl_life_anim.setVisibility(View.INVISIBLE);
        tl_circle_anim.setVisibility(View.INVISIBLE);
        tl_mine_anim.setVisibility(View.INVISIBLE);
        switch (position) {
            case 1:
                tl_news_anim.setVisibility(View.VISIBLE);
                // Tapping news or mine stops both frame animations, so only the selected tab's
                // indicator can be moving.
                mlifeAd.stop();
                mCircleAd.stop();
                break;
            case 2:
                mCircleAd.stop();
                tl_life_anim.setVisibility(View.VISIBLE);
                if (!mlifeAd.isRunning()) {
                    mlifeAd.start();
                } else {
                    // A running animation is stopped and started again, so a repeat tap replays it
                    // from the first frame.
                    mlifeAd.stop();
                    mlifeAd.start();
                }
                break;
            case 3:
                mlifeAd.stop();
                tl_circle_anim.setVisibility(View.VISIBLE);
                if (!mCircleAd.isRunning()) {
                    mCircleAd.start();
                } else {
                    mCircleAd.stop();
                    mCircleAd.start();
                }
                break;
            case 4:
                tl_mine_anim.setVisibility(View.VISIBLE);
                mlifeAd.stop();
                mCircleAd.stop();
                break;
        }
    }

    /**
     * 首页新手引导提示页
     *
     * @param position
     *          0：新闻页    1：情报页  2：圈子页
     */
    public void showNewGuidTip(int position) {
        // Each guide has its own preference key, which defaults to true, so each shows until it is
        // touched once. Case 0 has no else branch, so when its key is false the search overlay
        // keeps whatever visibility the layout gives it.
        switch (position) {
            case 0:
                boolean isFirstGuidSearch = SharePrefUtil.getBoolean(Main.this, "GUID_SEARCH_V6", true);
                if (isFirstGuidSearch) {
                    guidSearchLayout.setVisibility(View.VISIBLE);
                    guidSearchLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            guidSearchLayout.setVisibility(View.GONE);
                            SharePrefUtil.saveBoolean(Main.this, "GUID_SEARCH_V6", false);
                            // Returning true consumes the touch, so the tap that closes the
                            // overlay does not reach the page under it.
                            return true;
                        }
                    });
                }
                break;
            case 1:
                boolean isFirstGuidInfo = SharePrefUtil.getBoolean(Main.this, "GUID_INFOPOST_V6.01", true);
                if (isFirstGuidInfo) {
                    guidInfoLayout.setVisibility(View.VISIBLE);
                    guidInfoLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            guidInfoLayout.setVisibility(View.GONE);
                            SharePrefUtil.saveBoolean(Main.this, "GUID_INFOPOST_V6.01", false);
                            return true;
                        }
                    });
                } else {
                    guidInfoLayout.setVisibility(View.GONE);
                }
                break;
            case 2:
                boolean isFirstGuidCircle = SharePrefUtil.getBoolean(Main.this, "GUID__V6.01", true);
                if (isFirstGuidCircle) {
                    guidCircleLayout.setVisibility(View.VISIBLE);
                    guidCircleLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            guidCircleLayout.setVisibility(View.GONE);
                            SharePrefUtil.saveBoolean(Main.this, "GUID__V6.01", false);
                            return true;
                        }
                    });
                } else {
                    guidCircleLayout.setVisibility(View.GONE);
                }
                break;
        }
    }


    /**
     * 登录状态发生改变 改变底部我的
     */
    @Override
    public void onUserLoginChanged() {
        // Called from initData and by the login listener, this sets the mine tab's label from the
        // current login state.
        if (CommonUtil.isLogin()) {
            final RadioButton rb = (RadioButton) findViewById(R.id.rb_mine);
            rb.setText("我的");
        } else {
            final RadioButton rb = (RadioButton) findViewById(R.id.rb_mine);
            rb.setText("未登录");
        }

    }

    @Override
    public void onUserLoinChanged(String ip) {

    }

    /**
     * Removing all pending messages first cancels a 170 still waiting from onDisConnect. Only the
     * CMWAP and CMNET types post 172; any other type just cancels. For example, if Wi-Fi drops and
     * CMNET connects within 1500 ms, the mobile-data dialog shows instead of the no-network one.
     */
    @Override
    public void onConnect(NetWorkUtil.NetType type) {
        netHandler.removeCallbacksAndMessages(null);
        if (type == NetWorkUtil.NetType.CMWAP || type == NetWorkUtil.NetType.CMNET) {
            netHandler.sendEmptyMessageDelayed(172, 0);
        }
    }

    /**
     * Built at field initialisation with the callback form, so messages are handled here.
     * Returning false lets Handler's default handleMessage run afterwards, which does nothing.
     */
    private Handler netHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 170:
                    // Acts only when a video is playing, the activity is not paused and the
                    // current listener is the standard player. Clicking its start button toggles
                    // playback, which pauses the video before the dialog shows.
                    if (JCMediaManager.instance().mediaPlayer.isPlaying() && !isPaused) {
                        if (JCVideoPlayerManager.listener() != null && JCVideoPlayerManager.listener() instanceof JCVideoPlayerStandard) {
                            ((JCVideoPlayerStandard) JCVideoPlayerManager.listener()).startButton.performClick();
                            showNetWorkDialog();
                        }
                    }
                    break;
                case 172:
                    if (JCMediaManager.instance().mediaPlayer.isPlaying() && !isPaused) {
                        if (JCVideoPlayerManager.listener() != null && JCVideoPlayerManager.listener() instanceof JCVideoPlayerStandard) {
                            ((JCVideoPlayerStandard) JCVideoPlayerManager.listener()).startButton.performClick();
                            showWifiDialog();
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * The 1500 ms delay gives a quick reconnect time to cancel this message in onConnect.
     */
    @Override
    public void onDisConnect() {
        netHandler.removeCallbacksAndMessages(null);
        netHandler.sendEmptyMessageDelayed(170, 1500);
    }

    /**
     * Not cancelable by back or an outside touch; its one button only closes the dialog.
     */
    public void showNetWorkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.tips_not_net));
        builder.setNegativeButton(getResources().getString(R.string.tips_not_wifi_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        //点击对话框以外的区域是否让对话框消失
        builder.setCancelable(false);
        //创建对话框
        AlertDialog dialog = builder.create();
        //设置对话框显示
        dialog.show();
    }

    /**
     * The confirm button clicks the player's start button again to resume playback, casting the
     * listener without checking its type again. Cancel leaves the video paused.
     */
    public void showWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(getResources().getString(R.string.tips_not_wifi_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((JCVideoPlayerStandard) JCVideoPlayerManager.listener()).startButton.performClick();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.tips_not_wifi_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        //创建对话框
        AlertDialog dialog = builder.create();
        //设置对话框显示
        dialog.show();
    }

    /**
     * Holds the activity through a WeakReference and ignores every message once it has been
     * cleared. The case bodies call the outer Main's members directly.
     */
    private class WRHandler extends Handler {

        private WeakReference<Main> mActivity;

        public WRHandler(Main activity) {
            mActivity = new WeakReference<Main>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Main activity = mActivity.get();
            if (activity != null) {

                switch (msg.what) {
                    // arg1 is set by the onActivityResult worker thread: 1 forces the clicked
                    // channel to reload, and 0 only selects it.
                    case CHANNEL_CACHE_SAVED:
                        String clickId = (String) msg.obj;
                        if (msg.arg1 == 1) {    //强制刷新当前频道
                            reloadChannel(clickId);
                        } else {    //仅切换到所点击频道
                            selectChannelByIdWithNoCreate(clickId);
                        }
                        break;
                    case 1:
                        //上报设备MAC地址
                        sendMessageToWifi();
                        Message msg2 = handler.obtainMessage();
                        msg2.what = 2;
                        // Step 2 follows about 1 ms later, so the MAC report is sent first.
                        handler.sendMessageDelayed(msg2, 1);
                        break;
                    case 2:
                        // isFirstLoad was read in initData. On a first launch the prompt shows;
                        // later launches locate automatically only if the prompt was accepted.
                        if (isFirstLoad) {
                            autoLocationDiag();
                        } else {
                            boolean isLocationOn = SharePrefUtil.getBoolean(Main.this, "is_location", false);
                            if (isLocationOn) {
                                autoLocation();
                            }
                        }
                        Message msg3 = handler.obtainMessage();
                        msg3.what = 3;
                        handler.sendMessageDelayed(msg3, 1000);
                        break;
                    case 3:
                        update();
                        break;
                    // arg1 is a percent from 0 to 100. Any value other than 100 updates the bar
                    // and label; 100 clears the notification layout and opens the downloaded file.
                    case 2001://下载的进度提示
                        int progress = msg.arg1;
                        if (progress != 100) {
                            Logger.d("----------2001下载进度---------" + progress);
                            downloadNotification.contentView.setProgressBar(R.id.progressBar, 100, progress, false);
                            downloadNotification.contentView.setTextViewText(R.id.down_rate, progress + "%");
                        } else {
                            Logger.d("----------2001下载进度100---------" + progress);
                            downloadNotification.contentView.removeAllViews(R.id.notification_layout);
                            openFile(file);
                        }
                        downloadNM.notify(1, downloadNotification);
                        break;
                }
            }
        }
    }

    /**
     * 这里是启动Activity返回的处理结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // UMShareAPI gets the result first so share and social-login callbacks see it. The switch
        // below uses resultCode, not requestCode, so the code the finishing activity passes to
        // setResult chooses the action.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case ActivityRequestCode.ADD_SUBSCRIBE_LOGIN_IN:
                if (CommonUtil.isLogin()) {
                    // After a login started from subscribing, channel "3" is loaded with the new
                    // token and the mine label changes.
                    requestChannelCity("3");
                    final RadioButton rb = (RadioButton) findViewById(R.id.rb_mine);
                    rb.setText("我的");
                }


                break;
            case 22:
                // Result 22 selects channel "3" without reloading its data.
                selectChannelByIdWithNoCreate("3");
                break;
            case 123:     //重新初始化界面
                // Result 123 rebuilds the pages and views by calling initView again; the listeners
                // and data set up in initData are not redone.
                initView();
                break;
            case ActivityRequestCode.LOGIN_IN:   //登录后更新我的页面
                if (CommonUtil.isLogin() && pageMine != null) {
                    pageMine.updateUserInfo();
                    final RadioButton rb = (RadioButton) findViewById(R.id.rb_mine);
                    rb.setText("我的");
                }
                break;
            case 7:
                if (pageMine != null) {
                    pageMine.updateUserInfo();
                }
                break;
            case ActivityRequestCode.CITY_LOCATION:
                Channel cityChannel = MyApplication.getInstance().getCurrentCityChannel();
                if (data != null) {
                    // isChange defaults to true, so a missing extra still reloads. The reload is
                    // skipped when the app has no current city channel or data is null.
                    boolean isChange = data.getBooleanExtra("isChange", true);
                    if (isChange && cityChannel != null) {
                        String oldChannelId = data.getStringExtra("oldChannelId");
                        reloadChannelByCity(oldChannelId);
                    }
                }
                break;
            case 10:
                // Result 10 comes back with the edited channel list. The placeholder entry named
                // "频道" at the head of the list is dropped before the list is cached.
                SharePrefUtil.saveBoolean(Main.this, "FirstLoadChannel", false);
                if (data != null) {
                    final ArrayList<Channel> channelArrayList = data.getParcelableArrayListExtra("MyChannel");
                    if (channelArrayList != null && channelArrayList.size() > 0 && channelArrayList.get(0).channelname.equals("频道")) {
                        channelArrayList.remove(0);
                    }
                    /**获取当前标题栏选中的频道*/
                    String clickedChannel = "";
                    // The clicked channel id comes from the extra when present; otherwise it is
                    // the news page's currently selected channel, or "" when that is empty.
                    if (data.hasExtra("clickedId")) {
                        clickedChannel = data.getStringExtra("clickedId");
                    } else {
                        String selected = pageNews.getSelectedChannel();
                        if (!CommonUtil.isEmpty(selected)) {
                            clickedChannel += selected;
                        }
                    }
                    final boolean isChanged = data.getBooleanExtra("isChanged", false);
                    final String finalClickedChannel = clickedChannel;
                    // The list is serialised and saved on a worker thread. The handler message is
                    // sent only after the save, so the reload or select on the main thread reads
                    // the cache that was just written.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ChannelCache channelCache = new ChannelCache();
                            channelCache.cacheChannelList = channelArrayList;
                            Gson gson = new Gson();
                            String jsonString = gson.toJson(channelCache, ChannelCache.class);
                            SharePrefUtil.saveString(Main.this, "channel_cache", jsonString);
                            /**缓存获取 选中返回频道ID*/
                            Message msg = handler.obtainMessage();
                            msg.obj = finalClickedChannel;
                            msg.arg1 = isChanged ? 1 : 0;       // 1：要重新加载  0：仅切换频道
                            msg.what = CHANNEL_CACHE_SAVED;     //保存标识
                            handler.sendMessage(msg);
                        }
                    }).start();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // exit runs only when the video player does not consume the back press.
        if (!JCVideoPlayer.backPress()) {
            exit();
        }
    }

    public void exit() {
        // For example, a press at 10000 ms shows the toast and stores 10000; a press at 11500 ms
        // is 1500 ms later, so the heartbeat stops, the activity finishes and System.exit(0) ends
        // the process.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastTool.showToast(getString(R.string.repress_return_to_exit));
            exitTime = System.currentTimeMillis();
        } else {
            heartControl.stopHeartBeat();
            finish();
            System.exit(0);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag lets netHandler act on network changes again.
        isPaused = false;
        if (pageNews != null) {
            pageNews.onResume();
        }
        MobclickAgent.onResume(this);
        Bugtags.onResume(this);
        // Re-selects the current channel only when the shared observer flag is set and the user is
        // logged in.
        if (StateObserver.getInstance().isMainActivityReloadChannel() && CommonUtil.isLogin()) {
            selectChannelById(getSelectedChannelId());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pageNews != null) {
            pageNews.onPause();
        }
        // While this is true, netHandler leaves playback and dialogs alone. Videos are released
        // below as well.
        isPaused = true;
        MobclickAgent.onPause(this);
        JCVideoPlayer.releaseAllVideos();

        Bugtags.onPause(this);
    }

    /**
     * 删除广播
     */
    @Override
    protected void onDestroy() {
        // Undoes the registrations made in initListener, clears the static instance so getIntance
        // returns null, stops the heartbeat, releases videos and closes the network receiver.
        super.onDestroy();
        if (pageInfo != null) {
            pageInfo.unRigistEvent();
        }
        if (pageNews != null) {
            pageNews.onDestroy();
        }
        LoginListenManager.unRegisterItemState(this);
        instance = null;

        //关闭心跳
        heartControl.stopHeartBeat();
        //关闭视频
        JCVideoPlayer.releaseAllVideos();

        NetworkStateReceiver.unregisterNetworkStateReceiver(this);
        NetworkStateReceiver.unregisterObserver(this);
        NetworkStateReceiver.close();
    }

    /**
     * Sends the device MAC address as "macadd" to the check endpoint; both the response and any
     * error are only logged.
     */
    private void sendMessageToWifi() {

        Volley.newRequestQueue(getApplicationContext());
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("macadd", CommonUtil.getLocalMacAddress(getApplicationContext()));
        JSONObject jsonObject = new JSONObject(paramMap);

        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                Logger.i("Wifi check ---------------- response: " + response.toString());
            }

            @Override
            public void onError(Exception e, String url) {
                Logger.i("Wifi check ---------------- error: " + e.toString());

            }
        }).create().excute(HttpManagerUtil.createService(CommonService.class).checkWifi(HttpUtil.getRequestBody(jsonObject)));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is passed to Bugtags before normal dispatch, and the normal result is
        // returned unchanged.
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public Resources getResources() {
        // Every call resets the configuration to its defaults, including a font scale of 1.0, so
        // the system font-size setting does not change this activity's text. This applies to every
        // resource lookup made through it, such as the dialog strings.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Gives other classes the bottom radio group, typed as a plain View.
     */
    public View getMainRadio(){
        return radioGroup;
    }

}
