/*
 * Shows an order-confirmation web page in a bridged WebView and takes the user through payment by
 * Alipay or WeChat Pay. initData reads the goods JSON from the intent and picks a flow from
 * is_panicbuying. For "1" the existing order is first fetched from the server; for "2" the intent
 * data is used directly. Both flows load order-confirm.html, register the "paymentNow" JS handler
 * and send the page a JSON object with extra fields prepended. A paymentNow call copies the
 * contact fields into orderObject, then updates or creates the order on the server, and payOrder
 * hands it to the chosen payment SDK. isClickEnable blocks repeat submissions, and payState, set
 * around WeChat payment, lets onResume close the page.
 */
package cn.com.renrano.qiluyidian.goods;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.alipay.AlipayHelper;
import cn.com.renrano.qiluyidian.alipay.PayCallBack;
import cn.com.renrano.qiluyidian.base.BaseDetailActivity;
import cn.com.renrano.qiluyidian.libs.jsbridge.BridgeHandler;
import cn.com.renrano.qiluyidian.libs.jsbridge.BridgeWebView;
import cn.com.renrano.qiluyidian.libs.jsbridge.CallBackFunction;
import cn.com.renrano.qiluyidian.listener.IAlertDialogListener;
import cn.com.renrano.qiluyidian.obj.GoodsObject;
import cn.com.renrano.qiluyidian.obj.OrderObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.view.LoadingDialog;
import cn.com.renrano.qiluyidian.wxapi.WXPayCallBack;
import cn.com.renrano.qiluyidian.wxapi.WXPayHelper;
import cn.com.renrano.qiluyidian.wxapi.WXPayListener;
import cn.com.renrano.qiluyidian.wxapi.WXPayManager;

import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付确认页面
 */
public class OrderPayActivity extends BaseDetailActivity implements WXPayListener {
    /**
     * Bridged WebView that first shows order-confirm.html and, after payment, order-success.html;
     * it is configured in initView.
     */
    private BridgeWebView webView;
    /* 支付方式的标记, 1是支付宝, 0是微信 */
    private int payTypeIndex = 1;
    // 支付点击控制, 为true时表示可以点击
    private boolean isClickEnable = true;
    private boolean isWXAppInstalled; // 判断 手机是否安装微信
    private boolean isWXAppSupportAPI; // 判断 手机微信的版本是否支持API
    /**
     * In the panic-buying flow this is parsed from the order-detail response; in the common flow
     * payCommon creates it. It carries the contact fields, price, count and orderid that payOrder
     * and wxPayState read.
     */
    private OrderObject orderObject;

    /**
     * Raw goods JSON from the "payData" intent extra. It is parsed into goodsObject and, in the
     * common flow, rewritten and forwarded to the page.
     */
    private String payData;
    /**
     * Sent as "orderid" in the order-detail request of the panic-buying flow.
     */
    private String orderId;
    private GoodsObject goodsObject;
    private String goodType;
    /**
     * goodSum and leftNum come from goodsObject and are copied into the JSON prefix sent to the
     * page.
     */
    private String goodSum;
    private String leftNum;
    private String limitNum;
    /**
     * Never reassigned in this class, so the page always receives "original":"1".
     */
    private int original = 1;
    private IWXAPI msgApi;// wxapi微信后台
    private WXPayHelper wxPayHelper; // 微信支付工具
    /**
     * Shown while WeChat payment runs; wxPayState and getPayResult dismiss it.
     */
    private LoadingDialog loadingDialog;
    private AlipayHelper alipayHelper; // 支付宝支付工具

    /**
     * Registers as the WeChat result listener before anything else, so wxPayState can receive
     * results; onDestroy unregisters it. Relies on webView already being set by initView.
     */
    @Override
    protected void initData() {
        WXPayManager.registerWXPayListener(this);
        Intent i = getIntent();
        orderId = i.getStringExtra("orderid");
        payData = i.getStringExtra("payData");
        Logger.d("---------------payData-------------------"+payData);
        goodsObject = GsonTools.changeGsonToBean(payData, GoodsObject.class);
        goodType = goodsObject.getIs_panicbuying();
        goodSum = goodsObject.getGoodscount();
        leftNum = goodsObject.getLeftcount();

        // msgApi is used only to check, when the user taps pay, whether WeChat is installed and
        // new enough.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(APP_ID);
        // Any goodType other than "1" or "2" loads no page and registers no handler.
        if (goodType.equals("1")) {
            initPanicBuyingProcess();
        } else if (goodType.equals("2")) {
            initCommonBuyingProcess();
        }
    }

