/*
 * Callback through which WXPayHelper passes the order id of a payment.
 */
package cn.com.renrano.qiluyidian.wxapi;

/**
 * 微信支付的回调，传回订单号
 */

public interface WXPayCallBack {
    void onCallBack(String orderid);
}
