/*
 * Callback that receives either a JSON result or an exception, each with a method string.
 */
package cn.com.renrano.qiluyidian.http.listener;

import org.json.JSONObject;

/**
 * @类名: HttpOnNextListener
 * @描述: 请求回调
 */
public interface HttpOnNextListener {
    void onNext(JSONObject result, String method);
    void onError(Exception e, String method);
}
