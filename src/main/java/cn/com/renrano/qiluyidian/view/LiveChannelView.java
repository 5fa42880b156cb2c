/*
 * Shows the live channel's news as a paged list inside a pull-to-refresh layout. initData shows
 * cached JSON saved under "live_key" when there is any, then starts a refresh; otherwise it
 * requests the network directly. requestNewestData posts the shared pageNum with each request.
 * Each response goes through diffData, which counts new items and drops duplicates on later pages,
 * and then through fillJsonData, which replaces or appends to dataList, the list the adapter
 * renders. A pull refresh resets pageNum to 1, load-more raises it to at most 50, and a failed
 * request rolls it back. Tapped live items have their status checked on the server before a player
 * opens.
 */
package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ViewsPage;
import cn.com.renrano.qiluyidian.control.NetStateManager;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.listener.OnNetStateChangeListener;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.ui.Live.LiveBackPlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.LiveImageTextActivity;
import cn.com.renrano.qiluyidian.ui.Live.LivePlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.adapter.LiveChannelAdapter;
import cn.com.renrano.qiluyidian.ui.Live.model.Live;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.ui.Live.model.LiveStatus;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGANormalRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveChannelView extends NewsView {
	/***视频频道**/
	public static final String LIVE_CHANNEL_ID = "1432";
	/**
	 * Upper bound for pageNum; when load-more reaches it, further loading is forbidden instead of
	 * requested.
	 */
	private final static int PAGE_MAX_SIZE = 50;
	/**
	 * Delay in milliseconds for onLoaded, the first-load refresh and the load-more shutdown at the
	 * page limit.
	 */
	private static final int onDelayTime = 500;
	private RecyclerView recyclerView;
	private LiveChannelAdapter adapter;
	/**
	 * The same instance is handed to the adapter: a refresh clears and refills it, load-more
	 * appends to it, and wipeOffRepeat2 edits it in place.
	 */
	private List<News> dataList = new ArrayList<News>();
	private int PAGE_SIZE = 10;
	private LiveChannelView.OnItemClickListener onItemClickListener = new LiveChannelView.OnItemClickListener();
	/**
	 * Page numbers start at 1; the value 1 marks a refresh, and any larger value marks load-more.
	 */
	private int pageNum = 1;
	private BGANormalRefreshViewHolder bgHolder;
	private BGARefreshLayout bgarefreshLayout;
	private Handler mHandler = new Handler();
	private RelativeLayout noDataLayout;
	private DbFunction dbFunction;

	/**
	 * Set by diffData; shown to the user only after a page 1 response.
	 */
	private int diffNum = 0;//两次网络请求 新闻相差的条数

	private LoadingControl loadingControl;

	public LiveChannelView(Context ctx, String channelId) {
		super(ctx, channelId);
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.video_channel_news_list, null);

		bgHolder = new BGANormalRefreshViewHolder(ctx, true);
		bgHolder.setRefreshViewBackgroundColorRes(R.color.refresh_bg_color);
		bgarefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_recycler_refresh);
		bgarefreshLayout.setRefreshViewHolder(bgHolder);
		bgarefreshLayout.setDelegate(this);
		// 无网络或服务器无数据连接
		noDataLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
		noDataLayout.setVisibility(View.GONE);

		recyclerView = (RecyclerView) view.findViewById(R.id.video_news);
		// Caps the recycled views kept for view type 0 at 10.
		recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager manager = new LinearLayoutManager(ctx);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(manager);

		// Replaces the instance from the field initializer; the adapter receives this one.
		onItemClickListener = new OnItemClickListener();
		DbUtils db = MyApplication.getInstance().getDbUtils();
		dbFunction = new DbFunction(db);
		adapter = new LiveChannelAdapter(ctx, dataList, dbFunction);
		adapter.setOnItemClickListener(onItemClickListener);

		recyclerView.setAdapter(adapter);

		// On reload with a network, the current pageNum is requested again. Offline, a view that
		// already has pages or items is marked successful so its content stays visible, and only
		// an empty view shows the failure state.
		loadingControl = new LoadingControl(bgarefreshLayout, new LoadingReloadListener() {
			@Override
			public void onReload() {
				if (CommonUtil.isNetworkConnected(ctx)) {
					requestNewestData();
				} else {
					if (pageNum > 1 || (dataList != null && dataList.size() > 0)) {
						loadingControl.success();
					} else {
						loadingControl.fail();// 加载失败
					}
				}
			}
		},false);
		// The loading state stays until initData or a response calls success or fail.
		loadingControl.show();

		// A sticky registration still delivers a LiveStatus event posted before this view existed.
		EventBus.getDefault().registerSticky(this);

		return view;
	}

	@Override
	public void initData() {
		NewsViewOnNetStateChange stateChange = new NewsViewOnNetStateChange();
		// Registered under the channel id; onDestroy unregisters with the same key.
		NetStateManager.registerOnNetStateChangeListener(ViewsPage.LIVE_CHANNEL_ID, stateChange);
		//首先从缓存中读取 缓存的直播数据
		String cacheJson = SharePrefUtil.getString(ctx,"live_key",null);
		if(!CommonUtil.isEmpty(cacheJson)){
			List<News> mlist = GsonTools.changeGsonToList(cacheJson,News.class);
			// isFirstLoadCase makes fillJsonData start a refresh instead of ending one, so fresh
			// server data replaces the cache.
			fillJsonData(true, mlist,true);
			loadingControl.success();
		}else {
			if (CommonUtil.isNetworkConnected(ctx)) {
				requestNewestData();
			} else {
				loadingControl.fail();
			}
		}
	}

	/**
	 * 填充新闻列表
	 *
	 */
	private void fillJsonData(boolean isRefresh, List<News> objLs) {
		fillJsonData(isRefresh,objLs,false);
	}
	/**
	 * isRefresh chooses between replacing and appending. A null or empty list leaves dataList
	 * untouched, but the spinners are still ended, or a refresh is started in the first-load case.
	 */
	private void fillJsonData(boolean isRefresh, List<News> objLs,boolean isFirstLoadCase) {
		if (isRefresh) {
			if (objLs != null && objLs.size() > 0) {
				// 刷新
				dataList.clear();
				dataList.addAll(objLs);
				adapter.setObjs(dataList);
			}
			if(isFirstLoadCase){
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						bgarefreshLayout.beginRefreshing(false);
					}
				}, onDelayTime);
			}else {
				onLoaded();
			}
		} else {
			if (objLs != null && objLs.size() > 0) {
				// 加载
				dataList.addAll(objLs);
				adapter.setObjs(dataList);
			}
			onLoaded();
		}
	}
	/**
	 * Status 4 starts a refresh. The sticky event is then removed so that it is not handled again.
	 */
	public void onEventMainThread(LiveStatus event) {
		if (event.getStatus() == 4) {
			if (bgarefreshLayout != null)
				bgarefreshLayout.beginRefreshing(false);
		}
		EventBus.getDefault().removeStickyEvent(event);
	}

	/**
	 * 1. 首先根据获取到的新闻列表里面获取到的相对于原始列表是新增的条数（diffNum）
	 * 2. 刷新时统计新列表中不在原始列表里的条数 （wipeOffRepeat1）
	 * 3. 上拉加载时或者跳页时数序就不会乱，这个时候只需要排除掉新获取的新闻列表中和
	 * 原始列表相同的新闻（wipeOffRepeat2）并不用考虑是否新增并且原始列表中相同的即可
	 */
	private List<News> diffData(String json, boolean isFash) {
		// JSON nulls followed by a comma, brace or bracket become 0 before parsing, e.g. {"a":
		// null} turns into {"a":0}.
		List<News> mlist = GsonTools.changeGsonToList((json).replaceAll(":\\s*null(?=\\s*[,}\\]])",":0"), News.class);
		// Returning null makes fillJsonData leave the list as it is.
		if (mlist == null || mlist.size() == 0) {
			diffNum = 0;
			mlist = null;
		} else {
			// With nothing shown yet, every received item counts as new.
			if (dataList == null || dataList.size() == 0) {
				diffNum = mlist.size();
			} else {
				// On refresh the list is only counted and is returned whole, because it replaces
				// dataList. On load-more, items already shown are removed so that the append adds
				// only unseen ones.
				if (isFash) {
					diffNum = wipeOffRepeat1(dataList, mlist);
				} else {
					ArrayList<News> noReapt = wipeOffRepeat2(dataList, mlist);
					diffNum = noReapt.size();
					mlist = noReapt;
				}
			}
		}
		return mlist;

	}

	/**
	 * 统计新列表中不在原始列表里的新闻条数
	 */
	public static int wipeOffRepeat1(List<News> oldNews, List<News> news) {
		int newLength = news.size();
		int oldLength = oldNews.size();

		Iterator<News> iterator = news.iterator();
		while (iterator.hasNext()) {
			News newsObject = iterator.next();
			for (int i = 0; i < oldLength; i++) {
				News oldNewsObject = oldNews.get(i);
				if (newsObject.getConentid() == oldNewsObject.getConentid()) {
					newLength--;
					break;
				}
			}
		}
		return newLength;
	}

	/**
	 * 去掉（筛选出）集合中已经存在的新闻
	 */
	public static ArrayList<News> wipeOffRepeat2(List<News> oldNews, List<News> news) {
		int oldLength = oldNews.size();
		Iterator<News> iterator = news.iterator();
		while (iterator.hasNext()) {
			News newsObject = iterator.next();
			for (int i = 0; i < oldLength; i++) {
				News oldNewsObject = oldNews.get(i);
				if (newsObject.getConentid() == oldNewsObject.getConentid()) {
					oldNews.add(i, newsObject);
					oldNews.remove(i + 1);
					iterator.remove();
					break;
				}
			}
		}

		/** 去除网络重复数据 */
		ArrayList<News> noRepeat = new ArrayList<News>();
		noRepeat.addAll(news);
		return noRepeat;
	}

	@Override
	public void requestNewestData() {
		// A JSONException is only logged, so the request is still sent with whatever fields were
		// put.
		JSONObject j = new JSONObject();
		try {
			j.put("channelid",ViewsPage.LIVE_CHANNEL_ID);
			j.put("pageno",pageNum);
			j.put("pagesize",PAGE_SIZE);
			j.put("token",MyApplication.getUserToken());
			j.put("version","4");
		}catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpManagerUtil.Builder(act).setOnNextListener(new HttpOnNextListener() {
			@Override
			public void onNext(JSONObject response, String url) {
				Logger.d("视频频道列表----------------------:" + response.toString());
				// Called for any response, including rc other than "0", so the loading overlay is
				// always cleared here.
				loadingControl.success();
				String rc = null;
				try {
					rc = response.getString("rc");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// If "rc" is missing, rc stays null and the response takes the error branch that
				// shows "des".
				if (TextUtils.equals(rc, "0")) {
					final String json = GsonTools.removeServerInfo(response, "contentlist");
					isLoadSuccess = true;
					// An empty page past the first forbids further load-more; pageNum is not
					// rolled back here.
					if (json == null || json.equals("[]")) {
						if (pageNum > 1) {
							bgarefreshLayout.forbidLoadMore();
						}
						onLoaded();
					}else{
						// Refresh mode only when pageNum is 1.
						List<News> objLs = diffData(json, (pageNum == 1));
						// 下拉有新数据提示
						if (pageNum == 1 && diffNum > 0) {
							bgHolder.setResultInfo("更新了" + diffNum + "条新闻");
						}
						// Page 1 replaces the list and later pages append to it.
						fillJsonData(pageNum == 1, objLs);
					}

				} else {
					onLoaded();
					try {
						String errorText = response.getString("des");
						ToastTool.showToast(errorText);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(Exception e, String url) {

				// Existing content stays visible on failure; the failure state appears only when
				// nothing has loaded.
				if (dataList.size() > 0) {
					loadingControl.success();
				} else {
					loadingControl.fail();
				}
				// This flag makes setAdapterState and onReConnected start a new load.
				isLoadSuccess = false;
				if (pageNum > 1) {
					// Undoes the increment made in onBGARefreshLayoutBeginLoadingMore, so the next
					// load-more asks for the same page.
					pageNum--;
				}
				onLoaded();
			}
		})
				.create()
				.excute(
						HttpManagerUtil
								.createService(NewsService.class)
								.getNewsList(HttpUtil.getRequestBody(j)));
	}

	@Override
	public void notifyNewsFavorState(int s) {
	}

	/**
	 * All three end calls are posted onDelayTime ms later on mHandler, so both refresh and
	 * load-more spinners close together.
	 */
	private void onLoaded() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				bgarefreshLayout.endRefreshing();
				// 加载完毕后在UI线程结束加载更多
				bgarefreshLayout.endLoadingMore();
				bgarefreshLayout.releaseLoadMore();
			}
		}, onDelayTime);// 延迟500ms
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Resets to page 1 before requesting. Offline, it only closes the spinner and shows a
		// toast.
		if (CommonUtil.isNetworkConnected(ctx)) {
			pageNum = 1;
			requestNewestData();
		} else {
			onLoaded();
			ToastTool.showToast(ctx.getString(R.string.network_fail_info));
		}
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// pageNum is raised before the request, and onError lowers it again. At 50 no request is
		// made: load-more is forbidden and its spinner ends after the delay. Always returns true.
		if (CommonUtil.isNetworkConnected(ctx)) {
			if (pageNum < PAGE_MAX_SIZE) {
				pageNum++;
				requestNewestData();
			} else {
				bgarefreshLayout.forbidLoadMore();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						bgarefreshLayout.endLoadingMore();
					}
				},onDelayTime);
			}
		} else {
			onLoaded();
			ToastTool.showToast(ctx.getString(R.string.network_fail_info));
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		NetStateManager.unRegisterOnNetStateChangeListener(ViewsPage.LIVE_CHANNEL_ID);
		super.onDestroy();
	}

	@Override
	public void setAdapterState(Object... objects) {
		// Does nothing while the list is empty.
		if (recyclerView != null && (dataList != null && dataList.size() > 0)) {
			if (Logger.isDebug) {
				Logger.i("###$$---> smoothScrollToPosition(0)");
			}
			// With over 10 items and row 6 or later visible, it first jumps to row 4 so the smooth
			// scroll to 0 crosses only a few rows.
			if(recyclerView.getAdapter().getItemCount() > 10){
				LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
				if(manager.findLastVisibleItemPosition() > 5){
					recyclerView.scrollToPosition(4);
				}
			}
			recyclerView.smoothScrollToPosition(0);

			// After a failed load any call refreshes after 200 ms; after a successful one, only
			// when the first argument is the Integer 0xABCD.
			if(!isLoadSuccess){
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						bgarefreshLayout.beginRefreshing(false);
					}
				},200);
			}else {
				if (objects.length != 0 && objects[0] instanceof Integer && (Integer) objects[0] == 0xABCD) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							bgarefreshLayout.beginRefreshing(false);
						}
					},200);
				}
			}
		}
	}

	/****
	 * 播放直播前在此去查询直播状态
	 *
	 * @param liveId
	 * @param contactId
	 */
	@Override
	public void confirmLiveStatus(final String liveId, final String contactId) {
		// Sends an empty token. Status "1" or "4" opens LivePlayActivity and any other status
		// opens LiveBackPlayActivity; both get contactId as "live_id" and liveId as "contentid".
		// Errors are ignored.
		JSONObject j = new JSONObject();
		try {
			j.put("token","");
			j.put("live_id",liveId);
			j.put("contactid",contactId);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpManagerUtil.Builder(act).setOnNextListener(new HttpOnNextListener() {
			@Override
			public void onNext(JSONObject response, String url) {
				Logger.d("直播信息----------------------:"+response.toString());
				String rc = null;
				try {
					rc = response.getString("rc");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (TextUtils.equals(rc,"0")) {
					//直播数据
					final String detailjson = GsonTools.removeBeanInfo(response);
					Live live = GsonTools
							.changeGsonToBean(detailjson,Live.class);
					if (live.getStatus().equals("1") || live.getStatus().equals("4")) {
						ctx.startActivity(new Intent(ctx,
								LivePlayActivity.class).putExtra("live_id", contactId).putExtra("contentid", liveId));
					} else {
						ctx.startActivity(new Intent(ctx,
								LiveBackPlayActivity.class).putExtra("live_id", contactId).putExtra("contentid", liveId));
					}
				}else{
					try {
						String errorText = response.getString("des");
						ToastTool.showToast(errorText);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(Exception e, String url) {

			}
		}).create().excute(HttpManagerUtil.createService(NewsService.class).getLiveInfo(HttpUtil.getRequestBody(j)));
	}

	/**
	 * Marks the tapped item as clicked and redraws the list. Content type "8" opens
	 * LiveImageTextActivity with its type parsed as an int. Status "1" or "4" goes through
	 * confirmLiveStatus when online, and other items open playback directly.
	 */
	public class OnItemClickListener implements RecyclerOnItemClickListener {
		@Override
		public void onItemClick(View view, int position) {
			final News obj = dataList.get(position);
			dataList.get(position).setIsClick(true);
			adapter.notifyDataSetChanged();
			if(obj.getConenttype().equals("8")){
				ctx.startActivity(new Intent(ctx, LiveImageTextActivity.class).putExtra("newsid",String.valueOf(obj.getConentid())).putExtra("newstype",Integer.parseInt(obj.getConenttype())));
			}else {
				if (obj.getStatus().equals("1") || obj.getStatus().equals("4")) {
					if (CommonUtil.isNetworkConnected(ctx)) {
						confirmLiveStatus(String.valueOf(obj.getConentid()),obj.getContactid());
					} else {
						ToastTool.showToast("网络异常，请检查网络");
					}

				} else {
					ctx.startActivity(new Intent(ctx,
							LiveBackPlayActivity.class).putExtra("live_id", obj.getContactid()).putExtra("contentid", String.valueOf(obj.getConentid())));
				}
			}

		}

	}

	/**
	 * Only onReConnected acts: when the last load failed, it fetches page 1 again.
	 */
	class NewsViewOnNetStateChange implements OnNetStateChangeListener {

		@Override
		public void onNoConnection() {
		}

		@Override
		public void onConnecting() {
		}

		@Override
		public void onReConnected() {
			if (!isLoadSuccess) {
				pageNum = 1;
				requestNewestData();
			}
		}

		@Override
		public void onConnectionInterrupted() {
		}
	}
}