    /**
     * The page is loaded and the handler registered only when the detail request returns rc 0. Any
     * other rc, or a network error, leaves the WebView empty, because onErrorResponse does
     * nothing.
     */
    private void initPanicBuyingProcess() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("orderid", this.orderId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getGOODS_ORDER_DETAIL(), obj,
                new NetworkConnect.NetworkResoponeInterface() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int rc = response.getInt("rc");
                            if (rc == 0) {// 成功
                                webView.loadUrl("file:///android_asset/order-confirm.html");
                                webView.registerHandler("paymentNow", new BridgeHandler() {
                                    @Override
                                    public void handler(String data, CallBackFunction function) {
                                        isWXAppInstalled = msgApi.isWXAppInstalled();
                                        // Support means WeChat reports an API level at least equal
                                        // to the SDK's PAY_SUPPORTED_SDK_INT.
                                        isWXAppSupportAPI = (msgApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT);
                                        try {
                                            // If paymentTypeIndex is missing, the exception is
                                            // only logged and the previous payTypeIndex is kept.
                                            // That value is initially 1, which means Alipay.
                                            payTypeIndex = new JSONObject(data)
                                                    .getInt("paymentTypeIndex");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // WeChat goes ahead only when it is both installed and
                                        // supported; otherwise a toast is shown and nothing is
                                        // submitted.
                                        if (payTypeIndex == 0) {// 0是微信，1是支付宝
                                            if (isWXAppInstalled) {
                                                // 判断 手机微信的版本是否支持API
                                                if (isWXAppSupportAPI) {
                                                    payPanic(data);
                                                } else {
                                                    CommonUtil.showCustomToast(OrderPayActivity.this,
                                                            getResources().getString(
                                                                    R.string.not_support_WXAPI));
                                                }
                                            } else {
                                                CommonUtil.showCustomToast(OrderPayActivity.this,
                                                        getResources().getString(
                                                                R.string.not_installed_WX));
                                            }
                                        } else {
                                            // 支付宝
                                            payPanic(data);
                                        }
                                    }
                                });
                                // The server's order, including its orderid and price, becomes
                                // orderObject; payPanic later overwrites only the contact fields.
                                orderObject = GsonTools.changeGsonToBean(response.getString("data"),
                                        OrderObject.class);
                                String strData = GsonTools.removeBeanInfo(response);
                                String temp = "{\"goods_sum\":\"" + goodSum
                                        + "\",\"left_num\":\"" + leftNum
                                        + "\",\"is_panicbuying\":\"" + goodType
                                        + "\",\"original\":\"" + original + "\",";
                                // Replacing the first "{" with the prefix, which ends in a comma,
                                // puts the four extra fields at the front of the existing object.
                                // For example, {"a":1} with goodSum "5", leftNum "3" and goodType
                                // "1" becomes
                                // {"goods_sum":"5","left_num":"3","is_panicbuying":"1","original":"1","a":1}.
                                strData = strData.replaceFirst("\\{", temp);
                                Logger.i(strData);
                                webView.send(strData);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                });
    }

