/*
 * Starts WeChat Pay through the Tencent open SDK in three ways. It can post an order to the server
 * for signed prepay parameters, post an activity id with the user's token for the same purpose, or
 * use parameters the caller already has. The constructor registers the app id and checks once
 * whether WeChat is installed and supports payment. Each path fills the helper's single PayReq and
 * sends it, and reports an order id through WXPayCallBack. Server result code 0 leads to the
 * payment, 301 and 404 show toasts, and the two network paths need the context to be an
 * RxAppCompatActivity.
 */
package cn.com.renrano.qiluyidian.wxapi;

import android.content.Context;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.Common2Service;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.obj.OrderObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * 微信支付的工具类
 */

public class WXPayHelper {

    /**
     * Used both to register with the SDK and as the appId of every payment request.
     */
    private final String APP_ID = "YOUR_WX_APP_ID";
    private IWXAPI msgApi = null;
    private Context context;
    /**
     * One request object reused by every pay call on this helper; each call overwrites all seven
     * fields before sending.
     */
    private final PayReq req;
    /**
     * Checked once in the constructor, so installing WeChat afterwards needs a new helper.
     */
    private final boolean isWXAppInstalled;
    private final boolean isWXAppSupportAPI;
    private WXPayCallBack wxPayCallBack;

    public WXPayHelper(Context context, WXPayCallBack wxPayCallBack) {
        this.context = context;
        this.wxPayCallBack = wxPayCallBack;
        msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(APP_ID);
        req = new PayReq();
        isWXAppInstalled = msgApi.isWXAppInstalled();
        // Payment is supported when the API level reported by WeChat is at least the SDK's
        // PAY_SUPPORTED_SDK_INT.
        isWXAppSupportAPI = (msgApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT);
    }

