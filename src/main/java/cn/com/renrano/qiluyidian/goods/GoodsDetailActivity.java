/*
 * Shows a goods detail page in a BridgeWebView and runs the buy flow started from that page.
 * initData reads the product id, circle groupId, follow flag and an optional flag from the
 * launching Intent, then requests the detail from NewsService. A successful response is cached
 * through DbFunction and handed to dealData, which loads a bundled HTML page, registers the "buy",
 * "image" and "evaluatelist" JavaScript handlers and sends the response JSON to the page; a failed
 * request replays the cached copy through findData. A buy from the page first requires following
 * the merchant's circle when a groupId is present (getAttr and attr keep isCollect current), then
 * subOrderIdType obtains an order id and opens OrderConfirmActivity. The activity registers itself
 * with LoginListenManager in initView and unregisters in onDestroy, so a follow the user confirmed
 * before logging in is resumed in onUserLoginChanged.
 */
package cn.com.renrano.qiluyidian.goods;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.NewsBigActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.base.BaseDetailActivity;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.CircleService;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.LoginListenManager;
import cn.com.renrano.qiluyidian.interestcircle.StateListener;
import cn.com.renrano.qiluyidian.libs.jsbridge.BridgeHandler;
import cn.com.renrano.qiluyidian.libs.jsbridge.BridgeWebView;
import cn.com.renrano.qiluyidian.libs.jsbridge.CallBackFunction;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.listener.IAlertDialogListener;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.GoodsObject;
import cn.com.renrano.qiluyidian.ui.Goods.GoodsEvaluateListActivity;
import cn.com.renrano.qiluyidian.ui.Goods.manager.GoodsListenerManager;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.ui.mine.MineOrder.OrderConfirmActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.CustomShareBoardView;