    /**
     * isClickEnable is cleared before parsing, so taps during the server and payment calls are
     * ignored. Only the failure paths of editOrderInfo and Alipay set it back. Price is not read
     * here; payOrder uses the price from the server's order detail.
     */
    private void payPanic(String data) {
        if (isClickEnable) {
            isClickEnable = false;
            // 解析出从h5传过来的参数
            try {
                Logger.i(data);
                JSONObject info = new JSONObject(data);
                // If any of these four keys is missing, a JSONException skips the remaining
                // assignments, but editOrderInfo still runs with the fields set so far.
                orderObject.setUsername(info.getString("username"));
                orderObject.setAddress(info.getString("address"));
                orderObject.setPost(info.getString("zipcode"));
                orderObject.setTel(info.getString("phonenum"));
                payTypeIndex = info.getInt("paymentTypeIndex");
                Logger.d("支付方式----"+payTypeIndex);
                try {
                    orderObject.setRemarks(info.getString("note"));
                } catch (Error e) {
                }
                try {
                    orderObject.setVirtualcode(info.getString("virtualcode"));
                } catch (Error e) {
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even when parsing failed, so the update request may carry partial data.
            editOrderInfo();
        }
    }

    /**
     * 通用插件的JS交互接口
     * 
     */
    private void initCommonBuyingProcess() {
        // Needs no server call: the page is loaded and fed straight from the intent's payData.
        webView.loadUrl("file:///android_asset/order-confirm.html");
        webView.registerHandler("paymentNow", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                isWXAppInstalled = msgApi.isWXAppInstalled();
                isWXAppSupportAPI = (msgApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT);
                try {
                    payTypeIndex = new JSONObject(data).getInt("paymentTypeIndex");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (payTypeIndex == 0) {// 0 是微信支付， 1 是支付宝支付
                    if (isWXAppInstalled) {
                        if (isWXAppSupportAPI) {
                            payCommon(data);
                        } else {
                            CommonUtil.showCustomToast(OrderPayActivity.this, 
                                    getResources().getString(R.string.not_support_WXAPI));
                        }
                    } else {
                        CommonUtil.showCustomToast(OrderPayActivity.this, 
                                getResources().getString(R.string.not_installed_WX));
                    }
                } else {
                    // 支付宝
                    payCommon(data);
                }
            }
        });
        String tmp = "{\"goods_sum\":\"" + goodSum + "\",\"left_num\":\"" + leftNum
                + "\",\"is_panicbuying\":\"" + goodType + "\",\"original\":\"" + original + "\",";
        // Uses the same prefix trick as the panic-buying flow. String.replace then renames every
        // occurrence of "topimg" to "pic" and "currentprice" to "price", in values as well as
        // keys.
        String nStr = payData.replaceFirst("\\{", tmp);
        nStr = nStr.replace("topimg", "pic");
        nStr = nStr.replace("currentprice", "price");
        Logger.i(nStr);
        webView.send(nStr);
    }

    /**
     * 通用插件的支付接口
     * @param data
     */
    private void payCommon(String data) {
        // Same click guard as payPanic. It also takes count and price from the page, because the
        // common flow has no server-side order yet.
        if (isClickEnable) {
            isClickEnable = false;
            // 解析出从h5传过来的参数
            try {
                Logger.i(data);
                // The object is created on the first submission and reused after that, so a retry
                // keeps the fields set earlier.
                if (orderObject == null) {
                    orderObject = new OrderObject();
                }
                JSONObject info = new JSONObject(data);
                // "count" arrives as a string and is parsed as a decimal integer into num.
                orderObject.setNum(Integer.valueOf(info.getString("count")));
                orderObject.setPrice(info.getString("price"));
                orderObject.setUsername(info.getString("username"));
                orderObject.setAddress(info.getString("address"));
                orderObject.setPost(info.getString("zipcode"));
                orderObject.setTel(info.getString("phonenum"));
                payTypeIndex = info.getInt("paymentTypeIndex");
                Logger.d("支付方式----"+payTypeIndex);
                try {
                    orderObject.setRemarks(info.getString("note"));
                } catch (Error e) {
                }
                try {
                    orderObject.setVirtualcode(info.getString("virtualcode"));
                } catch (Error e) {
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Creates the order on the server; its orderid is needed before payment can start.
            editProductInfo();
        }
    }

    @Override
    protected void initView() {
        // Lays out the screen and configures the WebView for the local asset pages: JavaScript,
        // DOM storage, app cache, file access and single-column layout.
        setContentView(R.layout.activity_goods_order);
        TextView title = (TextView) findViewById(R.id.txt_title);
        title.setText(getString(R.string.confirm_order));

        webView = (BridgeWebView) findViewById(R.id.goods_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setNeedInitialFocus(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示
        webView.getSettings().setSupportZoom(true);// 支持缩放
        webView.setHorizontalScrollbarOverlay(false);
        webView.getSettings().setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8388608 bytes of app cache.
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Only tel: links are handled here, by opening the dialer with that number.
        webView.setUrlLoading(new BridgeWebView.OverrideUrlLoading() {
            @Override
            public void onOverrideUrlLoading(String url) {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                }
            }
        });
        
        loadingDialog = new LoadingDialog(this);
    }

    // 更新商品订单信息
    private void editOrderInfo() {
        // Sends the edited contact fields for the existing order. rc 0 continues to payOrder; any
        // other rc, an unparseable response or a network error re-enables the pay button.
        JSONObject obj = new JSONObject();
        try {
            // 请求参数
            obj.put("token", app.getUserInfo().getToken());
            // orderid comes from the server's order detail, because editOrderInfo runs only in the
            // panic-buying flow.
            obj.put("orderid", orderObject.getOrderid());
            obj.put("tel", orderObject.getTel());
            obj.put("address", orderObject.getAddress());
            obj.put("post", orderObject.getPost());
            obj.put("remarks", orderObject.getRemarks());
            obj.put("username", orderObject.getUsername());
            obj.put("productname", goodsObject.getProductname());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getEDIT_ORDER_INFO(), obj, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int rc = response.getInt("rc");
                    if (rc == 0) {// 成功
                        payOrder();
                    } else {
                        isClickEnable = true;
                        Toast.makeText(OrderPayActivity.this, "请重试！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    isClickEnable = true;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                isClickEnable = true;
                Toast.makeText(OrderPayActivity.this, "请重试！", Toast.LENGTH_SHORT).show();
            }

        });
    }

    // 生成商品订单
    private void editProductInfo() {
        // Creates a new order from goodsObject and the fields payCommon collected. On rc 0 only
        // the returned orderid is copied into the existing orderObject, so count, price and
        // contact fields stay as the page sent them.
        JSONObject obj = new JSONObject();
        try {
            // 请求参数
            obj.put("token", app.getUserInfo().getToken());
            obj.put("productid", goodsObject.getId());
            obj.put("type", goodsObject.getType());
            obj.put("num", orderObject.getNum());
            obj.put("tel", orderObject.getTel());
            obj.put("address", orderObject.getAddress());
            obj.put("post", orderObject.getPost());
            obj.put("remarks", orderObject.getRemarks());
            obj.put("username", orderObject.getUsername());
            obj.put("productname", goodsObject.getProductname());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getQLYDMALL_ORDER_PRODUCT(), obj, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int rc = response.getInt("rc");
                    if (rc == 0) {// 成功
                        OrderObject oo = GsonTools.changeGsonToBean(response.getString("data"),
                                OrderObject.class);
                        orderObject.setOrderid(oo.getOrderid());
                        orderObject.setProductname(goodsObject.getProductname());
                        // 成功则进入支付流程
                        payOrder();
                    } else {
                        isClickEnable = true;
                        // On failure the server's own "des" text is shown instead of the generic
                        // retry message.
                        Toast.makeText(OrderPayActivity.this, response.getString("des"),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    isClickEnable = true;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                isClickEnable = true;
                Toast.makeText(OrderPayActivity.this, "请重试！", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * 订单支付流程
     */
    private void payOrder() {
        // 数量或价格为0， 直接返回成功
        float price = Float.parseFloat(orderObject.getPrice());
        Logger.d("---------------"+orderObject.getPrice());
        // A zero count or zero price skips payment and goes straight to the success page; for
        // example, price "0.00" parses to 0.0 and matches.
        if (orderObject.getNum() == 0 || price == 0) {
            paySuccess();
        } else {
            // Only index 1 selects Alipay; 0 and any other value go to WeChat.
            if (payTypeIndex == 1) { // 支付宝支付
                // A new helper is built for each attempt, and its result arrives through
                // OrderPayCallBack.
                alipayHelper = new AlipayHelper(new OrderPayCallBack(), this);
                alipayHelper.payOrder(orderObject);
            } else { // 微信支付
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                // Sets the state to PAY_STATE_ORD before WeChat opens. If the user returns and
                // onResume runs with no WeChat result delivered, the page closes.
                setPayState(1);
                Logger.d("选择微信支付---------------------------");
                // This callback does nothing; the WeChat result arrives instead through
                // wxPayState, registered with WXPayManager in initData.
                wxPayHelper = new WXPayHelper(this, new WXPayCallBack() {
                    @Override
                    public void onCallBack(String orderNumber) {
                    }
                });
                wxPayHelper.pay(orderObject);
                Logger.d("选择微信支付1---------------------------");
            }
        }
    }

    /**
     * Marking the order paid lets the back button close the page without the confirmation dialog.
     * The success page is loaded, then fixOnAndroid is called in it.
     */
    private void paySuccess() {
        orderObject.setIspay(true);
        // 支付成功
        webView.loadUrl("file:///android_asset/order-success.html");
        webView.loadUrl("javascript:fixOnAndroid()");
    }

    /**
     * Ignores both arguments, always shows the same cancel message and closes the page.
     */
    private void payFailed(String resultCode, String resultInfo) {
        Toast.makeText(this, "支付取消，请在我的订单中完成支付", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void disposeClick(View paramView) {
        // Back on an unpaid order asks for confirmation and closes only on submit. A missing or
        // paid order closes at once.
        switch (paramView.getId()) {
        case R.id.btn_back:
            if((orderObject != null)&&(!orderObject.getIspay())){
                CommonUtil.showAlertDialog(this, this.getString(R.string.order_alert_info), new IAlertDialogListener() {
                    
                    @Override
                    public void onSubmit() {
                        finish();
                    }
                    
                    @Override
                    public void onCancel() {
                        
                    }
                });
            } else {
                finish();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        if (paramInt == KeyEvent.KEYCODE_BACK) {
            // Routes the hardware back key through the title-bar back button so both follow the
            // same confirmation rule; returning true consumes the key.
            findViewById(R.id.btn_back).performClick();
            return true;
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    @Override
    protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
    }

    @Override
    protected void onStop() {
        // Asks NetworkConnect to drop the callbacks for the order-edit and order-detail requests
        // when the screen stops.
        NetworkConnect.GetInstance().removeCallBack(URLUtil.getInstance().getEDIT_ORDER_INFO());
        NetworkConnect.GetInstance().removeCallBack(URLUtil.getInstance().getGOODS_ORDER_DETAIL());
        super.onStop();
    }

    /**
     * App id passed to registerApp in initData; field initializers run before any method, so it is
     * set by then.
     */
    private final String APP_ID = "YOUR_WECHAT_APP_ID";

    @Override
    public void wxPayState(int resultCode) {
        setPayState(resultCode == 0 ? PAY_STATE_PAY_OK : PAY_STATE_PAY_FAILE);
        Logger.d("--------支付结果------------："+resultCode);
        String orderId;
        switch (resultCode) {
        case 0:// 成功
            orderId = orderObject.getOrderid();
            getPayResult(orderId);
            Logger.d("微信支付结果-------"+resultCode);
            break;
        case -1:// 错误
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Logger.d("微信支付结果-------"+resultCode);
            break;
        // Cancel closes the page right away through payFailed.
        case -2:// 用户取消
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            payFailed("", "支付取消，请在我的订单中完成支付");
            Logger.d("微信支付结果-------"+resultCode);
            break;
        default:
            break;
        }
    }
    
    /**
     * Confirms a WeChat payment with the server. Success is decided by "des" equalling "成功", not
     * by rc; rc is read only so that a missing key throws. A network error shows a toast but
     * leaves the loading dialog open.
     */
    private void getPayResult(String orderId) {
        JSONObject j = new JSONObject();
        try {
            j.put("ordertype", "1");
            j.put("token", MyApplication.getUserToken());
            j.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getWX_PAY_RESULT(), j, new NetworkConnect.NetworkResoponeInterface() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.getInt("rc");
                            Logger.d("支付结果--------"+response.toString());
                            if (response.getString("des").equals("成功")) {//成功
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                paySuccess();
                            }else{//失败
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                payFailed("", "支付失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonUtil.showCustomToast(OrderPayActivity.this, getString(R.string.volley_error));
                    }

                });
    }

    /**
     * Payment states; payOrder sets the literal 1, which equals PAY_STATE_ORD.
     */
    private final int PAY_STATE_PRE = 0;// 未操作状态
    private final int PAY_STATE_ORD = 1;// 订单成功
    private final int PAY_STATE_PAY_OK = 2;// 支付成功
    private final int PAY_STATE_PAY_FAILE = 3;// 支付失败

    private int payState = PAY_STATE_PRE;

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public int getPayState() {
        return payState;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loadingDialog != null&&!loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        switch (getPayState()) {
        case PAY_STATE_ORD:
            finish();
            break;
        case PAY_STATE_PAY_FAILE:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData, so the finished activity no longer receives WeChat
        // results.
        WXPayManager.unRegisterWXPayListener(this);
    }

    /**
     * Receives Alipay results. On failure the button is unlocked after payFailed, which has
     * already called finish.
     */
    class OrderPayCallBack implements PayCallBack {
        @Override
        public void onPaySuccess() {
            Logger.i("alipay ------------ successful");
            paySuccess();
        }

        @Override
        public void onPayFailed(String resultCode, String resultInfo) {
            Logger.e("alipay -------------- failed ------ resultCode=" + resultCode + " resultInfo=" + resultInfo);
            payFailed(resultCode, resultInfo);
            // 解锁
            isClickEnable = true;
        }
    }

}
