/*
 * Receives the outcome of a payment: either success, or a failure code and a reason.
 */
package cn.com.renrano.qiluyidian.alipay;

public interface PayCallBack {
    void onPaySuccess();
    void onPayFailed(String code,String reason);
}
