/*
 * Sends JSON POST requests through the application's shared Volley queue and hands the parsed
 * JSONObject to an optional callback. The main postNetwork form adds device, version and location
 * headers, asks for gzip and unpacks a gzip body itself before parsing. When an Activity is given,
 * a body whose rc is 301 starts login instead of reaching the callback. A lighter form posts no
 * parameters, sends fewer headers and cancels other requests for the same URL on success. Every
 * request is tagged with its URL, which is what cancel() matches.
 */
package cn.com.renrano.qiluyidian.utils;

import android.app.Activity;

import cn.com.renrano.qiluyidian.MyApplication;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkConnect
{
	public interface NetworkResoponeInterface
	{
		public void onResponse(JSONObject response);

		public void onErrorResponse(VolleyError error);
	}

	/**
	 * One shared instance, created on the first GetInstance() call; its queue is taken from
	 * MyApplication at that moment.
	 */
	static private NetworkConnect g_Instance = null;
	static public NetworkConnect GetInstance()
	{
		if (g_Instance == null)
		{
			g_Instance = new NetworkConnect();
		}
		return g_Instance;
	}

	public void removeCallBack(String url)
	{
	}

	private RequestQueue networkQueue = MyApplication.getQueue();

	/**
	 * These overloads funnel into the four-argument form, passing null for the missing callback or
	 * Activity.
	 */
	public void postNetwork(final String url, JSONObject param,NetworkResoponeInterface responseCall)
	{
		postNetwork(url,param,responseCall,null);
		
	}
	public void postNetwork(final String url, JSONObject param)
	{
		postNetwork(url,param,null,null);
		
	}
	public void postNetwork(final String url, JSONObject param ,Activity activity)
	{
		postNetwork(url,param,null,activity);
		
	}
	public void postNetwork(final String url, JSONObject param,final NetworkResoponeInterface responseCall,final Activity activity)
	{
		Logger.i(url);
		Logger.i(param.toString());
		JsonObjectRequest newsRequest = null;

      newsRequest = new JsonObjectRequest(Request.Method.POST,
			url, param
			 ,
			new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject paramT) {
					Logger.d("数据返回:" + paramT.toString());
									// The rc check sits inside the callback check, so with no
									// callback (the url/param/activity overload) no login starts
									// either; a body without rc throws JSONException and the
									// callback is skipped.
									if(responseCall != null)
									{
									try {
									// rc为301时需要重新登录
									if(paramT.getInt("rc")==301&&activity!=null){
										CommonUtil.login(activity);
									}else{
										responseCall.onResponse(paramT);
									}

									} catch (JSONException e) {
										e.printStackTrace();
									}
									}
								}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError paramVolleyError) {
				if(responseCall != null)
				{
					Logger.i(paramVolleyError.toString());
					responseCall.onErrorResponse(paramVolleyError);

				}
			}

		})

		{

			@Override
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
				try {
					//=====获取返回的真实的字符串========
					String json = getRealString(response.data);
					// getRealString decodes with the platform charset; the text is re-encoded with
					// that charset and read as UTF-8, which is a round trip only when that charset
					// is UTF-8.
					JSONObject jsonObject = new JSONObject(new String(json.getBytes(), "UTF-8"));
					return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					return Response.error(new ParseError(e));
				} catch (Exception je) {
					return Response.error(new ParseError(je));
				}
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept-Encoding", "gzip");
				headers.put("Charset","utf-8");
				// Any exception here ends header building early; the headers put so far are still
				// returned and sent.
				try {
					headers.put("client_type", "1");
					String imei = CommonUtil.getImei(MyApplication.getInstance().getApplicationContext());
					Logger.i("imei == " + imei);
					headers.put("client_imei",imei);
					headers.put("version", CommonUtil.getVersion(MyApplication.getInstance().getApplicationContext()));
					headers.put("getui_token", CommonUtil.getClientId(MyApplication.getInstance().getApplicationContext()));
					headers.put("channelsid", CommonUtil.getChannelsid(MyApplication.getInstance().getApplicationContext()));
					headers.put("sys_version", CommonUtil.getVersionMobile());
					headers.put("machinemodel", CommonUtil.getMachinemodel());
					headers.put("coordinates", MyApplication.getInstance().getLo()+","+MyApplication.getInstance().getLa());
					headers.put("source", "1");
					// Location names are percent-encoded as UTF-8 so non-ASCII text fits in a
					// header value.
					String province = URLEncoder.encode(MyApplication.getInstance().getProvince(), "utf-8");
					headers.put("province", province);
					String city = URLEncoder.encode(MyApplication.getInstance().getCity(), "utf-8");
					headers.put("city", city);
					String district = URLEncoder.encode(MyApplication.getInstance().getDistrict(), "utf-8");
					headers.put("district", district);
					String street = URLEncoder.encode(MyApplication.getInstance().getStreet(), "utf-8");
					headers.put("street", street);
					String streetNumber = URLEncoder.encode(MyApplication.getInstance().getStreetNumber(), "utf-8");
					headers.put("streetNumber",streetNumber);
				}catch(Exception e){

				}
				return headers;
			}
		};

		newsRequest.setShouldCache(false);
		newsRequest.setTag(url);
		// A 30 000 ms timeout with zero retries, so a failed or slow request goes straight to
		// onErrorResponse.
		newsRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		this.networkQueue.add(newsRequest);

	}
	/**
	 * Joins two bytes big-endian: 0x1f and 0x8b give 0x1f00 | 0x8b = 0x1f8b; masking the second
	 * byte keeps its sign bits out of the high byte.
	 */
	private int getShort(byte[] data) {
		return (data[0]<<8) | (data[1] & 0xff);
	}

	private String getRealString(byte[] data) {

		// 以gzip魔数开头时按gzip解压
		boolean t = getShort(new byte[] { data[0], data[1] }) == 0x1f8b;
		StringBuilder sbJson = new StringBuilder();
		InputStream is = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			if(t) {
				is = new GZIPInputStream(bis);
			} else {
				is = bis;
			}
			// readLine drops line breaks, so lines are joined with nothing between them; on a read
			// error the text read so far is returned.
			BufferedReader br = new BufferedReader(new InputStreamReader(is),1000);
			String nowLine = null;
			nowLine = br.readLine();
			while(null != nowLine) {
				sbJson.append(nowLine);
				nowLine = br.readLine();
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sbJson.toString();
	}

	public void postNetwork(final String url,final NetworkResoponeInterface responseCall)
	{
		Logger.i(url);
		JsonObjectRequest newsRequest = null;

		newsRequest = new JsonObjectRequest(Request.Method.POST,
				url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject paramT) {
						Logger.d("数据返回:" + paramT.toString());
						if(responseCall != null)
						{

							responseCall.onResponse(paramT);

						}

						// Once one response has come back, this cancels every request still queued
						// under the same URL tag.
						NetworkConnect.this.cancel(url);
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError paramVolleyError) {
				if(responseCall != null)
				{
					Logger.i(paramVolleyError.toString());
					responseCall.onErrorResponse(paramVolleyError);

				}
			}

		})

		{

			@Override
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
				try {
					// This form does no gzip handling and decodes the raw body as UTF-8.
					JSONObject jsonObject = new JSONObject(new String(response.data, "UTF-8"));
					return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					return Response.error(new ParseError(e));
				} catch (Exception je) {
					return Response.error(new ParseError(je));
				}
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("client_type", "1");
				String imei = CommonUtil.getImei(MyApplication.getInstance().getApplicationContext());
				Logger.d("imei == " + imei);
				headers.put("client_imei", imei);
				headers.put("version", CommonUtil.getVersion(MyApplication.getInstance().getApplicationContext()));
				headers.put("getui_token", CommonUtil.getClientId(MyApplication.getInstance().getApplicationContext()));
				headers.put("channelsid", CommonUtil.getChannelsid(MyApplication.getInstance().getApplicationContext()));
				headers.put("sys_version", CommonUtil.getVersionMobile());
				headers.put("machinemodel", CommonUtil.getMachinemodel());
				headers.put("coordinates", MyApplication.getInstance().getLo() + "," + MyApplication.getInstance().getLa());
				headers.put("source", "1");
				return headers;
			}
		};

		newsRequest.setShouldCache(false);
		newsRequest.setTag(url);
		// A 500 000 ms timeout, with no retries.
		newsRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		this.networkQueue.add(newsRequest);

	}
	public void cancel(String tag){
		// Matches the tag set on each request, which is its URL.
		this.networkQueue.cancelAll(tag);
	}
}
