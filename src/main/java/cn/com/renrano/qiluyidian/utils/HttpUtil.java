/*
 * Sends HTTP requests through the application's shared Volley queue and reports results to a
 * caller-supplied HttpConnectListener. get and post use a StringRequest that returns the body as
 * text. postJsonObject sends a JSON body and parses the reply as a JSONObject. Each request is
 * tagged with its URL, so cancel(url) can drop every pending request sent to that address.
 */
package cn.com.renrano.qiluyidian.utils;

import cn.com.renrano.qiluyidian.MyApplication;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 功能：Volley集成请求类
 */
public class HttpUtil {

    /**
     * Overwritten by every get, post and postJsonObject call; the requests themselves use the
     * listener passed in as an argument.
     */
    private HttpConnectListener httpConnectListener = null;
    /**
     * String requests report through the String overload and JSON requests through the JSONObject
     * overload, so an implementation only hears through the one that matches the call it made.
     */
    public interface HttpConnectListener {
        public void onSuccessResponse(JSONObject jsonObject);

        public void onSuccessResponse(String response);

        void onErrorResponse(VolleyError error);
    }

    private static HttpUtil instance = null;


    /**
     * Creates the instance on first use and returns that same instance on every later call.
     */
    public static HttpUtil newInstance() {
        if (instance == null)
            instance = new HttpUtil();

        return instance;
    }

    /**
     * For GET, params is null; Volley reads getParams only when it builds a request body, so the
     * map matters only for POST.
     */
    private void request(int type, String url, final HashMap<String, String> params, final HttpConnectListener httpConnectListener) {
        Logger.d(url == null ? "无链接" : url);
        Logger.d(params == null ? "无参" : params.toString());

        StringRequest stringRequest = new StringRequest(type, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // A null listener is allowed; the response is then only logged.
                        if (httpConnectListener != null)
                            httpConnectListener.onSuccessResponse(response);
                        Logger.v("success--" + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (httpConnectListener != null)
                    httpConnectListener.onErrorResponse(error);
                Logger.e("error" + error);
            }

        }) {
            @Override
            protected HashMap<String, String> getParams() {
                return params;
            }

            @Override
            public HashMap<String, String> getHeaders() throws AuthFailureError {
                // Sends a Charset header of UTF-8 with every request, building a new map each
                // time.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Charset", "UTF-8");
                return headers;
            }
        };

        // The URL doubles as the tag, so cancel(url) removes every request sent to that address,
        // not just this one.
        stringRequest.setTag(url);
        MyApplication.getQueue().add(stringRequest);
    }

    private void requestJsonObject(int type, String url, JSONObject jsonObject, final HttpConnectListener httpConnectListener) {
        Logger.d(url == null ? "无链接" : url);
        Logger.d(jsonObject == null ? "无参" : jsonObject.toString());
        JsonObjectRequest request = new JsonObjectRequest(type, url, jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (httpConnectListener != null)
                    httpConnectListener.onSuccessResponse(response);
                Logger.v("success--" + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (httpConnectListener != null)
                    httpConnectListener.onErrorResponse(error);
                Logger.e("error" + error);
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Response<JSONObject> parseResponse;
                try {
                    String jsonString = new String(response.data, "UTF-8");
                    JSONObject jsonObject = new JSONObject(jsonString);
                    parseResponse = Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    parseResponse = Response.error(new ParseError(e));
                } catch (Exception je) {
                    parseResponse = Response.error(new ParseError(je));
                }
                return parseResponse;
            }
        };
        request.setTag(url);
        MyApplication.getQueue().add(request);
    }

    public void get(String url, HttpConnectListener listener) {
        this.httpConnectListener = listener;
        // GET sends no form parameters.
        request(Request.Method.GET, url, null, listener);
    }

    public void post(String url, HashMap<String, String> params, HttpConnectListener listener) {
        this.httpConnectListener = listener;
        request(Request.Method.POST, url, params, listener);
    }

    public void postJsonObject(String url, JSONObject jsonObject, HttpConnectListener listener) {
        httpConnectListener = listener;
        requestJsonObject(Request.Method.POST, url, jsonObject, listener);
    }

    /**
     * Cancels by tag, which is the URL; Volley delivers neither success nor error for a cancelled
     * request.
     */
    public void cancel(String url) {
        MyApplication.getQueue().cancelAll(url);
    }

}