import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailActivity extends BaseDetailActivity implements LoginListenManager.OnLoginChangeListener {
    private ImageButton back;
    private DbFunction dbFunction;
    private LoadingControl loadingControl;
    private RelativeLayout contentLayout;
    private BridgeWebView webView;
    /**
     * Used with newsId as the cache key in saveNewsData and findNewsData, and passed to the share
     * board; save and find must use the same value or the cached lookup misses.
     */
    private final int newsType = 5;
    private ImageView noGoods;
    private String newsId;
    private GoodsObject goodsObject;
    /**
     * The callback from the most recent "buy" call from the page, kept so resetWebView can answer
     * "reset" after the order request fails asynchronously; null until the page has called buy
     * once.
     */
    private CallBackFunction callBackFunction;
    /**
     * The detail response after GsonTools.removeBeanInfo, forwarded unchanged to
     * OrderConfirmActivity as the "payData" extra.
     */
    private String payData;
    private String groupId;//商品详情里商品所属商家的圈子groupId
    /**
     * "1" means the circle is followed, anything else means it is not; the buy handler compares it
     * with equals, so it must never be null.
     */
    private String isCollect; //是否是已经关注商家
    private String flag;
    /**
     * Set only in the follow dialog's submit when the user is logged out, and cleared in
     * onUserLoginChanged before the follow request is sent.
     */
    private boolean attrAfterLogin; //用户在关注弹框中确认后再登录

    @Override
    protected void initData() {
        // Relies on loadingControl having been created in initView before this runs; it also runs
        // again from the reload listener, re-reading every Intent extra.
        loadingControl.show();
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        isCollect = intent.getStringExtra("isCollect");
        if (CommonUtil.isEmpty(isCollect)) {
            // Defaulting to "0" keeps isCollect non-null for the equals check in the buy handler
            // when the caller passes no follow flag.
            isCollect = "0";
        }
        newsId = intent.getStringExtra("newsid");
        flag = intent.getStringExtra("flag");
        loadData();
        // The follow status request carries the user token, so it is only sent when logged in;
        // otherwise isCollect keeps the Intent value.
        if (CommonUtil.isLogin()) {
            getAttr();
        }

    }

    public void loadData() {
        //联网获取商品详情
        JSONObject object = new JSONObject();
        try {
            String userToken = MyApplication.getUserToken();
            object.put("token", userToken);
            object.put("productid", newsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGoodsDetails(object);
    }

    /**
     * request service for goods details info
     */
    private void requestGoodsDetails(JSONObject object) {
        new HttpManagerUtil.Builder(this)
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        // The raw response is cached whatever its rc, so a later findData can
                        // replay a 417 or error response through dealData.
                        dealData(response);
                        dbFunction.saveNewsData(response, newsId, newsType);
                    }

                    @Override
                    public void onError(Exception e, String method) {
                        // Any request failure falls back to the copy cached by an earlier
                        // successful load of the same newsId.
                        findData();
                    }
                }).create().excute(HttpManagerUtil.createService(NewsService.class).getGoodsDetail(HttpUtil.getRequestBody(object)));

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_goods_detail);
        //实例化控件，及显示控件对象的获取
        back = (ImageButton) findViewById(R.id.left);
        noGoods = (ImageView) findViewById(R.id.noGoods);
        contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
        // The right-hand title button opens the share board through disposeClick.
        findViewById(R.id.right).setOnClickListener(this);

        back.setOnClickListener(this);
        DbUtils db = ((MyApplication) getApplication()).getDbUtils();
        dbFunction = new DbFunction(db);
        webView = (BridgeWebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The loading overlay is dismissed as soon as page progress passes 80, before the
                // page has fully loaded.
                if (newProgress > 80) {
                    loadingControl.success();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.getSettings().setNeedInitialFocus(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        // Only tel: links are handled here, and ACTION_DIAL opens the dialer with the number
        // filled in without placing the call.
        webView.setUrlLoading(new BridgeWebView.OverrideUrlLoading() {
            @Override
            public void onOverrideUrlLoading(String url) {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    startActivity(intent);
                }
            }
        });

        LoginListenManager.registerItemState(this);

        // Reload re-runs initData, which shows the loading view, re-reads the Intent and requests
        // the detail again.
        loadingControl = new LoadingControl(contentLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        }, false, true);
    }

    @Override
    protected void disposeClick(View v) {
        switch (v.getId()) {
            case R.id.left://返回
                // A non-empty flag sends the user to Main before this screen closes, instead of
                // just returning to the previous screen.
                if (!CommonUtil.isEmpty(flag)) {
                    Intent intent = new Intent(this, Main.class);
                    startActivity(intent);
                    finish();
                }
                finish();
                break;
            case R.id.right:
                // The network check is repeated inside shareActivity, so an offline device gets
                // the same toast from either place.
                if (CommonUtil.isNetworkConnected(getApplication())) {
                    shareActivity();
                } else {
                    ToastTool.showToast(getString(R.string.network_fail_info));
                }
                break;
        }
    }

    /**
     * 执行分享动作
     */
    private void shareActivity() {
        if (!CommonUtil.isNetworkConnected(getApplicationContext())) {
            ToastTool.showToast(getString(R.string.network_fail_info));
            return;
        }

        // goodsObject is set only when dealData receives rc 0, so before that the share button
        // does nothing.
        if (goodsObject != null) {
            CustomShareBoardView shareView = new CustomShareBoardView(this);
            shareView.setFocusable(true);
            shareView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            shareView.showAtLocation(contentLayout, Gravity.BOTTOM, 0, 0);
            try {
                String shareImg = goodsObject.getTopimg();
                // With a share_url the five-argument overload is used; without one the overload
                // without a URL is called.
                if (goodsObject.getShare_url() != null) {
                    shareView.setShareContent(goodsObject.getId(), newsType, goodsObject.getShare_url(), goodsObject.getProductname(), shareImg);
                } else {
                    shareView.setShareContent(goodsObject.getId(), newsType, goodsObject.getProductname(), shareImg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds the image URL list in imglist order; returns an empty list when the detail is not
     * loaded or has no imglist, and the "image" handler's index refers to positions in this list.
     */
    private ArrayList<String> getImgList() {
        ArrayList<String> images = new ArrayList<String>();
        if (goodsObject != null) {
            if (goodsObject.getImglist() == null) {
                return images;
            }
            for (int i = 0; i < goodsObject.getImglist().size(); i++) {
                images.add(goodsObject.getImglist().get(i).getUrl());
            }
        }

        return images;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //分享回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 is read as a login result: the order is placed here only when no
            // groupId is set, because with a groupId the follow check must run first through the
            // dialog and login listener.
            case 1:
                if (data != null) {
                    boolean isLogin = data.getBooleanExtra("isLogin", false);
                    if (isLogin && CommonUtil.isLogin()) {//登陆成功，下单
                        if (goodsObject != null) {
                            if (CommonUtil.isEmpty(groupId)) {
                                subOrderIdType();
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.i("save");
    }

    private void subOrderIdType() {
        // An Is_panicbuying of "2" opens the confirmation page with a null order id; any other
        // value first asks buyGoods for an order id.
        if (goodsObject.getIs_panicbuying().equals("2")) {
            jumpGoodOrder(null);
        } else {
            JSONObject obj = new JSONObject();
            try {
                obj.put("token", MyApplication.getUserToken());
                obj.put("productid", goodsObject.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            new HttpManagerUtil.Builder(this)
                    .setOnNextListener(new HttpOnNextListener() {

                        @Override
                        public void onNext(JSONObject response, String url) {
                            try {
                                int rc = response.getInt("rc");

                                // rc 0 carries data.orderid: the confirmation page opens and
                                // GoodsListenerManager is notified; every other rc resets the
                                // page's buy button and toasts the server's "des" message.
                                if (rc == 0) {
                                    JSONObject d = response.getJSONObject("data");
                                    String orderId = d.getString("orderid");
                                    jumpGoodOrder(orderId);
                                    GoodsListenerManager.changeItemState();
                                } else if (rc == 1) {
                                    resetWebView();
                                    Toast.makeText(GoodsDetailActivity.this, response.getString("des"), Toast.LENGTH_SHORT).show();
                                } else {
                                    resetWebView();
                                    Toast.makeText(GoodsDetailActivity.this, response.getString("des"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Exception e, String method) {
                            // A network failure also resets the page through the stored buy
                            // callback so the user can tap buy again.
                            ToastTool.showToast("网络异常，请检查网络");
                            resetWebView();
                        }
                    }).create().excute(HttpManagerUtil.createService(NewsService.class).buyGoods(HttpUtil.getRequestBody(obj)));
        }
    }

    /**
     * 跳转到订单页面
     *
     * @param orderId
     */
    private void jumpGoodOrder(String orderId) {
        Intent intent = new Intent();
        intent.setClass(GoodsDetailActivity.this, OrderConfirmActivity.class);
        // orderId is null on the Is_panicbuying "2" path.
        intent.putExtra("orderid", orderId);//在订单创建页完善订单需要orderId
        intent.putExtra("payData", payData);
        startActivity(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void dealData(JSONObject response) {
        try {
            int rc = response.getInt("rc");
            if (rc == 0) {
                noGoods.setVisibility(View.GONE);
                JSONObject object = response.getJSONObject("data");
                // goodsObject and payData are filled before any handler is registered, so share,
                // image list and order code can read them once the page calls back.
                goodsObject = GsonTools.changeGsonToBean(object.toString(), GoodsObject.class);
                payData = GsonTools.removeBeanInfo(response);
                // The asset page is loaded first; the detail JSON reaches it only through
                // webView.send at the end of this branch.
                webView.loadUrl("file:///android_asset/order-details.html");

                webView.registerHandler("buy", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // Stored before any branch so a later failed order request can still
                        // answer "reset" on this callback.
                        callBackFunction = function;
                        // A result of 0 is treated as offline: the page is told "reset"
                        // immediately and nothing else runs.
                        int i = (int) (CommonUtil.isNetworkAvailable(getApplicationContext()));
                        if (i == 0) {
                            ToastTool.showToast(getString(R.string.network_fail_info));
                            function.onCallBack("reset");
                        } else {
                            // Example: logged in, groupId "12", isCollect "0" shows the follow
                            // dialog; logged in without a groupId orders at once; logged out
                            // without a groupId only starts login and onActivityResult places the
                            // order afterwards.
                            if (CommonUtil.isLogin()) {//表示已登陆
                                if (!CommonUtil.isEmpty(groupId)) {
                                    if (isCollect.equals("1")) {
                                        subOrderIdType();//商品已经关注，直接下单
                                    } else {
                                        //弹框提示关注圈子
                                        doAttrDialog();
                                    }
                                } else {
                                    subOrderIdType();
                                }
                            } else {
                                if (!CommonUtil.isEmpty(groupId)) {
                                    //未登录
                                    doAttrDialog();
                                } else {
                                    CommonUtil.login(GoodsDetailActivity.this);
                                }
                            }

                            // The page is answered with "" right away, before any order request
                            // finishes; failures arrive later as "reset" through resetWebView.
                            function.onCallBack("");
                        }
                    }
                });

                webView.registerHandler("image", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // The page sends JSON like {"index":2}; a missing or non-numeric index
                        // throws JSONException and no viewer is opened.
                        try {
                            JSONObject object = new JSONObject(data);
                            Intent intent = new Intent();
                            intent.putExtra("index", object.getInt("index"));
                            intent.putExtra("list", getImgList());
                            intent.setClass(GoodsDetailActivity.this.ctx, NewsBigActivity.class);
                            GoodsDetailActivity.this.ctx.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                webView.registerHandler("evaluatelist", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        Intent intent = new Intent(GoodsDetailActivity.this.ctx, GoodsEvaluateListActivity.class);
                        // Reads goodsObject, which is set earlier in this same success branch
                        // before the handler is registered.
                        intent.putExtra("productid", goodsObject.getId());
                        GoodsDetailActivity.this.ctx.startActivity(intent);
                    }
                });

                // Works on the serialized JSON text, so it matches only that exact single-quoted
                // style attribute inside the HTML fields.
                String resp = response.toString().replaceAll("style='text-align:center;'", "");
                webView.send(resp);
            } else if (rc == 417) {
                loadingControl.success();
                noGoods.setVisibility(View.VISIBLE);
            } else {
                noGoods.setVisibility(View.GONE);
                loadingControl.fail();
            }

        } catch (JSONException e) {
            // A response without rc, or an rc 0 response without a data object, ends in the reload
            // state.
            e.printStackTrace();
            loadingControl.fail();
        }
    }

    /**
     * Called only from the request error path; a cache miss shows the reload state instead of
     * retrying the network.
     */
    public void findData() {
        JSONObject object = dbFunction.findNewsData(newsId, newsType);
        if (object != null) {
            dealData(object);
        } else {
            loadingControl.fail();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the left button's click handling so the flag check applies,
        // and the event is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back.performClick();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onUserLoginChanged() {
        // Runs only when the user confirmed the follow dialog while logged out, a groupId exists
        // and the user is now logged in; clearing the flag first keeps a later login change from
        // sending the follow again.
        if (attrAfterLogin && !CommonUtil.isEmpty(groupId) && CommonUtil.isLogin()) {
            attrAfterLogin = false;
            attr(groupId);
        }
    }

    /**
     * Also called directly by attr with its outcome: "0" continues to the order and any other
     * value shows a retry toast.
     */
    @Override
    public void onUserLoinChanged(String flag) {
        if (flag.equals("0")) {
            //已关注圈子
            subOrderIdType();
        } else {
            Toast.makeText(this, "获取关注信息失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    private void doAttrDialog() {
        // Cancel does nothing, so the page's buy button keeps the "" answer it already received.
        CommonUtil.showAlertDialog(this, "关注圈子后才能操作，是否关注？", new IAlertDialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSubmit() {
                // Logged-out users are sent to login with attrAfterLogin set, and the follow is
                // sent from onUserLoginChanged once login completes.
                if (!CommonUtil.isLogin()) {
                    attrAfterLogin = true;
                    CommonUtil.login(GoodsDetailActivity.this.ctx);
                } else {
                    attr(groupId);
                }

            }
        });
    }

    /**
     * request service for 关注
     */
    private void attr(String groupId) {
        JSONObject object = new JSONObject();
        try {
            object.put("token", MyApplication.getUserToken());
            object.put("group_id", groupId);
            object.put("opt_id", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpManagerUtil.Builder(this)
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        try {
                            int rc = response.getInt("rc");
                            // rc 0, or an error whose des is exactly "已关注", counts as followed and
                            // continues to the order; any other rc stores "0" and shows the retry
                            // toast.
                            if (rc == 0) {
                                isCollect = "1";
                                onUserLoinChanged("0");

                            } else {
                                String des = response.getString("des");
                                if (des != null && des.equals("已关注")) {
                                    isCollect = "1";
                                    onUserLoinChanged("0");
                                } else {
                                    isCollect = "0";
                                    onUserLoinChanged("1");
                                }
                            }

                            // StateListener receives the new state only when the response parses;
                            // the JSON error and network error paths report failure without
                            // changing isCollect.
                            StateListener.changeItemState(isCollect);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            onUserLoinChanged("1");
                        }

                    }

                    @Override
                    public void onError(Exception e, String method) {
                        onUserLoinChanged("1");
                    }
                }).create().excute(HttpManagerUtil.createService(CircleService.class).getPostFollow(HttpUtil.getRequestBody(object)));
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops login changes from reaching this finished
        // activity.
        LoginListenManager.unRegisterItemState(this);
        super.onDestroy();
    }

    private void getAttr() {
        JSONObject object = new JSONObject();
        try {
            object.put("token", MyApplication.getUserToken());
            object.put("group_id", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpManagerUtil.Builder(this)
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        try {
                            int rc = response.getInt("rc");
                            // Here rc 1 means the circle is followed and every other rc means not
                            // followed, unlike attr where rc 0 is success.
                            if (rc == 1) {
                                isCollect = "1";
                            } else {
                                isCollect = "0";
                            }

                            StateListener.changeItemState(isCollect);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // A failed status request leaves isCollect at its Intent value.
                    @Override
                    public void onError(Exception e, String method) {
                    }
                }).create().excute(HttpManagerUtil.createService(CircleService.class).getGroupIsFollow(HttpUtil.getRequestBody(object)));
    }

    /**
     * Does nothing until the page has called "buy" at least once, because only that handler sets
     * callBackFunction.
     */
    public void resetWebView() {
        if (callBackFunction != null) {
            callBackFunction.onCallBack("reset");
        }

    }
}
