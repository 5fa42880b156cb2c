/*
 * Abstract network callback for news-list requests that keeps the NewsPageJson page object passed
 * at construction, so subclasses can fill or read it in their response and error handlers.
 */
package cn.com.renrano.qiluyidian.http;

import cn.com.renrano.qiluyidian.obj.NewsPageJson;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public abstract class NewsListResponse implements NetworkConnect.NetworkResoponeInterface{
	protected NewsPageJson pageObj;
	
	public NewsListResponse(NewsPageJson pageObj){
		this.pageObj = pageObj;
	}
	
	@Override
	public abstract void onResponse(JSONObject response);
	@Override
	public abstract void onErrorResponse(VolleyError error);
}
