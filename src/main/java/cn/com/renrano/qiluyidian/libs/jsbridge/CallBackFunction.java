/*
 * Single-method callback taking one string; BridgeHandler implementations receive one to reply.
 */
package cn.com.renrano.qiluyidian.libs.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);

}
