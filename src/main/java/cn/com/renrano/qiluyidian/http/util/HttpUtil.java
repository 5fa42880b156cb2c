/*
 * Serializes a JSON object to its string form, logs that text, and wraps it as an OkHttp request
 * body typed application/json.
 */
package cn.com.renrano.qiluyidian.http.util;

import android.util.Log;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class HttpUtil {
    public static RequestBody getRequestBody(JSONObject dataJson) {
        final String json = dataJson.toString();
        Log.i("请求参数 -- ", json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        return body;
    }
}
