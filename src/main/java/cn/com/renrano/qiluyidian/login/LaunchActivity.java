/*
 * Runs the app's startup splash screen. It asks the server for a base address, sends a token
 * heartbeat and shows an advertising picture during a countdown. It then leaves for the guide
 * screen, the main screen or a content detail screen. initView runs the steps in a fixed order:
 * deep-link handling, view setup, the cached ad, the network ad request, then the first-run and
 * version check. The skip controls, countdown, ad tap and delayed removal share the isRun field,
 * so the first of them to navigate stops the others. UI work from the countdown and the ad
 * response is posted through a static MyHandler.
 */
package cn.com.renrano.qiluyidian.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.ActivitesDetailActivity;
import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.GuideNewActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.SkipActivity;
import cn.com.renrano.qiluyidian.SubjectActivity;
import cn.com.renrano.qiluyidian.TopicDetailActivity;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.CommonService;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.obj.AuthUrl;
import cn.com.renrano.qiluyidian.obj.LaunchImgObject;
import cn.com.renrano.qiluyidian.ui.InformationPost.InformationDetailActivity;
import cn.com.renrano.qiluyidian.ui.Live.LiveBackPlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.LiveImageTextActivity;
import cn.com.renrano.qiluyidian.ui.Live.LivePlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.model.Live;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.ui.News.NewsImageDetailActivity;
import cn.com.renrano.qiluyidian.ui.News.NewsNormalDetailActivity;
import cn.com.renrano.qiluyidian.ui.VRPlay.VRPlayActivity;
import cn.com.renrano.qiluyidian.ui.video.VideoDetailActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.FileUtils;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.countdown.MessageVerify2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HttpOnNextListener itself so that the server address reply requested in getServerUrl
 * arrives in this class's own onNext and onError.
 */
public class LaunchActivity extends BaseActivity implements HttpOnNextListener{
    /**
     * Message codes for MyHandler. REMOVEANDFINISH leaves the screen if it is still running;
     * DISPLAYIMG carries a picture URL in msg.obj.
     */
    private static final int REMOVEANDFINISH = 170;
    private final static int DISPLAYIMG = 187;
    public static int LAUNCH_TIME = 5 * 1000;
    private ImageView launchImage;
    TextView countDownTv;
    /**
     * True while the screen may still navigate away. removeAndFinish and an ad tap set it to false
     * so that later triggers do nothing; skip() sets it back to true when it cannot open a target,
     * which lets the countdown still leave.
     */
    private boolean isRun = true;
    /**
     * Countdown helper, started in initView with this activity's handler and a count of 5.
     */
    MessageVerify2 verify;

    /**
     * Ad entry whose address fields decide where a tap on the ad goes. It is taken from the cached
     * list first, and from the network reply only when no cached entry was loaded.
     */
    private LaunchImgObject launchObject;
    private ImageButton skipBtn;
    private ImageView adImage;
    private RelativeLayout adRelativeLayout;

    /**
     * Current installed version, compared with versionCodeSh, which is the version stored on an
     * earlier launch; on a non-first run a mismatch opens the guide screen.
     */
    private int versionCode;
    private int versionCodeSh;
    private boolean isFirstLoad = false;
    private boolean isFirstIntoTab;
    /**
     * Passed as the "flag" extra on every detail intent that skip() starts.
     */
    private String flag = "LaunchActivity";
    /**
     * When non-empty, a tap on the ad reports this id to the server before navigating.
     */
    private String inner_id ;//广告id
    private ImageView defaultImage;
    /**
     * Set once the external ad page has been started; removeAndFinish then does not open Main for
     * a returning user.
     */
    private boolean adIsOpen = false;

