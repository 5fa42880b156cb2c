/*
 * Reports three kinds of reading statistics to the server: which news items were shown in a
 * channel, how long a single article was viewed, and that an article was shared. Each public
 * method packs its data into a JSONObject and hands it to pushNet. pushNet picks the matching
 * NewsService call by comparing the target URL with the three constants and runs it through
 * HttpManagerUtil. Server replies and errors are ignored, and the instance holds no state.
 */
package cn.com.renrano.qiluyidian.utils;

import android.content.Context;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.obj.News;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 用户行为观察者
 * 统计用户行为的一些信息
 */
public class UserBehaviorObserver {

	/**
	 * The three constants serve both as request addresses and as the keys that pushNet uses to
	 * choose a service method.
	 */
	public static final String SHOW_NUM = URLUtil.getInstance().SERVER_URL+ "news_showlist.do";// 统计新闻展示

	public static final String WAIT_TIME = URLUtil.getInstance().SERVER_URL	+ "news_waitime.do";// 看新闻等待的时间

	public static final String SHARE_TIME = URLUtil.getInstance().SERVER_URL+ "sharenews_times.do";// 统计分享

	private static UserBehaviorObserver instance = null;

	public static UserBehaviorObserver getInstance() {
		if (instance == null) {
			instance = new UserBehaviorObserver();
		}

		return instance;
	}

	/**
	 * 统计此次waitTime中的所有新闻的次数
	 *
	 * @param channalId
	 * @param newsList
	 * @param start
	 * @param end1
	 */
	@SuppressWarnings("static-access")
	public void showNewsNum(final String channalId, final List<News> newsList, final int start,
							final int end1,final Context context) {

		// The list is built on a new background thread, while the other two reports build their
		// JSON on the caller's thread.
		new Thread() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				super.run();

				JSONObject tobj = new JSONObject();
				JSONArray jar = new JSONArray();
                int end = end1;
				// Items are taken only when the list is non-empty, 0 ≤ start < size and 0 ≤ end ≤
				// size; otherwise, or when end ≤ start, an empty newslist is still sent. For size
				// 10, start 2 and end 5, items 2, 3 and 4 are reported.
				if (newsList != null && newsList.size() > 0 && start >= 0
						&& start < newsList.size() && end >= 0
						&& end <= newsList.size()) {
					News news = null;
					for (int i = start; i < end; i++) {
						news = newsList.get(i);
						JSONObject map = new JSONObject();
						// Every entry carries the same channel id that was passed in.
						String channel_id = channalId;
						// Concatenation turns the content id into a string, so it is sent as text.
						String news_id = "" + news.getConentid();
						String news_type = news.getConenttype();
						try {
							map.put("channel_id", channel_id);
							map.put("news_id", news_id);
							map.put("news_type", news_type);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						jar.put(map);
					}
				}
				try {
					// The request body takes the form {newslist: [{channel_id, news_id,
					// news_type}, ...]}.
					tobj.put("newslist", jar);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				pushNet(SHOW_NUM, tobj,context);
			}
		}.start();
	}

	/**
	 * 统计看单篇新闻的时间
	 *
	 * @param news_id
	 * @param news_type
	 * @param begintime
	 * @param endtime
	 */
	@SuppressWarnings("static-access")
	public void waitNewsTime(final String news_id, final String news_type,final String begintime, final String endtime,
							 Context mContext) {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("news_id", news_id);
			jobj.put("news_type", news_type);
			// begintime and endtime are passed through as given, with no check of format or order.
			jobj.put("begintime", begintime);
			jobj.put("endtime", endtime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		pushNet(WAIT_TIME, jobj,mContext);
	}

	/**
	 * 统计新闻分享
	 * @param news_id
	 * @param news_type
	 * @param share_type
     */
	public void shareNewsNum(String news_id, String news_type, String share_type,Context context) {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("news_id", news_id);
			jobj.put("news_type", news_type);
			jobj.put("share_type", share_type);
			// Unlike the other two reports, this one adds the current user token.
			jobj.put("token", MyApplication.getUserToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		pushNet(SHARE_TIME, jobj,context);
	}



	 void pushNet(String url, JSONObject obj,Context context) {
		 Observable<String> observable;
		// Any URL other than WAIT_TIME or SHOW_NUM, including unknown ones, goes to the share
		// endpoint.
		if (WAIT_TIME.equals(url)) {
			observable = HttpManagerUtil.createService(NewsService.class).getNewsWaitTime(
					HttpUtil.getRequestBody(obj));
		} else if(SHOW_NUM.equals(url)){
			observable= HttpManagerUtil.createService(NewsService.class).getShowNewsList(
					HttpUtil.getRequestBody(obj));
		}else{
			observable= HttpManagerUtil.createService(NewsService.class).getShareTime(
					HttpUtil.getRequestBody(obj));
		}
		// Both listener callbacks are empty, so success and failure never reach callers.
		HttpManagerUtil mHttpUtil=new HttpManagerUtil.Builder(context).setOnNextListener(
				new HttpOnNextListener() {
					@Override
					public void onNext(JSONObject jsonObject, String url) {
					}
					@Override
					public void onError(Exception e, String errorInfo) {
					}
				}).create();
		mHttpUtil.excute(observable);
	}
}
