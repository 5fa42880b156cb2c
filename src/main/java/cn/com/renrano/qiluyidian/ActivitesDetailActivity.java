/*
 * Shows one event's detail page in a JavaScript-bridge web view and links that page to native
 * features: file download, choosing and uploading a photo, and paying for the event through the WX
 * pay helpers. On start, initData either asks the server for the event's details or parses them
 * from the Intent. loginBind then loads the page URL, first sending users to login or mobile
 * binding when the event needs it. Login, binding and photo results come back through
 * onActivityResult. Upload and payment results are pushed back into the page by loading
 * javascript: URLs (loadPhoto, paySucess). Two flags, isCanClickPayBtn and order_id, carry state
 * between the pay request, the pay callback and the result query.
 */
package cn.com.renrano.qiluyidian;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.alipay.AlipayHelper;
import cn.com.renrano.qiluyidian.alipay.PayCallBack;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.CommonService;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.libs.jsbridge.BridgeHandler;
import cn.com.renrano.qiluyidian.libs.jsbridge.BridgeWebView;
import cn.com.renrano.qiluyidian.libs.jsbridge.CallBackFunction;
import cn.com.renrano.qiluyidian.listener.IAlertDialogListener;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.login.MobileInputActivity;
import cn.com.renrano.qiluyidian.obj.ActivityObject;
import cn.com.renrano.qiluyidian.obj.PhotoModel;
import cn.com.renrano.qiluyidian.obj.UploadImgObj;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.photos.PhotoSelectorActivity;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.ui.mine.MyWalletActivity;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.FileUtils;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.CustomShareBoardView;
import cn.com.renrano.qiluyidian.view.LoadingDialog;
import cn.com.renrano.qiluyidian.wxapi.WXParams;
import cn.com.renrano.qiluyidian.wxapi.WXPayCallBack;
import cn.com.renrano.qiluyidian.wxapi.WXPayHelper;
import cn.com.renrano.qiluyidian.wxapi.WXPayListener;
import cn.com.renrano.qiluyidian.wxapi.WXPayManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that hosts the bridge web view; it also receives WX pay results through WXPayListener
 * once initData has registered it with WXPayManager.
 */
public class ActivitesDetailActivity extends BaseActivity implements View.OnClickListener, WXPayListener, PayCallBack {

    private BridgeWebView detailWebview;
    /**
     * Page URL passed in the "deatilUrl" extra; it is loaded straight away when present, and its
     * part before "?" marks the page where the back button closes the screen instead of stepping
     * back in history.
     */
    private String deatilUrl;
    /**
     * Event details, filled either from the server reply or from the "data" extra; it stays null
     * until one of those arrives, so its readers check for null.
     */
    private ActivityObject activityObject;
    private AlipayHelper alipayHelper;

    private ImageButton back;
    private ImageButton back2;
    private RelativeLayout contentLayout;
    private RelativeLayout titleLayout;

    /**
     * 选择图片
     */
    private String choosePhotoUrl;
    public int SELETE_IMAGE = 2222222;
    /**
     * 选中的图片
     */
    private List<PhotoModel> selectedPhotoList = new ArrayList<>();

    /**
     * Spinner for page loads and photo uploads; the web view's progress callback hides it when a
     * page reaches 100.
     */
    private LoadingDialog loading;
    private MyApplication app;
    /**
     * Spinner for the payment flow only; onResume, the pay-state callback and the result query
     * hide it.
     */
    private LoadingDialog loadingDialog;

    private IWXAPI msgApi;

    private String flag, title;