    /**
     * Sets up the splash and starts every startup task. The order matters: a deep link or a
     * duplicate launcher start finishes the activity before any layout is set, the handler exists
     * before the countdown and the ad request can post to it, and initData runs before
     * doFirstProcess so the ad requests go out whichever branch is taken.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        // The address request goes out first, even when the activity finishes immediately
        // afterwards; its reply is handled in onNext.
        getServerUrl();
        //如果不是从launch页面进入的当前页面
        if (!isTaskRoot()) {
            // When the activity is not the task root and was started as the launcher entry, the
            // app's task already exists underneath, so finishing returns the user to it instead of
            // running a second splash.
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }

        // skipGotoDetail may finish the activity for a URI start; checking isFinishing then skips
        // the layout, countdown and requests.
        skipGotoDetail();
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.acitivity_launch);

        // use the server url saved locally, if any
        String domain = SharePrefUtil.getString(LaunchActivity.this, "LOCAL_SERVERURL_KEY", "");
        // An address saved from an earlier auth reply replaces the built-in SERVER_URL; when
        // nothing was saved the current value is kept.
        if(!TextUtils.isEmpty(domain)){
            URLUtil.getInstance().SERVER_URL= domain;
        }
        pushImeiToServer();
        // Must be created before verify.init receives it and before the ad reply in initData posts
        // DISPLAYIMG to it.
        mHandler = new MyHandler(LaunchActivity.this);
        verify=new MessageVerify2(this.getApplicationContext());
        verify.init(mHandler, 5);
        verify.start();
        versionCode = CommonUtil.getVersionCode(LaunchActivity.this);
        // Defaults to 0 when no version has been saved, so a non-first run with nothing stored
        // counts as an update.
        versionCodeSh = SharePrefUtil.getInt(LaunchActivity.this, "versionCode", 0);

        launchImage = (ImageView) findViewById(R.id.launch_img);
        launchImage.setVisibility(View.GONE);

        //取消--跳过
        skipBtn = (ImageButton) findViewById(R.id.skipBtn);
        // Every skip control checks isRun, so a tap after another exit has already run does
        // nothing.
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger.e("launchImage user skip the temp");
                if(isRun){
                    removeAndFinish();
                }
            }
        });

        countDownTv = (TextView) findViewById(R.id.tv_countdown);
        countDownTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isRun){
                    removeAndFinish();
                }
            }
        });
        // The whole countdown area is clickable as well, with the same isRun guard.
        findViewById(R.id.layout_countdown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isRun){
                    removeAndFinish();
                }
            }
        });
        //广告布局
        adRelativeLayout = (RelativeLayout) findViewById(R.id.ad_main);
        //第一次下载应用
        isFirstLoad = SharePrefUtil.getBoolean(LaunchActivity.this, "FirstOpen", true);
        //第一次进入主页面
        isFirstIntoTab = SharePrefUtil.getBoolean(LaunchActivity.this, "first_into_tab", true);
        //广告图片
        adImage = (ImageView) findViewById(R.id.ad_image);

        defaultImage = (ImageView) findViewById(R.id.default_img);
        // The ad starts hidden and disabled. initData enables it only when the cached list has an
        // entry, and the Glide callback makes it visible once the picture is ready.
        adImage.setVisibility(View.INVISIBLE);
        adImage.setEnabled(false);
        // A tap does nothing unless the ad has an address type. Type "2" opens its html URL in
        // AdActivity and finishes the splash; any other type goes to skip() with the source type,
        // id and detail URL. Both branches clear isRun first so that the countdown cannot navigate
        // as well.
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CommonUtil.isEmpty(launchObject.getAddressType())){
                    if(!CommonUtil.isEmpty(inner_id)){
                        // The click is reported whenever an ad id exists, whether or not
                        // navigation follows.
                        submitAdImageClikeNumble();
                    }
                    //站外资源，打开网页
                    if(launchObject.getAddressType().equals("2")){
                        if(!CommonUtil.isEmpty(launchObject.getHtmlurl())){
                            isRun=false;
                            Intent intent = new Intent(LaunchActivity.this, AdActivity.class);
                            Logger.d("站外资源："+launchObject.getHtmlurl());
                            intent.putExtra("url", launchObject.getHtmlurl());
                            intent.putExtra("title", launchObject.getTitle());
                            intent.putExtra("backtomain", true);
                            // Together with the cleared isRun, this keeps a later removeAndFinish
                            // from also opening Main behind the ad page.
                            adIsOpen = true;
                            startActivity(intent);
                            finish();//直接跳转到webview页面
                        }
                    }else{
                        // Both the source type and the source id must be non-empty before skip()
                        // is called.
                        if(!CommonUtil.isEmpty(launchObject.getSourceType()) & !CommonUtil.isEmpty(launchObject.getSourceId())){
                            isRun=false;
                            skip(launchObject.getSourceType(), launchObject.getSourceId(),launchObject.getDetailurl());
                        }
                    }
                }
            }
        });

        // initData must run first: its cached ad and its network request start even when
        // doFirstProcess leaves for the guide screen immediately.
        initData();
        doFirstProcess();
    }

    /**
     * 根据类型跳转内容详情
     */
    private void skipGotoDetail() {
        // Handles a start by URI. It reads the id, type and detail query parameters, hands them to
        // SkipActivity.gotoDetail and finishes. A missing type or the type "-1" becomes "101"; for
        // example ?id=5&type=-1 is passed on as id "5" with type "101".
        Intent intent=getIntent();
        Uri uri = intent.getData();
        if(uri!=null){
            String infoId=uri.getQueryParameter("id");
            String infoType=uri.getQueryParameter("type");
            String detail = uri.getQueryParameter("detail");
            // The data is cleared so that a later read of this intent no longer finds the link.
            intent.setData(null);
            if(CommonUtil.isEmpty(infoType)){
                infoType="101";
            }else if(!CommonUtil.isEmpty(infoType)&&infoType.equals("-1")){
                infoType="101";
            }
            SkipActivity.gotoDetail(LaunchActivity.this,infoId,infoType,detail);
            finish();
        }
    }

