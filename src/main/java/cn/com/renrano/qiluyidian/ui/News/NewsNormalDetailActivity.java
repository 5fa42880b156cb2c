/*
 * Shows one article in a WebView built from a local HTML template, chosen by the saved font-size
 * setting, and passes the article JSON to the page through a JS bridge. requestNewsDetail first
 * renders any cached response stored under the news id, then asks the server. handleData parses
 * each response into newsObject, lays out the header and pushes the JSON to the page. Events from
 * the page come back through the bridge handlers registered in rigisterHanlder; they open other
 * screens or post likes, reports and comments. Scroll callbacks fade the title bar, and for
 * subscription-account articles they also scale the avatar. initUI must run before rigisterHanlder
 * and requestNewsDetail, because it creates webView, loadingControl and dbFunction.
 */
package cn.com.renrano.qiluyidian.ui.News;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.ActivitesDetailActivity;
import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.ChannelNewsActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.NewsBigActivity;
import cn.com.renrano.qiluyidian.NewsUrlActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ReportResionActivity;
import cn.com.renrano.qiluyidian.SubjectActivity;
import cn.com.renrano.qiluyidian.TopicDetailActivity;
import cn.com.renrano.qiluyidian.control.UserSubscribeManager;
import cn.com.renrano.qiluyidian.entities.NewsBeautyCheckEntity;
import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.LoginListenManager;
import cn.com.renrano.qiluyidian.libs.TouchWebView;
import cn.com.renrano.qiluyidian.libs.jsbridge.BridgeHandler;
import cn.com.renrano.qiluyidian.libs.jsbridge.CallBackFunction;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.login.AdActivity;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.obj.NewsObject;
import cn.com.renrano.qiluyidian.obj.NewsTextObject;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.personal.SubscribeDetailActivity;
import cn.com.renrano.qiluyidian.ui.CommentsActivity;
import cn.com.renrano.qiluyidian.ui.ImageBrowser.PhotoActivity;
import cn.com.renrano.qiluyidian.ui.ImageBrowser.ThumbViewInfo;
import cn.com.renrano.qiluyidian.ui.InformationPost.InformationDetailActivity;
import cn.com.renrano.qiluyidian.ui.Live.LiveImageTextActivity;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.ui.mine.MyWalletActivity;
import cn.com.renrano.qiluyidian.ui.video.VideoDetailActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.HandlerUtil;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.StatusBarUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.utils.ViewTurnHelp;
import cn.com.renrano.qiluyidian.utils.keyboardlistener.KeyboardVisibilityEvent;
import cn.com.renrano.qiluyidian.utils.keyboardlistener.KeyboardVisibilityEventListener;
import cn.com.renrano.qiluyidian.view.IAlertShareDialog;
import cn.com.renrano.qiluyidian.view.ObservableScrollView;
import cn.com.renrano.qiluyidian.view.dialog.IPushCommentsDialog;
import cn.com.renrano.qiluyidian.view.dialog.ReportDialog;
import cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator.titleview.ArgbEvaluatorHolder;
import cn.com.renrano.qiluyidian.view.statusbutton.ProgressButton;

import com.bumptech.glide.Glide;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Acts as its own click listener, scroll listener and login-change listener. The login listener is
 * registered in initView and removed in onDestroy.
 */
public class NewsNormalDetailActivity extends BaseActivity implements View.OnClickListener, ObservableScrollView.ScrollViewListener ,LoginListenManager.OnLoginChangeListener{

    /**
     * Created in code with the application context rather than inflated. onDestroy sets it to
     * null, and the later null checks rely on that.
     */
    TouchWebView webView;

    ProgressBar progressBar;

    LinearLayout webContainer;
    LinearLayout webLayout;

    ObservableScrollView scrollView;

    View bottomLayout;

    /**
     * Read from the same preference as fontSize. It is passed to the page's setFontSize function
     * once loading finishes.
     */
    int txtFontSize = 0;
    /**
     * Last vertical scroll offset seen by onScrollChanged. getImageRect adds it when mapping page
     * coordinates to the screen.
     */
    int translateY = 0;

    /**
     * Eases the avatar's scale as the subscription header scrolls away.
     */
    AccelerateDecelerateInterpolator mSmoothInterpolator = new AccelerateDecelerateInterpolator();

    FrameLayout subscribeLayout;

    LinearLayout subTransLayout;

    ImageButton backBtn;
    ImageButton moreBtn;

    ImageView subscribeImg;
    TextView subscribeName;
    /**
     * Set in handleData when ownertype is 3. It switches onScrollChanged from the plain two-state
     * title bar to the gradual fade-and-scale header.
     */
    boolean isSubscribeNews = false;

    RelativeLayout titleBar;
    int statusBarHeight = 0;
    int titleBarHeight = 0;
    /**
     * Scroll distance at which the subscription title bar becomes fully opaque. It is computed in
     * initUI.
     */
    int translateHeight = 0;

    //网络请求
    String newsId;
    /**
     * Built from an int extra that defaults to 1, so it is normally numeric. It is still checked
     * with isNumeric before saving.
     */
    String newsType;
    /**
     * Null until handleData first parses a response. The click and bridge handlers read it
     * afterwards.
     */
    NewsTextObject newsObject;
    DbFunction dbFunction;

    LinearLayout rootView;
    RelativeLayout container;

    TextView title;
    TextView tvCommentCount;

    /**
     * Saved font level from 0 to 3. It picks the HTML template and is sent to the page as
     * fontLevel, plus one.
     */
    int fontSize = 0;
    ProgressButton btnSubscribe;

    IPushCommentsDialog iPushCommentsDialog;

    LoadingControl loadingControl;
    /**
     * Last JSON rendered, from cache or network. The network reply is compared against it, and
     * sendStatusToApp renders it again.
     */
    JSONObject responseData;

    /**
     * Local like/dislike record for this news id, or null if none. handleData turns it into
     * userThumbCount.
     */
    NewsBeautyCheckEntity isE;

    LinearLayout statusLayout;

    /**
     * Request code for the image browser. onActivityResult compares it against resultCode.
     */
    public static final int IMAGERESULT = 170;
    public static final int REPORT_RESAON_RESULT = 171;
    /**
     * Read from the same "newsid" extra as newsId and sent as rid in the detail request.
     */
    String rid;