    /**
     * Pays for an order. total_fee is the exact decimal price × num with at least one decimal place, for example "10" × 1 gives
     * "10.0".
     */
    public void pay(OrderObject orderObject) {
        // Example: price "12.50" with num 3 gives 37.50, which strips to 37.5 with scale 1. Price
        // "10" with num 2 gives 20, which strips to 2E+1 with scale -1. A price that is not a
        // number throws NumberFormatException.
        BigDecimal total = new BigDecimal(orderObject.getPrice().trim()).multiply(BigDecimal.valueOf(orderObject.getNum())).stripTrailingZeros();
        // Scales below 1 are raised to 1, and toPlainString avoids exponent form, so 2E+1 becomes
        // "20.0" while 37.5 stays "37.5".
        String money = (total.scale() < 1 ? total.setScale(1) : total).toPlainString();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", orderObject.getOrderid());
            // The order id is known locally, so the callback fires before the request is sent. If
            // the first put throws, the callback and the remaining fields are skipped, but the
            // request still goes out.
            wxPayCallBack.onCallBack(orderObject.getOrderid());
            jsonObject.put("content", orderObject.getProductname());
            jsonObject.put("detail", orderObject.getProductname());
            jsonObject.put("total_fee", money);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The cast throws ClassCastException unless the context is an RxAppCompatActivity.
        HttpManagerUtil.Builder builder = new HttpManagerUtil.Builder((RxAppCompatActivity) context);
        builder.setUrl("qlydweixinpay.do").setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject result, String from) {
                try {
                    // A missing or non-integer rc throws JSONException, which is only printed.
                    // Codes other than 0, 301 and 404 produce no feedback.
                    int rc = result.getInt("rc");
                    Logger.d("----------rc---------" + rc);
                    if (rc == 0) {
                        if (msgApi != null) {
                            if (isWXAppInstalled) {
                                if (isWXAppSupportAPI) {
                                    Logger.d("微信支付----------------------------" + result.toString());
                                    // The "data" field holds a JSON string that Gson maps onto
                                    // WXParams.
                                    WXParams wxp = GsonTools.changeGsonToBean(result.getString("data") , WXParams.class);

                                    req.appId = APP_ID;
                                    req.partnerId = wxp.getPartnerid();
                                    req.prepayId = wxp.getPrepayid();
                                    req.packageValue = wxp.getPackagevalue();
                                    req.nonceStr = wxp.getNoncestr();
                                    req.timeStamp = wxp.getTimestamp();
                                    req.sign = wxp.getSign();

                                    Logger.d("getPackagevalue:" + wxp.getPackagevalue()
                                            + ",getPartnerid:" + wxp.getPartnerid()
                                            + ",getNoncestr:" + wxp.getNoncestr()
                                            + ",getSign:" + wxp.getSign()
                                            + ",getPrepayid:" + wxp.getPrepayid()
                                            + ",getTimestamp:" + wxp.getTimestamp()
                                            + ",getAppid:" + wxp.getAppid());
                                    // Hands the signed request to the installed WeChat app.
                                    msgApi.sendReq(req);
                                } else {
                                    CommonUtil.showCustomToast(context, context.getResources().getString(R.string.not_support_WXAPI));
                                }
                            } else {
                                CommonUtil.showCustomToast(context, context.getResources().getString(R.string.not_installed_WX));
                            }
                        }
                    } else if (rc == 301) {
                        CommonUtil.showCustomToast(context, context.getResources().getString(R.string.wrong_301));
                    } else if (rc == 404) {
                        CommonUtil.showCustomToast(context, context.getResources().getString(R.string.wrong_404));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, String from) {
                // Any transport failure shows one generic error toast.
                CommonUtil.showCustomToast(context, context.getResources().getString(R.string.volley_error));
            }
        }).create().excute(HttpManagerUtil.createService(Common2Service.class).getWXPay(HttpUtil.getRequestBody(jsonObject)));

    }


    /**
     * Same flow as the order path but keyed by an activity id plus the current user's token. Here
     * the order id exists only in the server reply.
     */
    public void pay(String active_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("active_id", active_id);
            jsonObject.put("token", MyApplication.getInstance().getUserInfo().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpManagerUtil.Builder builder = new HttpManagerUtil.Builder((RxAppCompatActivity) context);
        builder.setUrl("qlydweixinpay4active.do").setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject result, String from) {
                try {
                    int rc = result.getInt("rc");
                    Logger.d("----------rc---------" + rc);
                    if (rc == 0) {
                        if (msgApi != null) {
                            if (isWXAppInstalled) {
                                if (isWXAppSupportAPI) {
                                    Logger.d("微信支付----------------------------" + result.toString());
                                    WXParams wxp = GsonTools.changeGsonToBean(result.getString("data") ,WXParams.class);

                                    req.appId = APP_ID;
                                    req.partnerId = wxp.getPartnerid();
                                    req.prepayId = wxp.getPrepayid();
                                    req.packageValue = wxp.getPackagevalue();
                                    req.nonceStr = wxp.getNoncestr();
                                    req.timeStamp = wxp.getTimestamp();
                                    req.sign = wxp.getSign();

                                    // The callback fires only after a successful reply with a
                                    // supported WeChat, just before sending.
                                    wxPayCallBack.onCallBack(wxp.getOrder_id());

                                    Logger.d("getPackagevalue:" + wxp.getPackagevalue()
                                            + ",getPartnerid:" + wxp.getPartnerid()
                                            + ",getNoncestr:" + wxp.getNoncestr()
                                            + ",getSign:" + wxp.getSign()
                                            + ",getPrepayid:" + wxp.getPrepayid()
                                            + ",getTimestamp:" + wxp.getTimestamp()
                                            + ",getAppid:" + wxp.getAppid());
                                    msgApi.sendReq(req);
                                } else {
                                    CommonUtil.showCustomToast(context, context.getResources().getString(R.string.not_support_WXAPI));
                                }
                            } else {
                                CommonUtil.showCustomToast(context, context.getResources().getString(R.string.not_installed_WX));
                            }
                        }
                    } else if (rc == 301) {
                        CommonUtil.showCustomToast(context, context.getResources().getString(R.string.wrong_301));
                    } else if (rc == 404) {
                        CommonUtil.showCustomToast(context, context.getResources().getString(R.string.wrong_404));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, String from) {
                CommonUtil.showCustomToast(context, context.getResources().getString(R.string.volley_error));
            }
        }).create().excute(HttpManagerUtil.createService(Common2Service.class).getWXActivePay(HttpUtil.getRequestBody(jsonObject)));
    }

    /**
     * Sends already-signed parameters without a network call. When WeChat is missing or too old,
     * only a toast is shown and the callback is not called.
     */
    public void pay(WXParams wxParams) {

        if (msgApi != null) {
            if (isWXAppInstalled) {
                if (isWXAppSupportAPI) {
                    req.appId = APP_ID;
                    req.partnerId = wxParams.getPartnerid();
                    req.prepayId = wxParams.getPrepayid();
                    req.packageValue = wxParams.getPackagevalue();
                    req.nonceStr = wxParams.getNoncestr();
                    req.timeStamp = wxParams.getTimestamp();
                    req.sign = wxParams.getSign();

                    wxPayCallBack.onCallBack(wxParams.getOrder_id());

                    Logger.d("getPackagevalue:" + wxParams.getPackagevalue()
                            + ",getPartnerid:" + wxParams.getPartnerid()
                            + ",getNoncestr:" + wxParams.getNoncestr()
                            + ",getSign:" + wxParams.getSign()
                            + ",getPrepayid:" + wxParams.getPrepayid()
                            + ",getTimestamp:" + wxParams.getTimestamp()
                            + ",getAppid:" + wxParams.getAppid());
                    msgApi.sendReq(req);
                } else {
                    CommonUtil.showCustomToast(context, context.getResources().getString(R.string.not_support_WXAPI));
                }
            } else {
                CommonUtil.showCustomToast(context, context.getResources().getString(R.string.not_installed_WX));
            }
        }
    }

}