    //广告点击次数回传
    private void submitAdImageClikeNumble() {
        // Reports one ad click with inner_id. The reply is only logged and errors are ignored, so
        // navigation never waits for it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("inner_id", inner_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this)
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject result, String url) {
                        Logger.d("开机动画点击---------------"+result.toString());
                    }

                    @Override
                    public void onError(Exception e, String url) {

                    }
                })
                .create()
                .excute(HttpManagerUtil.createService(CommonService.class).doAdImgClick(HttpUtil.getRequestBody(jsonObject)));
    }

    /**
     * 首次启动逻辑处理
     */
    private void doFirstProcess() {
        //FirstOpen为true是第一次打开应用
        if (isFirstLoad) {
            // On a first run (FirstOpen still true), the screen leaves at once through
            // removeAndFinish, which opens the guide with isFirstLoad, and the current version
            // code is stored. Otherwise a changed version opens the guide without that extra.
            // Matching versions show the ad layout and leave the timing to the countdown.
            if(isRun){
                removeAndFinish();
            }
            SharePrefUtil.saveInt(LaunchActivity.this, "versionCode", versionCode);
            Logger.d("欢迎页面-----第一次下载");
        } else {
            if(versionCode != versionCodeSh){
                //更新应用
                Intent intent = new Intent(LaunchActivity.this, GuideNewActivity.class);
                startActivity(intent);
                finish();
                Logger.d("欢迎页面-----更新应用");
            }else{//正常启动
                adRelativeLayout.setVisibility(View.VISIBLE);//显示ad
            }
        }
    }

    /**
     * Leaves at once, guarded by isRun, when the cache holds no usable ad. initData calls it when
     * the cached list parses empty and when its first entry has no picture URL.
     */
    private void deloyRemove(){
        if(isRun){
            removeAndFinish();
            if(launchObject == null){
                Logger.e("launchImage is null, half time is stop running");
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //取出本地磁盘中的缓存数据
        String cache_data = SharePrefUtil.getString(getApplicationContext(), "launchObject", "");
        // Shows the cached ad, then refreshes the ad from the server. The cache is the JSON list
        // saved under "launchObject", and only its first entry is used. If a cached string exists
        // but gives no entries, or its first entry has no picture, the splash leaves at once; if
        // nothing is cached at all, the countdown keeps running.
        if (!CommonUtil.isEmpty(cache_data)) {
            List<LaunchImgObject> imgList = null;
            try {
                imgList = GsonTools.changeGsonToList(cache_data, LaunchImgObject.class);
            } catch (Error error) {
                error.printStackTrace();
            }
            if (imgList != null && imgList.size() > 0) {
                // Enabling the image is what lets taps reach its click handler.
                adImage.setEnabled(true);
                launchObject = imgList.get(0);
                if (launchObject != null) {
                    inner_id = launchObject.getInner_id();
                    if(!CommonUtil.isEmpty(launchObject.getPicUrl())) {
                        Logger.e("#########$$$$$$$$$$ launchImage loaded the local resource");
                        //加载广告
                        Glide.with(getApplicationContext())
                                .load(launchObject.getPicUrl())
                                .into(new SimpleTarget<GlideDrawable>() {


                                    @Override
                                    public void onResourceReady(GlideDrawable resource,  GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        // The ad becomes visible only when Glide delivers the
                                        // picture, so a failed load leaves it hidden.
                                        adImage.setImageDrawable(resource);
                                        adImage.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onLoadStarted(Drawable placeholder) {
                                        adImage.setImageDrawable(placeholder);
                                        super.onLoadStarted(placeholder);
                                    }

                                });
                    }else{
                        //没有图片地址，跳过button不显示
                        skipBtn.setVisibility(View.GONE);
                        deloyRemove();
                    }
                }
            } else {
                //没有缓存的广告数据，直接跳转
                deloyRemove();
            }
        }


        //联网获取广告数据信息
        String city_channel = SharePrefUtil.getString(this, "city_channel", "");
        int cityId = 0;
        Logger.i("当前地市--" + city_channel);
        JSONObject js = new JSONObject();
        try {
            // A saved city channel has its "channelid" mapped through getCityId and sent as
            // city_id; without a saved channel, city_id is sent as an empty string. If the channel
            // JSON has no "channelid", getInt throws and the request goes out with no city_id at
            // all.
            if (!CommonUtil.isEmpty(city_channel)) {
                JSONObject obj = new JSONObject(city_channel);
                int channelid = obj.getInt("channelid");
                cityId = getCityId(channelid);
                js.put("city_id", cityId);
            } else {
                js.put("city_id", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpManagerUtil.Builder(this)
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject result, String url) {
                        String json = GsonTools.removeServerInfo(result, "openimgs");
                        Logger.d("广告详情："+result.toString());
                        if (!CommonUtil.isEmpty(json)) {
                            Logger.e("launchImage saving   local resource");
                            //存入本地磁盘
                            SharePrefUtil.saveString(MyApplication.getInstance().getApplicationContext(), "launchObject", json);
                            List<LaunchImgObject> imgList = null;
                            //解析数据
                            try {
                                imgList = GsonTools.changeGsonToList(json, LaunchImgObject.class);
                            } catch (Error error) {
                                error.printStackTrace();
                            }
                            //解析有数据
                            if (imgList != null && imgList.size() > 0) {
                                LaunchImgObject netObject = imgList.get(0);
                                if (netObject != null && !CommonUtil.isEmpty(netObject.getPicUrl())) {
                                    if (adImage != null) {
                                        //点击仍跳转到屏幕上显示的缓存广告
                                        if (launchObject == null) {
                                            launchObject = netObject;
                                            if(!CommonUtil.isEmpty(launchObject.getInner_id())){
                                                inner_id = launchObject.getInner_id();
                                            }
                                        }
                                        // The view work is posted to the handler as DISPLAYIMG.
                                        // The network picture is then loaded into defaultImage,
                                        // not adImage.
                                        mHandler.obtainMessage(DISPLAYIMG, netObject.getPicUrl()).sendToTarget();
                                    }
                                }
                            }
                        }
                    }
                    @Override
                    public void onError(Exception e, String url) {
                    }
                })
                .create()
                .excute(HttpManagerUtil.createService(CommonService.class).getOpenImg(HttpUtil.getRequestBody(js)));
    }

    /**
     * Maps a channel id to a city id through a fixed table; any channel that is not listed gives
     * 0. For example, channel 65 gives 145, channel 57 gives 151, and channel 70 gives 0.
     */
    public static int getCityId(int channelid) {
        int cityid = 0;
        switch (channelid) {
            case 65:
                cityid = 145;
                break;
            case 71:
                cityid = 150;
                break;
            case 34:
                cityid = 135;
                break;
            case 66:
                cityid = 146;
                break;
            case 67:
                cityid = 147;
                break;
            case 56:
                cityid = 137;
                break;
            case 68:
                cityid = 148;
                break;
            case 58:
                cityid = 138;
                break;
            case 57:
                cityid = 151;
                break;
            case 59:
                cityid = 139;
                break;
            case 64:
                cityid = 144;
                break;
            case 35:
                cityid = 136;
                break;
            case 63:
                cityid = 143;
                break;
            case 62:
                cityid = 142;
                break;
            case 61:
                cityid = 141;
                break;
            case 60:
                cityid = 140;
                break;
            case 69:
                cityid = 149;
                break;
        }
        return cityid;
    }

    /**
     * 根据不同sourceType跳转到不同页面
     *
     * @param sourceType
     * @param sourceId
     */
    private void skip(String sourceType, String sourceId ,String detailurl) {
        // Opens the screen for an ad's source type. sourceType must be numeric, because parseInt
        // throws NumberFormatException otherwise. Types 1 and 3 also need a detail URL; without
        // one they return and restore isRun so that the countdown can still leave. Unknown types
        // restore isRun as well. For example, type "7" opens TopicDetailActivity with a topicId
        // extra.
        int type = Integer.parseInt(sourceType);
        Logger.d("type -- " + type);
        Intent intent = null;
        switch (type) {
            case 1:
                intent = new Intent(LaunchActivity.this, NewsNormalDetailActivity.class);
                intent.putExtra("newsid", sourceId);
                intent.putExtra("newstype", 1);//普通新闻
                if(!CommonUtil.isEmpty(detailurl)){
                    intent.putExtra("detailUrl",detailurl);
                }else{
                    isRun = true;
                    return;
                }
                break;
            case 2:
                intent = new Intent(LaunchActivity.this, NewsImageDetailActivity.class);
                intent.putExtra("newsid", sourceId);
                break;
            case 3:
                intent = new Intent(LaunchActivity.this, VideoDetailActivity.class);
                intent.putExtra("newsid", sourceId);
                intent.putExtra("newstype", 3);//视频新闻
                if(!CommonUtil.isEmpty(detailurl)){
                    intent.putExtra("detailUrl",detailurl);
                }else{
                    isRun = true;
                    return;
                }
                break;
            case 4:
                intent = new Intent(LaunchActivity.this, SubjectActivity.class);//专题
                intent.putExtra("newsid", sourceId);
                break;
            case 5:
                intent = new Intent(LaunchActivity.this, GoodsDetailActivity.class);//冒泡
                intent.putExtra("newsid", sourceId);
                break;
            case 6:
                intent = new Intent(LaunchActivity.this, ActivitesDetailActivity.class);//活动页面
                intent.putExtra("newsid", sourceId);
                break;
            case 7:
                intent = new Intent(LaunchActivity.this, TopicDetailActivity.class);//话题
                intent.putExtra("topicId", sourceId);
                break;
            case 8:
                intent = new Intent(LaunchActivity.this, LiveImageTextActivity.class);//图文直播
                intent.putExtra("newsid", sourceId);
                break;
            case 9:
                intent = new Intent(LaunchActivity.this, InformationDetailActivity.class);//政务微博
                intent.putExtra("contentid", sourceId);
                break;
            case 10:
                // The intent stays null, so the start below is skipped. confirmLiveStatus
                // navigates after its request, and isRun stays false in the meantime.
                confirmLiveStatus(sourceId);
                break;
            case 30:
                intent = new Intent(LaunchActivity.this, VRPlayActivity.class);//vr直播web
                intent.putExtra("id", sourceId);
                break;
            default:
                isRun = true;
                break;
        }

        if(intent != null){
            intent.putExtra("flag",flag);
            // Main is started beneath the detail screen as a single stack, so Back from the detail
            // lands on the main screen.
            startActivities(new Intent[]{new Intent(LaunchActivity.this, Main.class)
                    .putExtra("type","default"), intent});
            finish();
        }

    }

    /**
     * Back is consumed so the splash cannot be left with it; every other key gets the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 跳转到下一页面，然后当前页面finish
     */
    private void removeAndFinish() {
        // The common exit for the countdown and skip controls. It clears isRun first so that later
        // triggers are ignored. A first run opens the guide with isFirstLoad set to "true".
        // Otherwise it opens Main with type "default", unless the external ad page has already
        // been started; the ad tap has then finished the splash already.
        isRun = false;
        if (isFirstLoad) {
            Intent intent = new Intent(LaunchActivity.this, GuideNewActivity.class);
            intent.putExtra("isFirstLoad", "true");
            startActivity(intent);
            finish();
        } else {
            if(!adIsOpen){
                Intent intent = new Intent(LaunchActivity.this, Main.class);
                intent.putExtra("type","default");
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Drops pending countdown and picture messages so that no navigation or image load runs after
     * destruction. The null check covers activities that finished before the handler was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 应用启动时向服务器发送心跳
     */
    private void pushImeiToServer() {
        // Sends the user token as a heartbeat. The reply's rc is only logged, with rc 0 and rc 415
        // logging different lines, and errors are ignored, so startup never waits on it.
        String token = MyApplication.getUserToken();
        JSONObject object = new JSONObject();
        try {
            object.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpManagerUtil.Builder(this)
                .setOnNextListener(new HttpOnNextListener() {

                    @Override
                    public void onNext(JSONObject result, String url) {
                        try{
                            int rc = result.getInt("rc");
                            if(Logger.isDebug){
                                Logger.e("### ### ### heart");
                            }
                            if (rc == 0) {
                                Logger.e("### ### ### dosomethingunusefull");
                            } else if (rc == 415) {
                                if(Logger.isDebug){
                                    Logger.e("### ### ### heart break");
                                }
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e, String url) {

                    }
                })
                .create()
                .excute(HttpManagerUtil.createService(CommonService.class).doHeartBeat(HttpUtil.getRequestBody(object)));
    }

    private MyHandler mHandler = null;

    /**
     * Static handler that holds the activity through a WeakReference, so queued messages do not
     * keep a destroyed activity alive. Every case is skipped once the activity has been collected.
     */
    public static class MyHandler extends Handler {
        private WeakReference<LaunchActivity> mActivity;

        public MyHandler(LaunchActivity activity) {
            mActivity = new WeakReference<LaunchActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LaunchActivity activity = mActivity.get();
            if(activity != null){
                switch (msg.what) {
                    case REMOVEANDFINISH:
                        if (activity.isRun) {
                            activity.removeAndFinish();
                        }
                        break;
                    case DISPLAYIMG:
                        String picUrl = (String) msg.obj;
                        if (!CommonUtil.isEmpty(picUrl)) {
                            if(activity.adImage != null) {
                                Logger.i("#########$$$$$$$$$$ launchImage loaded the net resource");
                                //glide加载gif图
                                if (FileUtils.isGif(picUrl)) {
                                    Logger.i("gif图片");
                                    Glide.with(activity.getApplicationContext()).
                                            load(picUrl)
                                            .asGif()
                                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                            .crossFade()
                                            .into(activity.defaultImage);
                                } else {
                                    Logger.i("jpeg图片");
                                    Glide.with(activity.getApplicationContext()).load(picUrl).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                            .into(new SimpleTarget<GlideDrawable>() {

                                                @Override
                                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                                    activity.defaultImage.setImageDrawable(resource);
                                                }

                                                @Override
                                                public void onLoadStarted(Drawable placeholder) {
                                                    activity.defaultImage.setImageDrawable(placeholder);
                                                    super.onLoadStarted(placeholder);
                                                }
                                            });
                                }
                            }
                        }
                        break;
                    case 1:
                        // msg.obj is the remaining time in milliseconds as a string and is shown
                        // in whole seconds: "4300" becomes 4. A non-numeric string makes
                        // Long.valueOf throw.
                        String time = (String) msg.obj;
                        activity.countDownTv.setText(activity.getString(R.string.tv_count_down, String.valueOf(Long.valueOf(time) / 1000)));
                        break;
                    case 2:
                        if (activity.isRun) {
                            // The isFinishing check keeps a message that arrives during finishing
                            // from starting the next screen again.
                            if(!activity.isFinishing()){
                                activity.removeAndFinish();
                            }
                        }
                        break;

                }
            }
        }
    }
    /**
     * 根据liveid 确认是否还有效
     * 联网请求
     * 跳转
     * 根据服务器返回的status来判断，1,4 正在直播 ，其他都是回看
     * @param liveId
     */
    public  void confirmLiveStatus( final String liveId){
        // Asks the server for the live's status, then opens a player behind Main. Status "1" or
        // "4" opens the live player and any other status opens the replay player. A non-zero rc or
        // a request error falls back to the live player. The token and contactid are sent empty.
        JSONObject j=new JSONObject();
        try {
            j.put("token","");
            j.put("live_id",liveId);
            j.put("contactid","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpOnNextListener listener=new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject result, String url) {
                Logger.d("直播信息----------------------:"+result.toString());

                String rc=null;
                try {
                    rc=result.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(TextUtils.equals(rc,"0")){
                    String json=GsonTools.removeBeanInfo(result);
                    Live live = GsonTools.changeGsonToBean(json, Live.class);
                    if(live.getStatus().equals("1")||live.getStatus().equals("4")){//正在直播--必须往直播页面跳
                        jumpToLive(liveId,true);
                    }else{
                        jumpToLive(liveId,false);
                    }
                }else{
                    jumpToLive(liveId,true);
                    try {
                        result.getString("des");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Exception e, String url) {
                jumpToLive(liveId,true);
            }
        };
        HttpManagerUtil.Builder builder=new HttpManagerUtil.Builder(this);
        HttpManagerUtil manager=builder.setOnNextListener(listener).create();
        manager.excute(HttpManagerUtil.createService(NewsService.class).getLiveInfo(HttpUtil.getRequestBody(j)));
    }

    /**
     * Starts Main and then the live or replay screen as one stack, passing liveId as contentid
     * with an empty live_id, then finishes the splash.
     */
    public  void jumpToLive(String liveId,  boolean islive){
        if(islive){
            startActivities(new Intent[]{new Intent(LaunchActivity.this, Main.class)
                    .putExtra("type","default"),
                    new Intent(LaunchActivity.this,LivePlayActivity.class)
                            .putExtra("live_id","")
                            .putExtra("contentid",liveId)
            });
            finish();
        }else{
            startActivities(new Intent[]{new Intent(LaunchActivity.this, Main.class)
                    .putExtra("type","default"),
                    new Intent(LaunchActivity.this,LiveBackPlayActivity.class)
                            .putExtra("live_id","")
                            .putExtra("contentid",liveId)

            });
            finish();
        }
    }

    /**
     * Requests the server address list from AUTHURLS_BASE with client type "1". This activity is
     * the listener, so the reply arrives in onNext below.
     */
    public void getServerUrl(){
        JSONObject j = new JSONObject();
        try {
            j.put("client_type","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpManagerUtil.Builder(LaunchActivity.this)
                .baseUrl(URLUtil.getInstance().AUTHURLS_BASE)
                .setUrl("auth")
                .setOnNextListener(LaunchActivity.this)
                .create()
                .excute(HttpManagerUtil.createService(CommonService.class).getAuthUrls(HttpUtil.getRequestBody(j)));
    }

    /**
     * When rc is "0" and the first entry of "contentlist" has a non-empty authurl, that URL
     * becomes SERVER_URL and is saved under LOCAL_SERVERURL_KEY. initView then applies it on the
     * next launch before this request returns.
     */
    @Override
    public void onNext(JSONObject result, String url) {
        String rc=null;
        String json=null;

        Logger.i("authorurls -- "+result.toString());
        try {
            rc = result.getString("rc");
            // If reading rc throws, both rc and json stay null and the rc check below fails, so
            // the address stays unchanged.
            json = GsonTools.removeServerInfo(result, "contentlist");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(TextUtils.equals(rc,"0")){
            List<AuthUrl> list = GsonTools.changeGsonToList(json, AuthUrl.class);
            if(list!=null&&list.size()>0){
                if(!TextUtils.isEmpty(list.get(0).getAuthurl())){
                    URLUtil.getInstance().SERVER_URL = list.get(0).getAuthurl();//更改服务器地址
                    SharePrefUtil.saveString(LaunchActivity.this,"LOCAL_SERVERURL_KEY",URLUtil.getInstance().SERVER_URL);
                }
            }
        }
    }

    /**
     * Errors are ignored, and the saved or built-in address stays in use.
     */
    @Override
    public void onError(Exception e, String url) {

    }
}