    /**
     * Sets up the window, reads the intent, builds the UI, registers bridge handlers and starts
     * loading, in that order.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_news_subscribe_detail);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // After 200 ms, animates the top padding of layout_p from 0 to minus dp_20 over 260 ms,
        // sliding the whole content up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ValueAnimator animator = ValueAnimator.ofInt(0,-(int)getResources().getDimension(R.dimen.dp_20));
                animator.setDuration(260L);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The animator runs with ofInt, so each animated value is an Integer and
                        // the cast to int is valid.
                        int top = (int)animation.getAnimatedValue();
                        findViewById(R.id.layout_p).setPadding(0,top,0,0);
                    }
                });
                animator.start();
            }
        },200L);

        hideSupportActionBar();
        Intent intent = getIntent();
        newsId = intent.getStringExtra("newsid");
        // Stored as a string because the save, report and detail calls take it in that form.
        newsType = String.valueOf(intent.getIntExtra("newstype",1));
        rid = intent.getStringExtra("newsid");

        // Must be read before initUI, which uses it to choose the template file.
        fontSize =SharePrefUtil.getInt(this,"txt_font_size",0);
        initUI();
        // Handlers are registered before requestNewsDetail so the page can call back as soon as
        // data arrives.
        rigisterHanlder();
        requestNewsDetail(true);

        // Closing the soft keyboard also closes the comment dialog, so the dialog never stays open
        // without its keyboard.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if(!isOpen && iPushCommentsDialog!=null){
                    iPushCommentsDialog.dismiss();
                }
            }
        });

        // Lets onUserLoginChanged refetch and resume a pending subscribe after the user logs in
        // elsewhere.
        LoginListenManager.registerItemState(this);
    }

    /**
     * Finds the views, builds the WebView, loads the template, starts the loading overlay and
     * reads the local like record.
     */
    public void initUI() {
        rootView = (LinearLayout) findViewById(R.id.layout_p);
        container = (RelativeLayout) findViewById(R.id.layout);
        scrollView = (ObservableScrollView) findViewById(R.id.news_scrollview);

        bottomLayout = findViewById(R.id.submit_comment_rl);
        progressBar = (ProgressBar) findViewById(R.id.wb_progressBar);

        subscribeImg = (ImageView) findViewById(R.id.subscribe_img);
        subscribeName = (TextView) findViewById(R.id.subscribe_name);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        backBtn = (ImageButton) findViewById(R.id.btn_back);
        moreBtn = (ImageButton) findViewById(R.id.btn_share);
        webLayout = (LinearLayout) findViewById(R.id.news_web_layout);
        subscribeLayout = (FrameLayout) findViewById(R.id.subscribe_layout);
        subTransLayout = (LinearLayout) findViewById(R.id.subscribe_trans_layout);
        statusLayout=(LinearLayout) findViewById(R.id.view_status_bar);

        title = (TextView) findViewById(R.id.title);
        tvCommentCount = (TextView) findViewById(R.id.news_comment_count);
        btnSubscribe = (ProgressButton) findViewById(R.id.btn_subscribe);

        webContainer = (LinearLayout) findViewById(R.id.webLayout);
        // The WebView is added to webContainer by hand. onDestroy removes it from its parent
        // before destroying it.
        webView = new TouchWebView(MyApplication.getInstance());
        webView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        webContainer.addView(webView);

        // Negative header height. onScrollChanged divides by it, and translateHeight is derived
        // from it.
        mMinHeaderTranslation = -getResources().getDimensionPixelSize(R.dimen.ydh_news_detail_header_height);
        mHeaderPadding = -getResources().getDimensionPixelSize(R.dimen.ydh_news_detail_header_height);
        titleBarHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        webView.getSettings().setNeedInitialFocus(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Network images stay blocked until the page reports progress 100 or state "finish", so
        // text appears first.
        webView.getSettings().setBlockNetworkImage(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {
                return new View(NewsNormalDetailActivity.this);
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                progressBar.setProgress(i);
                // state is the TouchWebView's own page-state string. Progress updates that arrive
                // before it is set only move the bar.
                if (NewsNormalDetailActivity.this.webView == null
                        || NewsNormalDetailActivity.this.webView.state == null)
                    return;
                // At 100 % the bar is hidden, the font size is applied through JavaScript and
                // images are unblocked.
                if (i == 100) {
                    progressBar.setVisibility(View.GONE);
                    NewsNormalDetailActivity.this.webView.loadUrl("javascript:setFontSize(" + txtFontSize + ")");
                    NewsNormalDetailActivity.this.webView.getSettings().setBlockNetworkImage(false);
                } else {
                    // Before 100 %, the page may already have set state to "finish", which gets
                    // the same treatment, or to "error", which shows the reload overlay.
                    switch (NewsNormalDetailActivity.this.webView.state) {
                        case "finish":
                            progressBar.setVisibility(View.GONE);
                            NewsNormalDetailActivity.this.webView.loadUrl("javascript:setFontSize(" + txtFontSize + ")");
                            NewsNormalDetailActivity.this.webView.getSettings().setBlockNetworkImage(false);
                            break;
                        case "error":
                            loadingControl.fail();
                            break;
                        default:
                    }


                }

                super.onProgressChanged(webView, i);
            }
        });
        // Font level 0 picks template x1, 1 picks x2, 2 picks x3 and 3 picks x4. Any other value
        // falls back to x1.
        switch (fontSize) {
            case 0:
                //标准字体设置
                webView.loadUrl("file:///android_asset/news.6.0x1.html");
                break;
            case 1:
                //大字体设置
                webView.loadUrl("file:///android_asset/news.6.0x2.html");
                break;
            case 2:
                //较大字体设置
                webView.loadUrl("file:///android_asset/news.6.0x3.html");
                break;
            case 3:
                //超大字体设置
                webView.loadUrl("file:///android_asset/news.6.0x4.html");
                break;
            default:
                webView.loadUrl("file:///android_asset/news.6.0x1.html");
                break;
        }

        scrollView.setScrollViewListener(this);
        // The overlay's reload button runs the whole cache-then-network load again.
        loadingControl = new LoadingControl(container, new LoadingReloadListener() {
            @Override
            public void onReload() {
                requestNewsDetail(true);
            }
        }, false);
        loadingControl.show();
        //database
        MyApplication application = (MyApplication) getApplication();
        DbUtils db = application.getDbUtils();
        dbFunction = new DbFunction(db);
        // newsId must be a numeric string, or parseInt throws here. The result is null when no
        // like or dislike has been stored.
        isE = dbFunction.newsBeautyCheckIsExist(Integer.parseInt(newsId));


        //监听
        findViewById(R.id.tv_speak_news_detail).setOnClickListener(this);
        findViewById(R.id.news_comment_count).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        title.setOnClickListener(this);
        subscribeImg.setOnClickListener(this);
        subscribeName.setOnClickListener(this);
        btnSubscribe.setOnClickListener(this);

        // The status-bar placeholder is sized to the real status bar, so the translucent status
        // flag does not hide content.
        statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        statusLayout.getLayoutParams().width= CommonUtil.getWidthPixels(this);
        statusLayout.getLayoutParams().height = statusBarHeight;

        // Example: with a title bar of 144 px, a header of 606 px (so mMinHeaderTranslation is
        // -606) and a status bar of 72 px, the result is -(144 - 606 + 72) = 390 px of scroll
        // before the bar turns opaque.
        translateHeight = -(titleBarHeight + mMinHeaderTranslation + statusBarHeight);
        txtFontSize = SharePrefUtil.getInt(this,"txt_font_size",0);
    }

