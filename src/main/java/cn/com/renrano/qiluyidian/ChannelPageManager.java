/*
 * Holds the ordered channel tabs, plus one NewsView per channel for a ViewPager, in a single
 * shared instance. The constructor seeds fixed channels, adding channel "5" only when a saved
 * preference flag is set. notifyChannelList appends channels cached in preferences, then rebuilds
 * newsViewList to follow channelList by id, reusing views it already holds.
 * NewsContentPagerAdapter reads both lists by the same position, so newsViewList must be rebuilt
 * after channelList changes.
 */
package cn.com.renrano.qiluyidian;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.obj.Channel;
import cn.com.renrano.qiluyidian.obj.MyChannel;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.view.BeautyChannelView;
import cn.com.renrano.qiluyidian.view.NewsView;
import cn.com.renrano.qiluyidian.view.SubscribeNewsView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelPageManager {
	private Context ctx;

	private static ChannelPageManager instance;

	private ArrayList<Channel> channelList = new ArrayList<Channel>();

	private Channel recommend;
	private Channel tuijianChannel;
	private Channel cityChannel;

	private ArrayList<NewsView> newsViewList = new ArrayList<NewsView>();

	/**
	 * The first caller's context is kept; later calls get the same instance and their context is
	 * ignored.
	 */
	public static ChannelPageManager getInstance(Context context) {
		if (instance == null) {
			instance = new ChannelPageManager(context);
		}
		return instance;
	}

	public ChannelPageManager(Context ctx) {
		this.ctx = ctx;
		if (recommend == null) {
			recommend = new Channel("1", "看点");
		}
		if (tuijianChannel == null) {
			tuijianChannel = new Channel("5", "推荐");

		}
		if (cityChannel == null) {
			cityChannel = new Channel("34", "济南");
		}
		channelList.clear();
		channelList.add(recommend);
		// Besides choosing the channels, this sets the static MyChannel.isHaveTj flag from the
		// saved preference.
		MyChannel.isHaveTj = SharePrefUtil.getBoolean(ctx,
				"channel_cache_tuijian", false);
		if (MyChannel.isHaveTj) {
			channelList.add(tuijianChannel);
		}
		channelList.add(cityChannel);

	}

	public ArrayList<Channel> getChannelList() {
		return channelList;
	}

	public ArrayList<NewsView> getNewsViewList() {
		return newsViewList;
	}

	public NewsView getNewView(int position) {
		return newsViewList.get(position);
	}

	public Channel getPositionChannel(int position) {
		return channelList.get(position);
	}

	/**
	 * Returns the index of the first channel whose id equals clickId, or 0 when none matches.
	 */
	public int getSelectTab(String clickId) {
		int i = 0;
		for (i = 0; i < channelList.size(); i++) {
			Channel channel = channelList.get(i);
			String channelId = channel.channelid;
			if (clickId.equals(channelId)) {
				return i;
			}
		}
		return 0;
	}

	public NewsView getPositionNewsView(int position) {
		return newsViewList.get(position);
	}

	public void notifyChannelList() {
		String channelJson = SharePrefUtil
				.getString(ctx, "channel_cache", "");
		// Cached channels are appended to whatever channelList already holds; nothing is removed
		// first.
		if (!CommonUtil.isEmpty(channelJson)) {
			try {
				JSONObject channelJsonObject = new JSONObject(channelJson);
				String cs = channelJsonObject.getString("cacheChannelList");
				List<Channel> cacheChannel = GsonTools.changeGsonToList(cs,
						Channel.class);
				channelList.addAll(cacheChannel);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		// Each channel takes the first old view with the same id, and that view is removed from
		// tempList. A repeated id therefore gets a new view, and old views whose channel is gone
		// are dropped.
		ArrayList<NewsView> tempList = new ArrayList<NewsView>();
		tempList.addAll(newsViewList);
		newsViewList.clear();
		boolean isHave;
		for(int i=0;i<channelList.size();i++){
			isHave = false;
			Channel channel = channelList.get(i);
			String channelId = channel.channelid;
			for (int j = 0; j < tempList.size(); j++) {
				NewsView newsView = tempList.get(j);
				if (newsView.getChannelId().equals(channelId)) {
					newsViewList.add(newsView);
					tempList.remove(newsView);
					isHave = true;
					break;
				}
			}
			if(!isHave){
				// Channel "3" gets a SubscribeNewsView and "100" a BeautyChannelView; every other
				// id, "5" included, gets a plain NewsView.
				if (channelId.equals("3")) {
					SubscribeNewsView subscribeView = new SubscribeNewsView(ctx, channelId);
					newsViewList.add(subscribeView);
				} else if ("100".equals(channelId)) {
					BeautyChannelView v = new BeautyChannelView(ctx, channelId);
					newsViewList.add(v);
				}else if("5".equals(channelId)){
					NewsView tuijianNewsView = new NewsView(ctx,channelId);
					newsViewList.add(tuijianNewsView);
				} else {
					NewsView newsView = new NewsView(ctx, channelId);
					newsViewList.add(newsView);
				}
			}
		}
	}

	public class NewsContentPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// 返回新闻的数量
			return newsViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Logger.d("Content Pager SpringNoteAdapter --------- instantiateItem---------position="
					+ position);
			// 从List<NewsView> 里把content页面的view拿出来，放入ViewPager
			NewsView view = newsViewList.get(position);
			// The content view itself is returned as the page key, so isViewFromObject can match
			// by identity.
			container.addView(view.getContentView(), 0);
			return newsViewList.get(position).getContentView();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// After a rebuild shrinks the list, a position past its end is skipped rather than
			// removed.
			if (position < newsViewList.size())
				((ViewPager) container).removeView(newsViewList.get(position)
						.getContentView());
		}

		@Override
		public CharSequence getPageTitle(int position) {
			int size = channelList.size();
			// Using the modulo means a position past the list end wraps around, e.g. position 4 of
			// 3 channels gives channel 1.
			return channelList.get(position % size).channelname;
		}
	}
}