    /**
     * Event id from the "newsid" extra; it is set only when "need" is true, so URL builders use ""
     * when it is null.
     */
    private String activeDetailId;
    /**
     * Wraps the web view with load and fail states; its reload callback reruns initData, which
     * requests the details again.
     */
    private LoadingControl loadingControl;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activites);

        app = (MyApplication) getApplication();

        TextView title = (TextView) findViewById(R.id.txt_title);
        title.setText(getString(R.string.activites_detail));

        back = (ImageButton) findViewById(R.id.btn_back);
        back2 = (ImageButton) findViewById(R.id.btn_back2);
        back2.setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);

        loading = new LoadingDialog(this);
        loading.setCancelable(true);
        loading.setCanceledOnTouchOutside(false);

        contentLayout = (RelativeLayout) findViewById(R.id.activities_detail_layout);
        titleLayout = (RelativeLayout) findViewById(R.id.acticity_title);
        // The title bar stays invisible until the server returns the event details with rc 0.
        titleLayout.setVisibility(View.INVISIBLE);

        detailWebview = (BridgeWebView) findViewById(R.id.activites_web);
        detailWebview.getSettings().setJavaScriptEnabled(true);
        detailWebview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress callback: the page loading spinner is hidden only at 100, so a page
                // that never finishes leaves it up, although it can still be cancelled.
                if (newProgress == 100) {
                    if (loading.isShowing()) {
                        loading.dismiss();
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        /**
         * 滚动条设置
         */
        detailWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        // 设置水平滚动条不显示
        detailWebview.setHorizontalScrollBarEnabled(false);
        // 设置垂直滚动条显示
        detailWebview.setVerticalScrollBarEnabled(true);
        //设置支持缩放
        detailWebview.getSettings().setSupportZoom(true);
        //不显示缩放工具
        detailWebview.getSettings().setBuiltInZoomControls(false);
        // A wide viewport with overview mode fits the page width to the screen, and single-column
        // layout reflows the text.
        detailWebview.getSettings().setUseWideViewPort(true);
        detailWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//单列布局
        detailWebview.getSettings().setLoadWithOverviewMode(true);//设置自适应屏幕宽度
        //设置user-agent
        String ua = detailWebview.getSettings().getUserAgentString();
        // The app suffix on the user agent lets pages tell the app's web view apart from a normal
        // browser.
        ua += "/qiluyidian";
        detailWebview.getSettings().setUserAgentString(ua);

        // Bridge handler: the page sends JSON with "download_url"; a non-empty URL goes to
        // downLoadFile, an empty one shows a toast, and JSON without that key only logs the
        // exception.
        detailWebview.registerHandler("downLoadFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject json = new JSONObject(data);
                    String url = json.getString("download_url");
                    if (!CommonUtil.isEmpty(url)) {
                        downLoadFile(url);
                    } else {
                        Toast.makeText(ActivitesDetailActivity.this, "没有找到文件", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 选择图片
         */
        detailWebview.registerHandler("choosePhoto", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String type = jsonObject.getString("type");
                    String num = jsonObject.getString("num");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The picker opens even when the JSON fails to parse, because this call is outside
                // the try block.
                enterChoosePhoto();
            }
        });

        /**
         * 支付功能
         */
        detailWebview.registerHandler("paymentNow", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Payment needs a login; a user who is not logged in is sent to login, and nothing
                // is requested.
                if (CommonUtil.isLogin()) {
                    // The flag stops repeat taps from starting a second order; it is cleared here
                    // and set again by the order reply, its error, or onResume.
                    if (isCanClickPayBtn) {
                        if (loadingDialog != null && !loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                        wxPayHelper = new WXPayHelper(ActivitesDetailActivity.this, new WXPayCallBack() {
                            @Override
                            public void onCallBack(String orderId) {

                            }
                        });
                        // The helper must exist before the order reply arrives, because onNext
                        // calls wxPayHelper.pay with the returned params.
                        getPayOrderInfo(activeDetailId);
                        isCanClickPayBtn = false;
                    }
                } else {
                    CommonUtil.login(ActivitesDetailActivity.this);
                }
            }
        });

        loadingDialog = new LoadingDialog(this);
        // The loadingControl must be built before initData, because initData calls
        // loadingControl.show when it asks for the details.
        loadingControl = new LoadingControl(detailWebview, new LoadingReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        }, false);
        initData();

    }

    private void enterChoosePhoto() {

        // Copies the current selection so the picker opens with it checked; key_max 1 allows a
        // single image, so the list holds at most one item after a pick.
        List<PhotoModel> choosedList = new ArrayList<>();
        // 添加原有的图片
        if (selectedPhotoList.size() > 0) {
            choosedList.addAll(selectedPhotoList);
        }

        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        intent.putExtra("key_max", 1); // 总共能选择的图片数量
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("selected", (ArrayList<? extends Parcelable>) choosedList);
        intent.putExtras(bundle);

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // 22222 is the request code that onActivityResult matches to handle the picked photos.
        startActivityForResult(intent, 22222);
    }

    /**
     * Reads the launch extras and starts loading. "need" defaults to true, so a plain launch
     * fetches details by "newsid"; otherwise the details come from the JSON "data" extra and
     * loginBind runs at once. Each call also registers this screen for WX pay results and creates
     * and registers the WX API.
     */
    private void initData() {
        final Intent intent = getIntent();

        boolean isNeed = intent.getBooleanExtra("need", true);
        flag = intent.getStringExtra("flag");
        deatilUrl = intent.getStringExtra("deatilUrl");
        title = intent.getStringExtra("title");

        // 是否需要获取网页连接
        if (isNeed) {
            // The details request is asynchronous, so loginBind runs later in its reply; meanwhile
            // loadingControl shows the loading state.
            activeDetailId = intent.getStringExtra("newsid");
            reqActivityDetail(activeDetailId);
            loadingControl.show();
        } else {
            String data = intent.getStringExtra("data");
            activityObject = GsonTools.changeGsonToBean(data, ActivityObject.class);
            loginBind();
        }

        // Independent of the branch above, a given deatilUrl is loaded now, with user info and ids
        // added by getHtmlIdFormatDef; loginBind may load another URL later.
        if (!CommonUtil.isEmpty(deatilUrl)) {
            String url = ActivityObject.getHtmlIdFormatDef(deatilUrl, app.getUserInfo(), activeDetailId == null ? "" : activeDetailId, activityObject == null ? "" : activityObject.getId());
            Logger.e("##############1#" + detailWebview.getUrl());
            detailWebview.loadUrl(url);
        }

        WXPayManager.registerWXPayListener(this);
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(APP_ID);
    }

    /**
     * Posts {"active_id": activeId} to the activities detail service. A reply with rc 0 fills
     * activityObject and goes on to loginBind; any reply or error shows back2 and ends the loading
     * state.
     */
    private void reqActivityDetail(String activeId) {
        JSONObject object = new JSONObject();
        try {
            object.put("active_id", activeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpOnNextListener listener = new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
                // success is called before rc is checked, so a reply with a non-zero rc still
                // clears the loading view but loads no page.
                loadingControl.success();
                try {
                    int rc = response.getInt("rc");
                    if (rc == 0) {
                        Logger.d("-----------活动界面---------------" + response);
                        // The reply does not carry the id, so it is copied from activeDetailId for
                        // later URL building.
                        activityObject = GsonTools.changeGsonToBean(response.getString("data"), ActivityObject.class);
                        activityObject.setId(activeDetailId);
                        // This html URL is a marker, not a page: the screen opens MyWalletActivity
                        // with "need" true and closes itself, and no page is loaded.
                        if (activityObject.getHtmlUrl().trim().equals("https://QXJR_LAUNCH")) {
                            Intent intent = new Intent(getApplicationContext(), MyWalletActivity.class);
                            intent.putExtra("need", true);
                            startActivity(intent);
                            finish();
                            return;
                        }
                        titleLayout.setVisibility(View.VISIBLE);
                        //判断登录
                        loginBind();
                    }
                    // back2 is shown for every parsed reply, whatever rc is, so the user can
                    // always leave.
                    back2.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Exception e, String url) {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
                back2.setVisibility(View.VISIBLE);
                // fail switches loadingControl to its error state, whose reload reruns initData.
                loadingControl.fail();
            }
        };
        HttpManagerUtil.Builder builder = new HttpManagerUtil.Builder(this)
                .setOnNextListener(listener);

        HttpManagerUtil manager = builder.create();
        manager.excute(HttpManagerUtil.createService(NewsService.class).getActivitiesDetail(HttpUtil.getRequestBody(object)));
    }

    /**
     * Picks and loads the page URL from activityObject, which must not be null here. Events
     * without a login requirement load at once. Otherwise an empty stored token starts login, a
     * user without a mobile number gets a binding prompt, and only a user with a token and a
     * mobile loads getHtmlIdFormat.
     */
    private void loginBind() {
        //判断登录
        if (activityObject.getIsNeedLogin()) {
            String token = SharePrefUtil.getString(ActivitesDetailActivity.this, "TOKEN", "");
            if (CommonUtil.isEmpty(token)) {
                CommonUtil.login(ActivitesDetailActivity.this);
            } else {
                UserInfo userInfo = app.getUserInfo();
                // A missing user object counts the same as a missing mobile, so both lead to
                // binding.
                if (userInfo == null || CommonUtil.isEmpty(userInfo.getMobile())) {
                    // The dialog is built with false as its last argument; cancel closes the
                    // screen after a toast, and submit opens MobileInputActivity, whose result
                    // reaches the BIND_MOBILE case of onActivityResult.
                    CommonUtil.showAlertDialog(ActivitesDetailActivity.this, getString(R.string.binding_alert), new IAlertDialogListener() {
                        @Override
                        public void onCancel() {
                            Toast.makeText(ActivitesDetailActivity.this, getString(R.string.binding_error), 0).show();
                            finish();
                        }

                        @Override
                        public void onSubmit() {
                            bindMobile();
                        }
                    }, false);
                } else {
                    if (!loading.isShowing()) {
                        loading.show();
                    }
                    Logger.e("##############5#" + detailWebview.getUrl());
                    detailWebview.loadUrl(activityObject.getHtmlIdFormat(userInfo, activeDetailId == null ? "" : activeDetailId, activityObject == null ? "" : activityObject.getId()));

                }
            }
        } else {
            if (!loading.isShowing()) {
                loading.show();
            }
            // Without a login requirement, the URL comes from the event's html URL plus whatever
            // user info exists, which may be null for a guest.
            String url = ActivityObject.getHtmlIdFormatDef(activityObject.getHtmlUrl(), app.getUserInfo(), activeDetailId == null ? "" : activeDetailId, activityObject == null ? "" : activityObject.getId());
            Logger.e("##############2#" + detailWebview.getUrl());
            detailWebview.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.btn_back2:
                Logger.e("###############" + detailWebview.getUrl());
                boolean _flag = true;
                if (deatilUrl != null) {
                    String url = detailWebview.getUrl();
                    int index1 = deatilUrl.indexOf("?");
                    if (index1 > 0) {
                        String basePath = deatilUrl.substring(0, index1);
                        Logger.e("$$$$$$$$$$$$$$" + basePath);
                        if (url.contains(basePath)) {
                            _flag = false;
                        }
                    }
                }
                if (detailWebview.canGoBack() && _flag) {
                    detailWebview.goBack();
                } else {
                    // Launches that set "flag" go to Main before closing; the finish after this
                    // block runs in both cases.
                    if (!CommonUtil.isEmpty(flag)) {
                        Intent intent1 = new Intent(this, Main.class);
                        startActivity(intent1);
                        finish();
                    }
                    finish();
                }
                break;
            case R.id.share_btn:
                if (CommonUtil.isNetworkConnected(this)) {
                    shareActivity();
                } else {
                    ToastTool.showToast(getString(R.string.network_fail_info));
                }
                break;
        }
    }

    /**
     * Opens the share board at the bottom of the content layout. With details loaded, it shares
     * the web view's title and URL; without them, it uses a fixed app label, the URL and the
     * "title" extra.
     */
    private void shareActivity() {

        Logger.e("@@@@@@@@@@@@@@@  " + detailWebview.getTitle());

        if (!CommonUtil.isNetworkConnected(getApplicationContext())) {
            ToastTool.showToast(getString(R.string.network_fail_info));
            return;
        }

        CustomShareBoardView shareView = new CustomShareBoardView(this);
        shareView.setFocusable(true);
        shareView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        shareView.showAtLocation(contentLayout, Gravity.BOTTOM, 0, 0);

        if (activityObject != null) {
            String shareImg = activityObject.getHeadImg();
            if (CommonUtil.isEmpty(shareImg)) {
                shareImg = activityObject.getList_img();
            }

            Logger.d("-----------activityObject.getHtmlUrl()--------------" + activityObject.getHtmlUrl());
            shareView.setShareContent(detailWebview.getTitle(), detailWebview.getUrl(), detailWebview.getUrl(), "");
        } else {
            shareView.setShareContent("齐鲁壹点", detailWebview.getUrl(), title, "");
        }
    }

    /**
     * The result comes back under ActivityRequestCode.BIND_MOBILE and is handled in
     * onActivityResult.
     */
    private void bindMobile() {
        Intent intent = new Intent(this, MobileInputActivity.class);
        startActivityForResult(intent, ActivityRequestCode.BIND_MOBILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The share SDK gets every result first, so share callbacks work whatever the request code
        // is.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Result carrying an "isLogin" extra: a login without a mobile number, or before the
            // details have loaded, goes on to binding; a login with both reloads the page with the
            // new user info; a result without login closes the screen after a toast. A null Intent
            // does nothing.
            case 1:
                if (data != null) {
                    boolean isLoginActivity = data.getBooleanExtra("isLogin", false);
                    if (isLoginActivity) {

                        String mobile = app.getUserInfo().getMobile();
                        if (mobile.isEmpty() || activityObject == null) {
                            bindMobile();
                        } else {
                            String url = activityObject.getHtmlIdFormat(app.getUserInfo(), activeDetailId == null ? "" : activeDetailId, activityObject == null ? "" : activityObject.getId());
                            if (detailWebview != null) {
                                detailWebview.loadUrl(url);
                            }
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.need_login), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                break;
            // After binding, the app's user info decides the outcome: a mobile number reloads the
            // page with it, and no mobile closes the screen with a toast.
            case ActivityRequestCode.BIND_MOBILE:
                String mobile = app.getUserInfo().getMobile();
                if (!CommonUtil.isEmpty(mobile)) {
                    // Bound before the event's details came: their reply's loginBind loads the page.
                    if (activityObject == null) {
                        break;
                    }
                    String url = activityObject.getHtmlIdFormat(app.getUserInfo(), activeDetailId == null ? "" : activeDetailId, activityObject == null ? "" : activityObject.getId());
                    Logger.e("##############6#" + detailWebview.getUrl());
                    detailWebview.loadUrl(url);
                } else {
                    Toast.makeText(this, getString(R.string.need_binding), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            // Photo picker result: replaces the stored selection with the returned "photos" list,
            // turns each path into an absolute one, and starts encoding on a background thread.
            case 22222:
                if (data != null) {
                    loading.show();
                    Bundle bundle = data.getExtras();
                    List<PhotoModel> photoModelList = bundle.getParcelableArrayList("photos");
                    selectedPhotoList.clear();
                    selectedPhotoList.addAll(photoModelList);

                    boolean isCanUpload = true;
                    ArrayList<PhotoModel> picList = new ArrayList<PhotoModel>();

                    for (PhotoModel item : selectedPhotoList) {
                        // Entries whose path is "default" are skipped, so they are kept in the
                        // selection but never uploaded.
                        if (!item.getOriginalPath().equals("default")) {
                            // 返回绝对路径
                            String path = FileUtils.returnImagePath(item.getOriginalPath(), this);
                            // One path that cannot be resolved stops the loop and cancels the
                            // whole upload; the toast then reports a storage problem.
                            if (path == null || path.equals("")) {
                                isCanUpload = false;
                                loading.dismiss();
                                break;
                            }
                            item.setOriginalPath(path);
                            picList.add(item);
                        }
                    }

                    if (isCanUpload) {
                        formatBasePic(picList);
                    } else {
                        loading.dismiss();
                        Toast.makeText(this, "手机存储空间不足", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    private int LoadImage = 333333;
    /**
     * Created on the main thread with the activity, so a message sent from the encoding thread
     * runs upLoad on the main thread; messages whose what is not LoadImage are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LoadImage) {
                JSONArray list = (JSONArray) msg.obj;
                Logger.i(list.toString());
                // The encoding can finish after the user has left; no upload is sent then.
                if (isFinishing()) {
                    return;
                }
                upLoad(list);
            }
        }
    };

    /**
     * Posts {"imglist": [...]} to the upload service. On rc 0 the first returned URL is sent
     * through mHandler to the page; other rc values show the server's "des" text, and errors ask
     * the user to retry.
     */
    public void upLoad(JSONArray list) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("imglist", list);
        } catch (JSONException e) {
            e.printStackTrace();
            loading.dismiss();
        }

        HttpOnNextListener listener = new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                // The spinner, shown when the photos came back, is hidden here for every reply,
                // whatever rc is.
                loading.dismiss();
                try {
                    int rc = response.getInt("rc");
                    if (rc == 0) {
                        String imglist = GsonTools.removeServerInfo(response, "imglist");
                        List<UploadImgObj> uploadImgObjs = GsonTools.changeGsonToList(imglist, UploadImgObj.class);
                        if (uploadImgObjs != null && uploadImgObjs.size() > 0) {
                            // Only the first uploaded image is reported, which matches the
                            // single-image limit of the picker.
                            String url1 = uploadImgObjs.get(0).getUrl();
                            Message message = mHandler.obtainMessage();
                            message.obj = url1;
                            mHandler.sendMessage(message);
                        }
                    } else {
                        Toast.makeText(ActivitesDetailActivity.this, response.getString("des"), 0).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, String url) {
                loading.dismiss();
                Toast.makeText(ActivitesDetailActivity.this, "请重试！", 0).show();
            }
        };
        HttpManagerUtil.Builder builder = new HttpManagerUtil.Builder(this)
                .setOnNextListener(listener);

        HttpManagerUtil manager = builder.create();
        manager.excute(HttpManagerUtil.createService(NewsService.class).uploadImage(HttpUtil.getRequestBody(jsonObject)));

    }

    /**
     * Each message dispatched to this handler is taken as an image URL and passed to the page's
     * loadPhoto function; the URL is placed inside double quotes as it is.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            String url = (String) msg.obj;
            detailWebview.loadUrl("javascript:loadPhoto(\"" + url + "\")");
        }
    };


    /**
     * Encodes each photo as base64 on a new thread so file reading stays off the main thread, and
     * builds one {"imgbase64", "imgname"} object per file.
     */
    private void formatBasePic(final ArrayList<PhotoModel> picList) {
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONArray list = new JSONArray();
                    int length = picList.size();
                    for (int i = 0; i < length; i++) {
                        JSONObject object = new JSONObject();
                        String filePath = picList.get(i).getOriginalPath();
                        String fileName = FileUtils.getFileName(filePath);
                        // Files whose name cannot be derived are left out, so the array can be
                        // shorter than picList, or empty.
                        if (!CommonUtil.isEmpty(fileName)) {
                            String fileBase64 =
                                    FileUtils.returnImageByte(filePath, getApplicationContext());
                            try {
                                object.put("imgbase64", fileBase64);
                                object.put("imgname", fileName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            list.put(object);
                        }
                    }
                    // The array goes back to the main thread through handler under LoadImage; an
                    // exception anywhere in the loop stops the thread and sends nothing.
                    Message message = Message.obtain();
                    message.what = LoadImage;
                    message.obj = list;
                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onResume() {
        if (detailWebview != null) {
            detailWebview.onResume();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Returning to the screen (for example from the pay app) unlocks the pay button and hides
        // the payment spinner, so a pay attempt dropped without a callback does not block the next
        // one.
        isCanClickPayBtn = true;
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        if (detailWebview != null) {
            detailWebview.onPause();
        }

        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (detailWebview != null) {
            // Lets the page stop its own media or timers before the view goes away; unregistering
            // afterwards stops pay results from reaching a destroyed screen.
            detailWebview.loadUrl("javascript:pause()");
        }
        WXPayManager.unRegisterWXPayListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is always consumed here and passed on as a click on the back button; the
                // default back handling never runs.
                back.performClick();
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * 下载文件
     *
     * @param url
     */
    void downLoadFile(String url) {
        // Hands the URL to whichever app handles ACTION_VIEW for it, usually a browser, which does
        // the download.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public ActivitesDetailActivity() {
        super();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private WXPayHelper wxPayHelper;

    /**
     * Pay result from WXPayManager: 0 asks the server to confirm the stored order_id, and -1
     * (failure) and -2 (cancel) only hide the spinner and log.
     */
    @Override
    public void wxPayState(int code) {
        switch (code) {
            case 0:
                getPayResult(order_id);
                Logger.d("微信支付结果------- 成功！");
                break;
            case -1:
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Logger.d("微信支付结果------- 失败！");
                break;
            case -2:
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Logger.d("微信支付结果------- 取消！");
                break;
        }
    }

    private final String APP_ID = "YOUR_WX_APP_ID";
    /**
     * Guards the "paymentNow" bridge handler so only one order request runs at a time.
     */
    private boolean isCanClickPayBtn = true;
    /**
     * Id of the last order created by getPayOrderInfo; wxPayState reads it to look up the pay
     * result.
     */
    private String order_id = "";

    /**
     * Creates an order for the event with the user's token; on rc 0 it stores the order id and
     * starts WX pay with the returned params; 301 and 404 show their own messages, and other codes
     * show nothing.
     */
    public void getPayOrderInfo(String active_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("active_id", active_id);
            jsonObject.put("token", MyApplication.getInstance().getUserInfo().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                // Unlocked on every reply before it is parsed, so a failed order can be retried.
                isCanClickPayBtn = true;
                try {
                    int rc = response.getInt("rc");
                    Logger.d("----------rc---------" + rc);
                    if (rc == 0) {
                        WXParams params = GsonTools.changeGsonToBean(response.getString("data"), WXParams.class);
                        order_id = params.getOrder_id();
                        if (wxPayHelper != null) {
                            wxPayHelper.pay(params);
                        }

                    } else if (rc == 301) {
                        CommonUtil.showCustomToast(getResources().getString(R.string.wrong_301));
                    } else if (rc == 404) {
                        CommonUtil.showCustomToast(getResources().getString(R.string.wrong_404));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Exception e, String url) {
                isCanClickPayBtn = true;
                CommonUtil.showCustomToast(getResources().getString(R.string.volley_error));
            }
        }).create().excute(HttpManagerUtil.createService(CommonService.class)
                .doActiveWxPay(HttpUtil.getRequestBody(jsonObject)));
    }

    @Override
    public void onPaySuccess() {

    }

    @Override
    public void onPayFailed(String resultCode, String resultInfo) {

    }

    /**
     * Asks the server for the order's pay result with order type "3". Success is judged only by
     * the reply's "des" text matching the success text, not by rc; a match tells the page, and
     * anything else shows a failure toast.
     */
    private void getPayResult(String orderId) {
        JSONObject json = new JSONObject();
        try {
            json.put("ordertype", "3"); //订单类型
            json.put("token", MyApplication.getUserToken()); //用户token
            json.put("order_id", orderId); //订单ID
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                try {
                    int rc = response.getInt("rc");
                    Logger.d("支付结果--------" + response.toString());
                    if (response.getString("des").equals("成功")) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        paySuccess();
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        payError("支付失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Exception e, String url) {
                CommonUtil.showCustomToast(ActivitesDetailActivity.this, getString(R.string.volley_error));
            }
        }).create()
                .excute(HttpManagerUtil.createService(CommonService.class)
                        .getActiveWxPayResult(HttpUtil.getRequestBody(json)));
    }

    /**
     * Failure path of getPayResult; it only shows the given message, and the page is not told.
     */
    public void payError(String message) {
        Logger.d("&&&&&&&&&&&&&&&&&&活动支付&&&&&&&&&&&&&&&&&&&& -- paySucess()");
        CommonUtil.showCustomToast(message);
    }

    public void paySuccess() {
        Logger.d("&&&&&&&&&&&&&&&&&&活动支付&&&&&&&&&&&&&&&&&&&& -- paySucess()");
        // The page's success function is called only while the screen is still open, because the
        // result can arrive after the user has left.
        if (!isFinishing()) {
            detailWebview.loadUrl("javascript:paySucess()");
        }
    }

}