    /***
     * 获取新闻详情
     *
     * @param isReload
     */
    public void requestNewsDetail(boolean isReload) {
        // Cache step: looks up a stored row for this newsId. If its response is not empty, the
        // content is shown at once and the row is saved again.
        List<NewsTextObject> newsObject = DataSupport.where("newsId = ?", newsId).find(NewsTextObject.class);
        if (newsObject.size() != 0) {
            try {
                if (!TextUtils.isEmpty(newsObject.get(0).getResponse())) {
                    responseData = new JSONObject(newsObject.get(0).getResponse());
                    // handleData gets a separate copy, so the fields it appends do not reach
                    // responseData, and the later comparison is made against the plain cached
                    // text.
                    handleData(new JSONObject(newsObject.get(0).getResponse()), true);
                    if (!TextUtils.isEmpty(newsType) && CommonUtil.isNumeric(newsType)) {
                        dbFunction.saveNewsData(responseData, newsId, Integer.parseInt(newsType));
                    }
                    loadingControl.success();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Fails at once only when there is no network and nothing cached. Otherwise the server is
        // always asked, even after a cache hit.
        if (!CommonUtil.isNetworkConnected(this) && responseData == null) {
            loadingControl.fail();
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("token", MyApplication.getUserToken());
                object.put("newsid", newsId);
                object.put("version", "7");
                // rid is sent as an empty string when the extra is missing, so the key is always
                // present.
                object.put("rid", rid == null ? "" : rid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new HttpManagerUtil.Builder(NewsNormalDetailActivity.this).setOnNextListener(new HttpOnNextListener() {
                @Override
                public void onNext(JSONObject response, String url) {
                    try {
                        int rc = response.getInt("rc");
                        if (rc == 0) {
                            loadingControl.success();
                            // The full JSON texts are compared. An identical reply goes through
                            // sendNewsDataToPage (isNeedReload false); a changed reply forces
                            // forceUpdateNewsData. Both cases save the reply.
                            if (responseData != null) {
                                if (!responseData.toString().equals(response.toString())) {
                                    responseData = response;
                                    handleData(responseData, true);
                                    if (!TextUtils.isEmpty(newsType) && CommonUtil.isNumeric(newsType)) {
                                        dbFunction.saveNewsData(response, newsId, Integer.parseInt(newsType));
                                    }
                                } else {
                                    responseData = response;
                                    handleData(responseData, false);
                                    if (!TextUtils.isEmpty(newsType) && CommonUtil.isNumeric(newsType)) {
                                        dbFunction.saveNewsData(response, newsId, Integer.parseInt(newsType));
                                    }
                                }
                            } else {
                                // No earlier data: the first render forces a full page update.
                                responseData = response;
                                handleData(responseData, true);
                                if (!TextUtils.isEmpty(newsType) && CommonUtil.isNumeric(newsType)) {
                                    dbFunction.saveNewsData(response, newsId, Integer.parseInt(newsType));
                                }
                            }
                        } else if (rc == 417) {
                            loadingControl.fail();
                            showToast("该新闻不存在！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Exception e, String url) {
                    ToastTool.showToast(getString(R.string.network_fail_check));
                    // The network toast is always shown, but the failure overlay appears only when
                    // nothing is on screen, so cached content stays visible.
                    if (responseData == null) {
                        loadingControl.fail();
                    }
                }
            }).create().excute(HttpManagerUtil.createService(NewsService.class).getNewsDetail(HttpUtil.getRequestBody(object)));
        }
    }

    /**
     * Parses the response, sets up the header for plain or subscription articles, appends device
     * fields to the same JSON object, and hands it to the page.
     */
    public void handleData(JSONObject response, boolean isNeedReload) {
        if (response != null) {
            newsObject = NewsTextObject.parise(response);

            //提示积分
            if(!TextUtils.isEmpty(newsObject.getCredits())&&!newsObject.getCredits().equals("0")){
                showToast("+" + newsObject.getCredits() + "分");
            }

            findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
            tvCommentCount.setText(getString(R.string.comments_sum, newsObject.getCommentcount()));
            //订阅号新闻判断
            if (newsObject.getOwnertype() == 3) {
                isSubscribeNews = true;
                findViewById(R.id.view2).setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getWindow().addFlags(WindowManager.LayoutParams
                            .FLAG_TRANSLUCENT_STATUS);
                }
                titleBar.getBackground().mutate().setAlpha(0);
                StatusBarUtil.StatusBarLightMode(this);
                if (!isFinishing()) {
                    Glide.with(this).load(newsObject.getChannelimg()).placeholder(R.mipmap.default_small).into(subscribeImg);
                }
                subscribeName.setText(newsObject.getChannelname());
                subscribeLayout.setVisibility(View.VISIBLE);
                title.setText(newsObject.getChannelname());
                backBtn.setImageResource(R.mipmap.btn_back_w);
                moreBtn.setImageResource(R.mipmap.btn_more_w);

                subTransLayout.getBackground().mutate().setAlpha(0);
                subTransLayout.setVisibility(View.VISIBLE);
                statusLayout.getBackground().mutate().setAlpha(0);
                statusLayout.setVisibility(View.VISIBLE);

                // "1" shows the button as subscribed right away. Any other value first tries
                // reDoSubscribe, which may resume a subscribe started before login, and then shows
                // it as not subscribed.
                if (newsObject.getIsubscribe().equals("1")) {
                    btnSubscribe.animOnImmediately();
                } else {
                    reDoSubscribe();
                    btnSubscribe.animOffImmediately();
                }
            } else {
                // Plain articles get 48 dp of top padding for the opaque title bar.
                StatusBarUtil.StatusBarLightMode(this);
                webLayout.setPadding(0, CommonUtil.dip2px(this, 48), 0, 0);
                container.getBackground().mutate().setAlpha(255);
            }
            try {
                // These keys are written into the caller's object. When responseData is passed in,
                // it keeps them afterwards.
                response.put("network", CommonUtil.getNetType(this));
                response.put("newsId", newsId);
                response.put("system", "android");
                response.put("sys_ver", CommonUtil.getSystemVersion());
                response.put("hardware", Build.MODEL);
                // Sent one-based. Example: preference 2 becomes "3".
                response.put("fontLevel", String.valueOf(fontSize + 1));
                // The stored comment type "1" becomes userThumbCount "1". No record, or any other
                // value, becomes "0".
                if (isE != null) {
                    if ("1".equals(isE.getCommentType())) {
                        response.put("userThumbCount", "1");
                    } else {
                        response.put("userThumbCount", "0");
                    }
                } else {
                    response.put("userThumbCount", "0");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The page is told either to merge the data or to replace it. Both callbacks relayout
            // the scroll view so it measures the new page height.
            if (!isNeedReload)
                webView.callHandler("sendNewsDataToPage", response.toString(), new CallBackFunction() {
                    @Override
                    public void onCallBack(String s) {
                        scrollView.requestLayout();
                    }
                });
            else {
                webView.callHandler("forceUpdateNewsData", response.toString(), new CallBackFunction() {
                    @Override
                    public void onCallBack(String s) {
                        scrollView.requestLayout();
                    }
                });
            }


        }

    }

    /**
     * Registers each named bridge handler the page can call. Payloads are JSON strings, and a
     * JSONException in one is only logged.
     */
    public void rigisterHanlder() {

        webView.registerHandler("fullscreen", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                Logger.i(s);
                // Full-screen status from the page is applied only on KitKat and later. Status 1
                // enters full screen; any other value leaves it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    try {
                        int status = new JSONObject(s).getInt("status");
                        NewsNormalDetailActivity.this.isFull = status == 1 ? true : false;
                        setScreenOrientation();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Opens the large-image viewer at the given index. onActivityResult later tells the page
        // which images were viewed.
        webView.registerHandler("images", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject object = new JSONObject(data);

                    Intent intent = new Intent();
                    intent.setClass(NewsNormalDetailActivity.this, NewsBigActivity.class);
                    intent.putExtra("index", object.getInt("index"));
                    // "list" holds a JSON array encoded as a string. getImgList parses it into
                    // plain strings.
                    intent.putStringArrayListExtra("list", getImgList(object.getString("list")));
                    startActivityForResult(intent, IMAGERESULT);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        /**
         * 超链接跳转
         */
        webView.registerHandler("hyperRef", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject object = new JSONObject(data);
                    // Any address from the page opens in the in-app URL screen.
                    String url = object.getString("address");
                    Intent intent = new Intent();
                    intent.setClass(NewsNormalDetailActivity.this, NewsUrlActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         *新闻举报
         */
        webView.registerHandler("reportNews", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                showReportDialog();
            }
        });

        /**
         *地址跳转
         */
        webView.registerHandler("gotoUrl", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                // The raw payload goes to goSkipdoc, which decides the target from its url field.
                goSkipdoc(s);
            }
        });

        /**
         *页面状态回传
         */
        webView.registerHandler("sendStatusToApp", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The page reports its status, and the last response is pushed again with a
                    // forced update so a newly ready page still gets the data.
                    status = jsonObject.getInt("status");
                    if (responseData != null) {
                        handleData(responseData, true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         *跳转频道
         */
        webView.registerHandler("toChannel", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Keys are "channelId" and "channelname". Either one missing aborts without
                    // navigating.
                    String channelId = jsonObject.getString("channelId");
                    String channelName = jsonObject.getString("channelname");
                    goToChannel(channelId, channelName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         *喜欢新闻
         */
        webView.registerHandler("likeNews", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                // The page is answered "success" before the request is sent. The local record is
                // then marked "1", so the next render sends userThumbCount "1".
                callBackFunction.onCallBack("success");
                dbFunction.saveNewsBeautyCheckData(newsId + "", "1");
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The id for the request comes from the payload, not from this screen's
                    // newsId.
                    String newsid = jsonObject.getString("newsId");
                    doClickelike(newsid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         *展示短信息
         */
        webView.registerHandler("showMessage", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
               try {
                   JSONObject jsonObject = new JSONObject(s);
                  String  showMessage = jsonObject.getString("message");
                  // getString either returns a value or throws, so a missing "message" ends in the
                  // catch and no toast is shown.
                  if(showMessage!=null){
                      showToast(showMessage);
                  }

               }catch (JSONException e){
                   e.printStackTrace();
               }
            }
        });

        /**
         *跳转新闻
         */
        webView.registerHandler("toRecommendNews", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String newsid = jsonObject.getString("newsId");
                    // news_type is parsed as an int inside skip. A non-numeric value throws
                    // NumberFormatException, which this JSONException catch does not handle.
                    String newsType = jsonObject.getString("news_type");
                    String detailurl = jsonObject.getString("detailurl");
                    skip(newsType, newsid, detailurl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         *跳转订阅号
         */
        webView.registerHandler("toBiguser", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                goToSubscribeActivity();
            }
        });

        /**
         *不喜欢新闻
         */
        webView.registerHandler("dislikeNews", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                callBackFunction.onCallBack("success");
                // Stores the same "1" marker that likeNews stores, then sends the dislike request.
                dbFunction.saveNewsBeautyCheckData(newsId + "", "1");
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String newsid = jsonObject.getString("newsId");
                    doClickDisLike(newsid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Dispatches the clicks for the title bar, the subscription header and the bottom comment bar.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.title:
                goToSubscribeActivity();
                break;
            case R.id.tv_speak_news_detail:
                // The comment dialog opens first. A logged-out user is then sent to login, and
                // onResume or onUserLoginChanged later closes or refreshes the dialog.
                addComment();
                if (!CommonUtil.isLogin()) {
                    CommonUtil.login(NewsNormalDetailActivity.this);
                }
                break;
            case R.id.news_comment_count:
                startActivity(new Intent(this, CommentsActivity.class).putExtra("id", newsId));
                break;
            case R.id.btn_share:
                // Builds the share sheet from the current newsObject. Collecting asks for login
                // first; reporting opens the same dialog as the page's report button.
                new IAlertShareDialog.Builder(NewsNormalDetailActivity.this)
                        .setIsCollect(newsObject.getIsCollect() ? true : false)
                        .setShare(newsObject.getTitle(), newsObject.getShare_url(), newsObject.getTitle())
                        .setCollectListener(new IAlertShareDialog.CollectListener() {
                            @Override
                            public void onCollect() {
                                if (!CommonUtil.isLogin()) {
                                    CommonUtil.login(NewsNormalDetailActivity.this);
                                } else {
                                    doCollect();
                                }
                            }
                        })
                        .setReportListener(new IAlertShareDialog.ReportListener() {
                            @Override
                            public void onReport() {
                                showReportDialog();
                            }
                        })
                        .create()
                        .show();
                break;
            case R.id.subscribe_img:
                goToSubscribeActivity();
                break;
            case R.id.subscribe_name:
                goToSubscribeActivity();
                break;
            case R.id.btn_subscribe:
                if (!CommonUtil.isLogin()) {
                    // Remembers the tap, so that after login reDoSubscribe can send the subscribe
                    // once the refreshed detail arrives.
                    isDoSubsribe = true;
                    CommonUtil.login(NewsNormalDetailActivity.this);
                } else {
                    if (CommonUtil.isNetworkConnected(NewsNormalDetailActivity.this)) {
                        // orderCanel chooses subscribe or unsubscribe itself from the current
                        // state, so either branch toggles it.
                        if (newsObject.getIsSubscribe()) {
                            orderCanel(newsObject);
                        } else {
                            orderCanel(newsObject);
                        }
                    } else {
                        showToast(R.string.network_fail_info);
                    }
                }
                break;
        }
    }

    /**
     * Opens the subscription account's page, keyed by the article's channel id.
     */
    public void goToSubscribeActivity() {
        Intent intent = new Intent(NewsNormalDetailActivity.this, SubscribeDetailActivity.class);
        intent.putExtra("subId", newsObject.getChannelid());
        intent.putExtra("source", "views");
        startActivity(intent);
    }


    /**
     * 订阅或取消订阅
     */
    private void orderCanel(NewsObject news) {
        // Starts the button spinner. Every outcome below ends in animOn or animOff, which shows
        // the state now stored in newsObject.
        btnSubscribe.startRotate();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", MyApplication.getUserToken());
            // Sends op "2" when currently subscribed and "1" otherwise.
            jsonObject.put("op", news.getIsSubscribe() ? "2" : "1");
            jsonObject.put("ownerid", news.getOwnerid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(NewsNormalDetailActivity.this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                try {
                    int rc = response.getInt("rc");
                    if (rc == 0) {
                        // On success the stored value is flipped between "1" and "2", based on the
                        // state before the request.
                        newsObject.setIsubscribe(newsObject.getIsSubscribe() ? "2" : "1");
                        if (newsObject.getIsSubscribe()) {
                            btnSubscribe.animOn();
                        } else {
                            btnSubscribe.animOff();
                        }
                        Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Credits.class);
                        // Tells other screens the subscription state has changed.
                        UserSubscribeManager.changeSubscribeState();
                        // A non-zero credits value shows the points notice; otherwise a plain
                        // subscribed or unsubscribed toast is shown.
                        if(c!=null&&!TextUtils.isEmpty(c.getCredits())&&!c.getCredits().equals("0")){
                            CommonUtil.creditShowInfo(NewsNormalDetailActivity.this,c.getCredits(),null);
                        }else {
                            showToast(newsObject.getIsSubscribe() ? "已订阅" : "已取消订阅");
                        }
                    } else if (newsObject.getIsSubscribe()) {
                        btnSubscribe.animOn();
                    } else {
                        btnSubscribe.animOff();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, String url) {
                if (newsObject.getIsSubscribe()) {
                    btnSubscribe.animOn();
                } else {
                    btnSubscribe.animOff();
                }
                showToast(R.string.network_fail_info);
            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).handleSubscribe(HttpUtil.getRequestBody(jsonObject)));
    }

    /**
     * 新闻收藏
     */
    public void doCollect() {
        // Toggles the favourite. operateid is "2" when already collected and "1" otherwise, and
        // the local flag flips only on rc 0.
        if (newsObject != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", MyApplication.getUserToken());
                jsonObject.put("newsids", newsId);
                jsonObject.put("operateid", newsObject.getIsCollect() ? "2" : "1");
                new HttpManagerUtil.Builder(NewsNormalDetailActivity.this).setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        try {
                            int rc = response.getInt("rc");
                            if (rc == 0) {
                                String showInfo = "";
                                if (newsObject.getIsCollect()) {
                                    showInfo = getString(R.string.favor_cancel_success);
                                    newsObject.setIscollect("2");
                                } else {
                                    showInfo = getString(R.string.favor_success);
                                    newsObject.setIscollect("1");
                                }
                                showToast(showInfo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e, String url) {

                    }
                }).create().excute(HttpManagerUtil.createService(NewsService.class).doNewsCollect(HttpUtil.getRequestBody(jsonObject)));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 添加评论操作
     */
    private void addComment() {
        // Zooms the root view back while the dialog is open and restores it on dismiss. The draft
        // text is cached under the news id.
        ViewTurnHelp.turnZoom(rootView);
        iPushCommentsDialog = new IPushCommentsDialog.Builder(this)
                .setTempInfoCacheId(newsId)
                .setEditText("")
                .setOndismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ViewTurnHelp.turnDeploy(rootView);
                    }
                })
                .setSubmitListener(new IPushCommentsDialog.SubmitListener() {
                    @Override
                    public void onSubmit(String content) {
                        NewsNormalDetailActivity.this.submitComment(content);
                    }
                })
                .create();
        iPushCommentsDialog.show();
    }

    /**
     * 提交评论到服务器
     */
    private void submitComment(String content) {
        // An empty comment is rejected locally and never sent.
        if (content.isEmpty()) {
            showToast(getString(R.string.comment_not_empty));
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("newsid", newsId);
                // The token here comes from the "TOKEN" preference, with "" if it is unset.
                json.put("token", SharePrefUtil.getString(this, "TOKEN", ""));
                json.put("comment_id", "-1");
                json.put("content", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
                @Override
                public void onNext(JSONObject response, String url) {
                    try {
                        int rc = response.getInt("rc");
                        if (rc == 0) {
                            showToast("评论成功");

                            String str = SharePrefUtil.getString(NewsNormalDetailActivity.this, "user_info", "");
                            UserInfo userInfo = GsonTools.changeGsonToBean(str, UserInfo.class);

                            Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Credits.class);
                            // Any parsed Credits object is passed on, even when its credits value
                            // is empty.
                            if (c != null) {
                                CommonUtil.creditShowInfo(NewsNormalDetailActivity.this, c.getCredits(), "");
                            }

                        } else if(rc==301){
                            showToast(getString(R.string.wrong_301));
                        } else if (rc == 404) {
                            showToast(getString(R.string.wrong_404));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Exception e, String url) {
                    ToastTool.showToast(getString(R.string.network_fail_info));
                }
            }).create().excute(HttpManagerUtil.createService(NewsService.class).doTwoComments(HttpUtil.getRequestBody(json)));

        }
    }

    /**
     * Set by the page's fullscreen handler and cleared by quitFull.
     */
    boolean isFull;
    /**
     * Last status the page sent through sendStatusToApp.
     */
    int status;

    /**
     * Full screen hides the bottom comment bar and the title bar; leaving it shows both again.
     */
    public void setScreenOrientation() {
        if (isFull) {
            bottomLayout.setVisibility(View.GONE);
            hideTitleBar();
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            showTitleBar();
        }

    }

    /**
     * Tells the page to leave full screen, then restores the native bars. This also runs when
     * webView is already null.
     */
    public void quitFull() {
        if (webView != null) {
            isFull = false;
            webView.loadUrl("javascript:quitFull()");
        }
        setScreenOrientation();
    }

    /***
     * 内容跳转
     * @param data
     */
    public void goSkipdoc(String data) {
        // Reads type, id and url. A missing key throws, and the catch skips navigation. An empty
        // url does nothing.
        try {
            JSONObject object = new JSONObject(data);
            String type = object.getString("type");
            String id = object.getString("id");
            String url = object.getString("url");
            if (CommonUtil.isEmpty(url)) {
                return;
            }
            // The trimmed url is compared to a fixed marker. A match opens the wallet screen with
            // need set to true.
            if (url.trim().equals("https://QXJR_LAUNCH")) {
                Intent intent = new Intent(getApplicationContext(), MyWalletActivity.class);
                intent.putExtra("need", true);
                startActivity(intent);
            } else if (url.contains("news-site.example")) {
                // For URLs on the site host, skip runs only when id and type are both non-empty.
                if ((!CommonUtil.isEmpty(id) & (CommonUtil.isEmpty(type) ? false : true)) & !CommonUtil.isEmpty(url)) {
                    skip(type, id, url);
                }
            }else {
                // Any other url opens in the generic web screen with an empty title.
                if (!CommonUtil.isEmpty(url)) {
                    Intent intent = new Intent(this, AdActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "");
                    intent.putExtra("backtomain", false);
                    startActivity(intent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 文章跳转
     */
    private void skip(String sourceType, String sourceId,String detailUrl) {
        // sourceType must be numeric, because it is parsed before any other check. Example: type
        // "2" with id "55" opens the image-text detail with newsid "55".
        int type = Integer.parseInt(sourceType);
        if (!TextUtils.isEmpty(sourceId)) {
            Intent intent = null;
            switch (type) {
                case 1:
                    //文本
                    intent = new Intent(this, NewsNormalDetailActivity.class);
                    intent.putExtra("newsid", sourceId);
                    intent.putExtra("newstype", 1);
                    // Text articles (type 1) and videos (type 3) need detailUrl. Without it the
                    // method returns and nothing opens.
                    if(!CommonUtil.isEmpty(detailUrl)){
                        intent.putExtra("detailUrl",detailUrl);
                    }else {
                        return;
                    }
                    break;
                case 2:
                    //图文
                    intent = new Intent(this, NewsImageDetailActivity.class);
                    intent.putExtra("newsid", sourceId);
                    break;
                case 3:
                    //视屏
                    intent = new Intent(this, VideoDetailActivity.class);
                    intent.putExtra("newsid", sourceId);
                    intent.putExtra("newstype", 3);
                    if(!CommonUtil.isEmpty(detailUrl)){
                        intent.putExtra("detailUrl",detailUrl);
                    }else {
                        return;
                    }
                    break;
                case 4:
                    //专题
                    intent = new Intent(this, SubjectActivity.class);
                    intent.putExtra("newsid", sourceId);
                    break;
                case 5:
                    //商品
                    intent = new Intent(this, GoodsDetailActivity.class);
                    intent.putExtra("newsid", sourceId);
                    break;
                case 6:
                    intent = new Intent(this, ActivitesDetailActivity.class);
                    intent.putExtra("newsid", sourceId);
                    break;
                case 7:
                    //话题
                    intent = new Intent(this, TopicDetailActivity.class);
                    // Topics take their id as topicId, and type 9 takes it as contentid. The other
                    // types use newsid.
                    intent.putExtra("topicId", sourceId);
                    break;
                case 8:
                    //直播图文
                    intent = new Intent(this, LiveImageTextActivity.class);
                    intent.putExtra("newsid", sourceId);
                    break;
                case 9:
                    intent=new Intent(this, InformationDetailActivity.class);
                    intent.putExtra("contentid",sourceId);
                    break;
                default:
                    // Unknown types fall back to the main screen.
                    intent = new Intent(NewsNormalDetailActivity.this, Main.class);
                    break;
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Converts each array element to its string form. Malformed JSON yields the elements read so
     * far, or an empty list.
     */
    private ArrayList<String> getImgList(String jsonArray) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonArray);
            for (int i = 0; i < array.length(); i++) {
                String temp = array.get(i).toString();
                list.add(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads "list" from an object rather than a bare array, and gives every image the same source
     * rectangle.
     */
    private ArrayList<ThumbViewInfo> getImgList(Rect rect, String jsonArray) {
        ArrayList<ThumbViewInfo> mThumbViewInfoList = new ArrayList<ThumbViewInfo>();
        try {
            JSONObject object = new JSONObject(jsonArray);
            JSONArray array = object.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                String temp = array.get(i).toString();
                mThumbViewInfoList.add(new ThumbViewInfo(temp, rect));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mThumbViewInfoList;
    }

    /**
     * Maps an image's page position to view pixels. CSS values are multiplied by pixelRatio, and
     * the page scroll plus the header offset is subtracted.
     */
    private Rect getImageRect(String data) {
        Rect rect = new Rect();

        try {
            JSONObject jsonObject = new JSONObject(data);
            // getInt truncates a fractional ratio. Example: 2.75 becomes 2.
            int ratio = jsonObject.getInt("pixelRatio");
            int scrollTop = jsonObject.getInt("scrollTop");
            if (newsObject.getOwnertype() == 3) {
                // The header offset is 202 dp minus the status bar for subscription articles and
                // 48 dp otherwise, plus the native scroll translateY.
                scrollTop = scrollTop + CommonUtil.dip2px(this, 202) - statusBarHeight + translateY;
            } else {
                scrollTop = scrollTop + CommonUtil.dip2px(this, 48) + translateY;
            }
            JSONObject jPosObject = jsonObject.getJSONObject("positon");
            // Example: ratio 3, top 100, left 10, width 50, height 40, scrollTop 20, 48 dp = 144
            // px, translateY 200. Then scrollTop = 364, top = -64, left = 30, right = 180, bottom
            // = 56.
            int top = jPosObject.getInt("top") * ratio - scrollTop;
            int left = jPosObject.getInt("left") * ratio;

            JSONObject jSizeObject = jsonObject.getJSONObject("size");
            int width = jSizeObject.getInt("width");
            int height = jSizeObject.getInt("height");
            int right = left + width * ratio;
            int bottom = top + height * ratio;
            // Set only after every key has been read, so any JSON error returns an all-zero rect.
            rect.set(left, top, right, bottom);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rect;
    }

    /**
     * 跳转大图浏览界面
     *
     * @param data
     */
    public void goToImageBrowse(String data) {
        // The index defaults to 0 if it cannot be read. The image list and the rect come from the
        // same payload.
        Rect rect = getImageRect(data);
        int position = 0;
        try {
            JSONObject object = new JSONObject(data);
            position = object.getInt("index");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PhotoActivity.startActivity(this, getImgList(rect, data), position);

    }

    /****
     * 跳转到频道
     *
     * @param str
     */
    public void goToChannel(String str, String name) {
        startActivity(new Intent(this, ChannelNewsActivity.class).putExtra("channelId", str).putExtra("channelName", name));
    }

    /**
     * 举报弹窗
     */
    public void showReportDialog() {

        // Op 17 reports ads or spam and op 18 reports plagiarism or unauthorised reposts, both
        // with fixed text. Op 19 opens a free-text reason screen. Other values do nothing.
        new ReportDialog(NewsNormalDetailActivity.this, new ReportDialog.IReportListener() {
            @Override
            public void onReport(int op) {
                switch (op) {
                    case 17:
                        submitReport("广告或垃圾信息");
                        break;
                    case 18:
                        submitReport("抄袭或未授权转载");
                        break;
                    case 19:
                        Intent intent = new Intent(NewsNormalDetailActivity.this, ReportResionActivity.class);
                        intent.putExtra("news_id", newsId);
                        intent.putExtra("news_type", newsType);
                        startActivityForResult(intent, REPORT_RESAON_RESULT);
                        break;
                }
            }
        }).show();
    }

    /**
     * 喜欢新闻
     *
     * @param newsId
     */
    private void doClickelike(String newsId) {
        // Posts the like for the id from the page. The page was already answered in likeNews, so
        // the reply does not change the screen.
        JSONObject object = new JSONObject();
        try {
            object.put("token", MyApplication.getUserToken());
            object.put("newsid", newsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(NewsNormalDetailActivity.this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                try {
                    int rc = response.getInt("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, String url) {

            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).doPariseNews(HttpUtil.getRequestBody(object)));
    }


    /**
     * 不喜欢新闻
     *
     * @param newsId
     */

    public void doClickDisLike(String newsId) {
        // Posts the dislike through the tread endpoint with the same token and newsid body as
        // doClickelike.
        JSONObject object = new JSONObject();
        try {
            object.put("token", MyApplication.getUserToken());
            object.put("newsid", newsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpManagerUtil.Builder(NewsNormalDetailActivity.this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {

            }

            @Override
            public void onError(Exception e, String url) {

            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).doTreadNews(HttpUtil.getRequestBody(object)));
    }

    /**
     * 举报
     */
    private void submitReport(String content) {
        // Sends the reason with the news id and type. rc 0, 301 and 404 each map to a toast; other
        // codes show nothing.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", MyApplication.getUserToken());
            jsonObject.put("news_id", newsId);
            jsonObject.put("news_type", newsType);
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                Logger.d("新闻举报----" + response.toString());
                try {
                    int rc = response.getInt("rc");
                    if (rc == 0) {
                        showToast("举报成功");
                    } else if (rc == 301) {
                        showToast(getResources().getString(R.string.wrong_301));
                    } else if (rc == 404) {
                        showToast(getResources().getString(R.string.wrong_404));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, String url) {
                showToast(getResources().getString(R.string.volley_error));
            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).doReportNews(HttpUtil.getRequestBody(jsonObject)));
    }

    /**
     * 暂停视频播放
     */
    public void mediaPause() {
        // Asks the page to pause its media. It is skipped once webView has been released.
        if (webView != null) {
            webView.loadUrl("javascript:pause()");
        }
    }


    private RectF mRect1 = new RectF();
    private RectF mRect2 = new RectF();

    /**
     * Fills the given RectF with the view's bounds in its parent's coordinates and returns that
     * same instance.
     */
    private RectF getOnScreenRect(RectF rect, View view) {
        rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return rect;
    }

    @Override
    protected void onStop() {
        // Media is paused whenever the screen leaves view.
        mediaPause();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (iPushCommentsDialog != null && iPushCommentsDialog.isShowing()) iPushCommentsDialog.dismiss();
        HandlerUtil.getInstance(this).removeCallbacks(null);
        super.onDestroy();
        // Runs before webView is released, so the pause call still reaches the page.
        mediaPause();
        LoginListenManager.unRegisterItemState(this);
        // The WebView is detached from its container before destroy, then nulled so later
        // callbacks find it null and skip their work.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onBackPressed() {
        // In full screen, Back only leaves full screen; a second press closes the screen.
        if (isFull) {
            quitFull();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Negative header height set in initUI. Example: -606 for a 606 px header.
     */
    int mMinHeaderTranslation;
    int mHeaderPadding;

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Stored before any branch, so getImageRect always sees the latest offset.
        this.translateY = y;
        if (isSubscribeNews) {
            // ratio is y divided by the header height, clamped to 0..1. Example: y 300 with a 600
            // px header gives 0.5. The interpolator maps that to 0.5, so the avatar is drawn at
            // half size.
            float ratio = clamp((float) -y / (float) mMinHeaderTranslation);
            moveAndScale(subscribeImg, mSmoothInterpolator.getInterpolation(ratio));
            // Below translateHeight, alpha grows linearly. Example: y 195 of 390 gives 127.
            // Overscroll below 0 counts as 0, and anything past translateHeight gives 255.
            if (y <= translateHeight) {
                y = y < 0 ? 0 : y;
                int alpha = 255 * y / translateHeight;
                translateTitleBar(alpha);
            } else {
                translateTitleBar(255);
            }
        } else {
            // Plain articles only switch between two states: at the top, or scrolled.
            translateTitleBar(y > 0);
        }
    }

    /**
     * Limits value to 0..1. Example: -0.2 becomes 0, 1.4 becomes 1, and 0.3 stays 0.3.
     */
    public float clamp(float value) {
        if (value >= 0f & value <= 1f) {
            return value;
        } else if (value < 0f) {
            return 0f;
        } else {
            return 1;
        }
    }

    private void moveAndScale(View view, float ratio) {
        // Scales both axes by 1 - ratio, so the view shrinks to nothing at ratio 1.
        view.setScaleX(1 - ratio);
        view.setScaleY(1 - ratio);
    }

    /**
     * true (scrolled) gives a transparent bar with the video-style icons; false (at the top) gives
     * an opaque bar with the dark icons.
     */
    public void translateTitleBar(boolean isloadpullMore) {
        if (isloadpullMore) {
            backBtn.setImageResource(R.drawable.btn_video_back);
            moreBtn.setImageResource(R.mipmap.btn_more);
            titleBar.getBackground().mutate().setAlpha(0);
        } else {
            backBtn.setImageResource(R.mipmap.btn_back1);
            moreBtn.setImageResource(R.mipmap.btn_more1);
            titleBar.getBackground().mutate().setAlpha(255);
        }
    }

    public void translateTitleBar(int y) {
        // Snaps values near the ends. 250 or more becomes 255 and 5 or less becomes 0, so small
        // scroll noise does not leave a faint bar.
        y = y >= 250 ? 255 : (y <= 5 ? 0 : y);
        subTransLayout.getBackground().mutate().setAlpha(y);
        // The title bar and status strip appear only at full opacity; otherwise they stay
        // invisible while the overlay fades.
        if (y == 255) {
            titleBar.getBackground().mutate().setAlpha(250);
            statusLayout.getBackground().mutate().setAlpha(y);
        } else {
            titleBar.getBackground().mutate().setAlpha(0);
            statusLayout.getBackground().mutate().setAlpha(0);
        }
        // The subscribe button fades as the bar appears. Example: y 85 gives alpha 170/255, about
        // 0.67.
        float alhpa = (255 - y);
        float f = alhpa / 255f;
        btnSubscribe.setAlpha(f);
        // The name colour moves from white to dark grey over alpha 0..170. Example: y 85 is
        // halfway.
        float offset = y >= 170 ? 1 : y / (float) 170;
        int colorHex = ArgbEvaluatorHolder.eval(offset, Color.parseColor("#ffffff"), Color.parseColor("#464c56"));
        subscribeName.setTextColor(colorHex);
        // Past 170 the title text replaces the name and the icons turn dark to contrast with the
        // bar.
        if (y > 170) {
            title.setVisibility(View.VISIBLE);
            subscribeName.setVisibility(View.INVISIBLE);
            backBtn.setImageResource(R.mipmap.btn_back1);
            moreBtn.setImageResource(R.mipmap.btn_more1);
        } else {
            title.setVisibility(View.GONE);
            subscribeName.setVisibility(View.VISIBLE);
            backBtn.setImageResource(R.mipmap.btn_back_w);
            moreBtn.setImageResource(R.mipmap.btn_more_w);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode, so the image and report screens must return these values as
        // their result codes.
        if (resultCode == IMAGERESULT && webView != null) {
            String imageIndexs = data.getExtras().getString("imgs");
            JSONObject jsonObject = new JSONObject();
            try {
                // Forwards the viewed-image string unchanged as "data".
                jsonObject.put("data", imageIndexs);
                Logger.i("data -- " + jsonObject.toString());
                webView.callHandler("sendBrowsedIndexOfImageToPage", jsonObject.toString(), new CallBackFunction() {
                    @Override
                    public void onCallBack(String s) {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (resultCode == REPORT_RESAON_RESULT && webView != null) {
            String content = data.getExtras().getString("report_other_content");
            // Two fixed texts typed as the report reason switch the page's debugger on or off
            // instead of sending a report.
            if (content.equals("openPageDebuger")) {
                webView.callHandler("openDebuger", "", new CallBackFunction() {
                    @Override
                    public void onCallBack(String s) {

                    }
                });
            } else if (content.equals("closePageDebuger")) {
                webView.callHandler("closeDebuger", "", new CallBackFunction() {
                    @Override
                    public void onCallBack(String s) {

                    }
                });
            }
        } else {
            // Every other result goes to the share SDK so its callbacks complete.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning without having logged in closes the comment dialog that required login.
        if (!CommonUtil.isLogin() && iPushCommentsDialog != null) {
            iPushCommentsDialog.dismiss();
        }
    }

    /**
     * Set when subscribe is tapped while logged out. reDoSubscribe reads it after login.
     */
    boolean isDoSubsribe = false;

    public void reDoSubscribe() {
        // Resumes the subscribe only when all of these hold: the user is logged in, the login
        // changed on this screen, a subscribe was requested, and the article is ownertype 3.
        if (CommonUtil.isLogin() && isUserLoginChanged && isDoSubsribe && newsObject != null && newsObject.getOwnertype() == 3) {
            if (CommonUtil.isNetworkConnected(NewsNormalDetailActivity.this)) {
                if (!newsObject.getIsubscribe().equals("1")) {
                    // Sets the value to "2" before calling orderCanel, which chooses its op from
                    // that value.
                    newsObject.setIsubscribe("2");
                    orderCanel(newsObject);
                }
            }
        }
    }

    /**
     * Set after a login while this screen is open. The refetch is asynchronous, so the flag is
     * already true when the network reply reaches reDoSubscribe.
     */
    boolean isUserLoginChanged = false;// 登陆状态切换 订阅使用
    @Override
    public void onUserLoginChanged() {
        // The refetch carries the new token. A cached render inside it runs before the flag is
        // set, so only the network reply can resume the subscribe.
        if(CommonUtil.isLogin()&&newsObject!=null&&newsObject.getOwnertype()==3){
            requestNewsDetail(false);
            isUserLoginChanged = true;
        }

        // Logging out closes the comment dialog; logging in refreshes the input of an open dialog.
        if(!CommonUtil.isLogin()&& iPushCommentsDialog!=null){
            iPushCommentsDialog.dismiss();
        }else {
            if(iPushCommentsDialog!=null&& iPushCommentsDialog.isShowing()){
                iPushCommentsDialog.setInput();
            }
        }
    }

    @Override
    public void onUserLoinChanged(String userName) {

    }

    /**
     * Returns true when the activity class resolves and is the base activity of one of the ten
     * most recent tasks. On newer Android versions getRunningTasks reports only the caller's own
     * tasks.
     */
    private boolean isExsitMianActivity(Class<?> cls) {
        Intent intent = new Intent(getApplicationContext(), cls);
        ComponentName cmpName = intent.resolveActivity(getPackageManager()); // 解析intent
        boolean flag = false;
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10); // 获取从栈顶开始往下查找的10个任务
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

}
