/*
 * Contract for handling a string payload and replying through a CallBackFunction.
 */
package cn.com.renrano.qiluyidian.libs.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);

}
