/*
 * Receives integer payment-state updates broadcast by WXPayManager.
 */
package cn.com.renrano.qiluyidian.wxapi;

public interface WXPayListener {
    void wxPayState(int state);
}
