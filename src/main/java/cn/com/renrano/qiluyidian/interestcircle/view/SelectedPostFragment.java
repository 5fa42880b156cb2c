/*
 * Shows a pull-to-refresh list made of a carousel block and a paged post list. It fills the list
 * first from two JSON strings cached in shared preferences, then from the server. A refresh
 * requests the carousel endpoint and page 1 of posts together, and each successful non-empty reply
 * is cached and replaces what is shown. Load-more, started by the refresh layout or by scrolling
 * near the end, appends later pages after dropping posts whose id is already listed. pagePostNum,
 * noMore and isLoadingMore_ are shared by the refresh, load-more and scroll paths, and every
 * response path ends in onLoaded, which closes the indicators after a short delay.
 */
package cn.com.renrano.qiluyidian.interestcircle.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.NetState;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.CircleService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.PostListListenManager;
import cn.com.renrano.qiluyidian.interestcircle.adapter.SelectedPostAdapter;
import cn.com.renrano.qiluyidian.interestcircle.model.DiscoveryHeaderChildModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedFooterModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedHeaderModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedItemModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedRoundModel;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.ui.circle.PostInSelected.SelectCircleForPostActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：精选的帖子列表（上部分轮播 + 帖子）
 */

public class SelectedPostFragment extends Fragment
        implements BGARefreshLayout.BGARefreshLayoutDelegate, PostListListenManager.OnItemChangeListener {

	public static final int PAGE_POST_SIZE = 15;//取帖子列表的 每页数量
	public static final int PAGE_CIRCLE_SIZE = 11;//取圈头信息的 数量
	private static final int PAGE_MAX_SIZE = 200;
	private Activity context;
	/**
	 * Same activity as context, cast to RxAppCompatActivity because the HTTP builders take it;
	 * onCreate throws ClassCastException if the host activity is of another kind.
	 */
	protected RxAppCompatActivity act;

	private RecyclerView recyclerView;//recyclerView列表view
	public BGARefreshLayout bgarefreshLayout;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * the fragment; onLoaded uses it for the delayed indicator reset.
	 */
	private Handler mHandler = new Handler();//handle操作

	private RelativeLayout noDataLayout;//无推荐内容的view
	private LoadingControl loadingControl;//加载动画
	private BGACustomRefreshViewHolder bgHolder;//下拉刷新布局
	private ImageButton push;//发表帖子按钮


	/*数据Items*/
	private SelectedHeaderModel headerModel;//头顶部的“轮播 和 帖子” 分隔线
	private SelectedRoundModel roundModel;//轮播
	private ArrayList<SelectedItemModel> itemModelList;//帖子
	private SelectedFooterModel footerModel;//尾部view


	/*Adapter*/
	private SelectedPostAdapter adapter;

	// 下面所有page* 都要初始化为1
	private int pageCircleNum = 1;
	/**
	 * Page number sent to postslist.do: reset to 1 by every refresh, raised before each load-more
	 * request and lowered again by notifyPage when that request fails.
	 */
	private int pagePostNum = 1;

	private int diffNum = 0;//刷新，不同帖子的个数
	/**
	 * Set when a later page comes back empty and cleared by refresh; while true, loadMore returns
	 * at once and the refresh layout's load-more is forbidden.
	 */
	private boolean noMore = false;//没有更多数据
	private boolean isLoadingMore_ = false;//正在往下拉更多。


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = (Activity) getActivity();
		act = ((RxAppCompatActivity) getActivity());
		// The matching unregister is in onDestroy, so the registration spans the fragment's
		// lifetime rather than its view's.
		PostListListenManager.registerItemState(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.circle_select_post_view, container, false);
		noDataLayout = (RelativeLayout) view.findViewById(R.id.circle_select_empty_layout);
		// Order matters: initBg creates recyclerView and the refresh layout, initAdapter needs
		// recyclerView to attach the adapter, and initLoad fills that adapter from cache and hooks
		// scrolling.
		initBg(view);
		initAdapter();
		initLoad();
		return view;
	}

	//初始化视图
	private void initBg(View view) {
		//下拉刷新
		bgHolder = new BGACustomRefreshViewHolder(context, true);
		bgHolder.setRefreshViewBackgroundColorRes(R.color.white);
		bgarefreshLayout = (BGARefreshLayout) view.findViewById(R.id.circle_select_bga_recycler_refresh);
		bgarefreshLayout.setRefreshViewHolder(bgHolder);
		bgarefreshLayout.setDelegate(this);
		recyclerView = (RecyclerView) view.findViewById(R.id.circle_select_post_list);
		recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);//设置同一类型的ViewHolder可以存储缓存数目
		recyclerView.setHasFixedSize(true);//如果Adapter的所有子项布局都具有相同的高度和宽度，则调用此方法。这是一个提示，允许RecyclerView避免在内容更改时重新计算整个视图的大小。
		LinearLayoutManager manager = new LinearLayoutManager(context);
		manager.setOrientation(OrientationHelper.VERTICAL);
		recyclerView.setLayoutManager(manager);
		push = (ImageButton) view.findViewById(R.id.push_btn);
		push.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    Intent intent = new Intent(context,SelectCircleForPostActivity.class);
			    context.startActivity(intent);
			}
		});
		//滚动时显示或隐藏发表按钮
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				//列表向下滚动(dy>0)时隐藏发表按钮，否则显示
				push.setVisibility(dy>0?View.GONE:View.VISIBLE);
			}
		});
	}

	private void initAdapter() {
		headerModel = new SelectedHeaderModel();
		roundModel = new SelectedRoundModel();
		itemModelList = new ArrayList<>();
		footerModel = new SelectedFooterModel();

		adapter = new SelectedPostAdapter(context, headerModel, roundModel, itemModelList, footerModel);
		recyclerView.setAdapter(adapter);
		adapter.setFooter(footerModel);
	}

	private void initLoad() {
		loadingControl = new LoadingControl(bgarefreshLayout, new LoadingReloadListener() {
			@Override
			public void onReload() {
				// Retry from the loading view: online it repeats the full refresh; offline it only
				// settles the loading view on whether cached posts exist.
				if(CommonUtil.isNetworkConnected(context)) {
					loadNet(true);
				}else {
					if(isHavePosts()) {
						loadingControl.success();
					}else {
						loadingControl.fail();
					}
				}
			}
		});
		// 初次显示的时候
		loadingControl.show();
		// Cached lists are shown first. With posts cached the loading view is dismissed at once,
		// offline with no posts it fails, and online it stays up until the page-1 reply calls
		// success or notifyLoadAni.
		loadCache();
		if (isHavePosts()) {
			loadingControl.success();
		}else if (!CommonUtil.isNetworkConnected(context)) {
			loadingControl.fail();
		}
		if (CommonUtil.isNetworkConnected(context)) {
			loadNet(true);
		}
		// Adds a second scroll listener that prefetches pages; the one set in initBg only toggles
		// the post button.
		preLazyLoad();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PostListListenManager.unRegisterItemState(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Cleared before the network check, so a pull-down re-allows paging even when offline.
		noMore = false;//重置
		if (CommonUtil.isNetworkConnected(context)) {
			loadNet(true);
		}else {
			ToastTool.showToast(context.getString(R.string.network_fail_info));
			onLoaded();
		}
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		if (CommonUtil.isNetworkConnected(context)) {
			// With nothing more to load, load-more is forbidden and its indicator is closed after
			// 300 ms on a new Handler bound to the current thread's looper, instead of starting a
			// request.
			if (noMore) {
				bgarefreshLayout.forbidLoadMore();
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						bgarefreshLayout.endLoadingMore();
					}
				}.sendEmptyMessageDelayed(0, 300);
			}else {
				loadNet(false);
			}
		}else {
			ToastTool.showToast(context.getString(R.string.network_fail_info));
			onLoaded();
		}
		return true;
	}

	/*是否有轮播数据*/
	private boolean isHaveRounders() {
		return true;
	}

	private boolean isHavePosts() {
		return itemModelList.size() > 0;
	}

	//加载本地缓存数据
	private void loadCache() {
		// circle_cache and post_cache are the keys written by requestTopData and
		// requestNewestDataItemer, so this replays the last replies those requests stored.
		String cacheJson = SharePrefUtil.getString(context, "circle_cache", null);
		if (!CommonUtil.isEmpty(cacheJson)) {
			fillRounder(true, cacheJson);
		}
		String cacheJsonPost = SharePrefUtil.getString(context, "post_cache", null);
		if (!CommonUtil.isEmpty(cacheJsonPost)) {
			fillItemer(true, cacheJsonPost);
		}
	}

	//加载网络数据
	private void loadNet(boolean isFresh) {
		// true loads the carousel plus page 1 of posts, both replacing current content; false asks
		// for the next page, subject to loadMore's guards.
		if (isFresh) {
			requestTopData();
			requestNewestDataItemer();
		}else {
			loadMore();
		}
	}

	/*轮播数据填充*/
	private void fillRounder(boolean isFresh, String json) {
		// Every null value in the JSON becomes 0 before Gson parsing; text inside string values is
		// kept.
		List<DiscoveryHeaderChildModel> dataList = GsonTools.changeGsonToList(json.replaceAll("(?<=:)\\s*null(?=\\s*[,}\\]])", "0"), DiscoveryHeaderChildModel.class);
		roundModel.setModels(dataList);
		// A null or empty list removes both the header divider and the carousel from the adapter;
		// otherwise both are reattached, since an earlier empty reply may have detached them.
		if (dataList == null || dataList.size() == 0) {
			clearRounder();
		}else {
			headerModel.setFlag(false);
			adapter.setHeader(headerModel);
			adapter.setRounder(roundModel);
			adapter.notifyDataSetChanged();
		}
	}

	private void clearRounder() {
		adapter.setHeader(null);
		adapter.setRounder(null);
		adapter.notifyDataSetChanged();
	}

	//帖子数据填充
	private void fillItemer(boolean isFresh, String json) {
		List<SelectedItemModel> objLs = GsonTools.changeGsonToList(json.replaceAll("(?<=:)\\s*null(?=\\s*[,}\\]])", "0"), SelectedItemModel.class);
		// A null or empty result leaves current posts untouched; only a non-empty list replaces
		// (isFresh) or extends them. In every case the adapter is refreshed and the indicators are
		// closed.
		if (objLs != null && objLs.size() > 0) {
			if (isFresh) {
				itemModelList.clear();
				adapter.notifyDataSetChanged();
			}
			itemModelList.addAll(objLs);
			adapter.setItems(itemModelList);
		}
		adapter.notifyDataSetChanged();
		onLoaded();
	}
	//帖子数据填充（去除与已有帖子重复的数据）
	private void fillItemer2(boolean isFresh, String json) {
		// diffData with false has already swapped duplicates into itemModelList in place and
		// returns only posts not yet listed, so addAll appends just those.
		List<SelectedItemModel> objLs = diffData(json.replaceAll("(?<=:)\\s*null(?=\\s*[,}\\]])", "0"), false);

		if (objLs != null && objLs.size() > 0) {
			if (isFresh) {
				itemModelList.clear();
				adapter.notifyDataSetChanged();
			}
			itemModelList.addAll(objLs);
			adapter.setItems(itemModelList);
		}
		adapter.notifyDataSetChanged();
		onLoaded();
	}

	/*计算与已有帖子不重复的数据
	@param isFash 为true时只记录不重复的个数，为false时返回去重后的新数据*/
	private List<SelectedItemModel> diffData(String json, boolean isFash) {
		List<SelectedItemModel> mlist = GsonTools.changeGsonToList(json.replaceAll("(?<=:)\\s*null(?=\\s*[,}\\]])", "0"), SelectedItemModel.class);
		// Outcomes: a null or empty list gives diffNum 0 and returns null; with no current posts
		// diffNum is the full count and the full list returns; isFash true only counts; otherwise
		// duplicates are merged into itemModelList and only new posts come back.
		if (mlist == null || mlist.size() == 0) {
			diffNum = 0;
			mlist = null;
		} else {
			if (!isHavePosts()) {
				diffNum = mlist.size();
			} else if (isFash) {
				// Example: listed ids a,b,c and incoming b,d give diffNum 1, and b,d are returned
				// unchanged.
				diffNum = wipeOffRepeat1(itemModelList, mlist);
			} else {
				// Same example: the listed b is replaced by the incoming b, only d is returned,
				// and diffNum is 1.
				ArrayList<SelectedItemModel> noReapt = wipeOffRepeat2(itemModelList, mlist);
				diffNum = noReapt.size();// 新数据单独给
				mlist = noReapt;
			}
		}
		return mlist;
	}
	/*计算新数据中与旧数据不重复的个数*/
	public static int wipeOffRepeat1(List<SelectedItemModel> oldNews,List<SelectedItemModel> news) {
		// Starts from the incoming count and subtracts one per incoming post whose id matches any
		// old post; the labelled break stops at the first match, so repeated old ids cannot
		// subtract twice. getPostsid of incoming posts must not be null, as equals is called on
		// it.
		int newLength = news.size();
		int oldLength = oldNews.size();
		for (Iterator<SelectedItemModel> iterator = news.iterator(); iterator.hasNext(); ) {
			SelectedItemModel newsObject = iterator.next();
			exit:// 标签, 跳出内层for循环
			for (int i = 0; i < oldLength; i++) {
				SelectedItemModel oldNewsObject = oldNews.get(i);
				if (newsObject.getPostsid().equals(oldNewsObject.getPostsid())) {
					newLength--;
					break exit;
				}
			}
		}
		return newLength;
	}
	/*用新数据替换旧列表中重复的项，并返回不重复的新数据*/
	public static ArrayList<SelectedItemModel> wipeOffRepeat2(List<SelectedItemModel> oldNews, List<SelectedItemModel> news) {
		// oldLength is read once; the add-then-remove pair below puts the new object at index i
		// and drops the old one, so the old list keeps its size and order and the loop bound stays
		// valid.
		int oldLength = oldNews.size();
		for (Iterator<SelectedItemModel> iterator = news.iterator(); iterator.hasNext(); ) {
			SelectedItemModel newsObject = iterator.next();
			exit:// 标签, 跳出内层for循环
			for (int i = 0; i < oldLength; i++) {
				SelectedItemModel oldNewsObject = oldNews.get(i);
				if (newsObject.getPostsid().equals(oldNewsObject.getPostsid())) {
					oldNews.add(i, newsObject);
					oldNews.remove(i + 1);
					// Removing through the iterator lets news shrink while it is walked; news must
					// therefore be a modifiable list.
					iterator.remove();//移除重复的
					break exit;
				}
			}
		}
		// The survivors are copied, so the caller gets an ArrayList whatever list type news was.
		ArrayList<SelectedItemModel> noRepeat = new ArrayList<>();
		noRepeat.addAll(news);
		return noRepeat;
	}

	//请求轮播头条数据（图片和文字）接口  findtopimglist.do
	public void requestTopData() {
		JSONObject j = new JSONObject();
		try {
			j.put("pageno", 1);
			j.put("pagesize", 10);
			j.put("version", "4.8");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpManagerUtil.Builder(act).setUrl("findtopimglist.do").setOnNextListener(new HttpOnNextListener() {
			@Override
			public void onNext(JSONObject response, String url) {
				String des = null;
				try {
					int rc = response.getInt("rc");
					des = response.getString("des");
					// Only rc 0 fills, and the cache is written first so the next loadCache starts
					// from this reply. Any exception here, including a missing rc or des, lands in
					// the catch, whose toast uses des only if it was already read.
					if (rc == 0) {
						String json = GsonTools.removeServerInfo(response, "contentlist");
						if (!CommonUtil.isEmpty(json)) {
							SharePrefUtil.saveString(context, "circle_cache", json);
						}
						fillRounder(true, json);
					}else {
						CommonUtil.makeText(context, des, Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
					CommonUtil.makeText(context, des, Toast.LENGTH_SHORT);
				}
			}
			@Override
			public void onError(Exception e, String url) {
				try {
					CommonUtil.makeText(context, context.getString(R.string.volley_error), Toast.LENGTH_SHORT);
					// A network failure shows a generic error and still closes the indicators
					// through onLoaded.
					onLoaded();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}).create().excute(HttpManagerUtil.createService(CircleService.class).getTopImg(HttpUtil.getRequestBody(j)));
	}

	//加载最新数据接口 postslist.do
	public void requestNewestDataItemer() {
		// 最新数据（刷新）始终为第一页
		pagePostNum = 1;
		// Cleared so paging resumes after a refresh even if the old list had reached its end.
		noMore = false;
		JSONObject j = new JSONObject();
		try {
			j.put("groupid", "");
			j.put("pageno", pagePostNum);
			j.put("pagesize", PAGE_POST_SIZE);
			j.put("token", MyApplication.getUserToken());
			j.put("version", "4.8");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpManagerUtil.Builder(act).setUrl("postslist.do").setOnNextListener(new HttpOnNextListener() {
			@Override
			public void onNext(JSONObject response, String url) {
				String rc = null;
				try {
					// org.json's getString also returns numeric values as text, so a numeric 0
					// still matches "0"; a missing rc leaves null and falls to the error branch.
					rc = response.getString("rc");
				}catch (JSONException e) {
					e.printStackTrace();
				}
				if(TextUtils.equals(rc,"0")) {
					loadingControl.success();
					String json = GsonTools.removeServerInfo(response,"contentlist");
					// An empty string or the literal [] counts as no content; such a reply is not
					// cached, so an older non-empty cache is kept.
					if(!CommonUtil.isEmpty(json) && !json.equals("[]")){
						SharePrefUtil.saveString(context, "post_cache", json);
						if (noDataLayout.getVisibility() == View.VISIBLE) {
							// 重新可以上拉加载
							bgarefreshLayout.setStopLoadMore(false);
							noDataLayout.setVisibility(View.GONE);
						}
						// 无论是否填充到adapter，都记录差量值
						diffData(json, true);
						// With true the whole list is cleared and replaced, so posts from later
						// pages are dropped and pagePostNum 1 matches what is shown.
						fillItemer(true, json);
					} else {
						// notifyPage cannot go below 1, so pagePostNum stays 1; the empty layout
						// appears only when nothing at all, cached posts included, is listed.
						notifyPage();
						onLoaded();
						if (itemModelList.size() == 0) {
							// 禁止上拉加载
							bgarefreshLayout.setStopLoadMore(true);
							noDataLayout.setVisibility(View.VISIBLE);
						}
					}
				}else {
					// A server error keeps whatever is listed; notifyLoadAni settles the loading
					// view and the des text is toasted.
					notifyLoadAni();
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
				notifyLoadAni();
				onLoaded();
			}
		}).create().excute(HttpManagerUtil.createService(CircleService.class).getCirlceSelectedItems(HttpUtil.getRequestBody(j)));
	}

	//加载更多  getCirlceSelectedItems  postslist.do
	public void loadMore() {
		// pagePostNum is increased before the request; notifyPage rolls it back on failure, never
		// below 1. noMore is cleared by every page-1 refresh.
		if (noMore || isLoadingMore_) {// 不可加载
			return;
		}
		pagePostNum++;
		Log.e("。。。。load。。。。///", "" + System.currentTimeMillis());
		requestNextPageDataItemer();
	}
	//加载下页数据
	public void requestNextPageDataItemer() {
		isLoadingMore_ = true;//防止重复触发加载更多（请求未返回前也有效）
		JSONObject j = new JSONObject();
		try {
			j.put("groupid", "");
			j.put("pageno", pagePostNum);
			j.put("pagesize", PAGE_POST_SIZE);
			j.put("token", MyApplication.getUserToken());
			j.put("version", "4.8");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpManagerUtil.Builder(act).setUrl("postslist.do").setOnNextListener(new HttpOnNextListener() {
			@Override
			public void onNext(JSONObject response, String url) {
				// Cleared first in both callbacks, so loadMore's guard reopens whatever the reply
				// holds.
				isLoadingMore_ = false;
				Log.e("。。。。end。。。。///", "" + System.currentTimeMillis());
				String rc = null;
				try {
					rc = response.getString("rc");
				}catch (JSONException e) {
					e.printStackTrace();
				}
				if(TextUtils.equals(rc,"0")) {
					String json = GsonTools.removeServerInfo(response, "contentlist");
					if (!CommonUtil.isEmpty(json) && !json.equals("[]")) {
						fillItemer2(false, json);
					} else {
						// An empty later page ends paging until the next refresh; pagePostNum
						// keeps the empty page's number until a refresh sets it back to 1.
						noMore = true;
						bgarefreshLayout.forbidLoadMore();
						onLoaded();
					}
				}else {
					// A server error rolls the page back so the next load-more asks for the same
					// page. Example: page 3 fails, pagePostNum returns to 2, and the retry raises
					// it to 3 again.
					notifyPage();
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
				isLoadingMore_ = false;
				notifyPage();// 加载失败，页码回退
				onLoaded();
			}
		}).create().excute(HttpManagerUtil.createService(CircleService.class).getCirlceSelectedItems(HttpUtil.getRequestBody(j)));
	}

	private void onLoaded() {
		// The delayed task always makes all three calls, so it serves the refresh and the
		// load-more paths alike, whichever one was active.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				bgarefreshLayout.endRefreshing();
				bgarefreshLayout.endLoadingMore();
				//结束刷新，重用加载
				bgarefreshLayout.releaseLoadMore();
			}
		}, 300);
	}

	/**
	 * 返回顶部
	 */
	public void notifyAdapterState() {
		// Scrolls only when rows are laid out; with no children nothing happens.
		if (recyclerView != null && recyclerView.getChildCount() > 0) {
			recyclerView.smoothScrollToPosition(0);
    }
	}
	private void notifyLoadAni() {
		if (!isHaveRounders() && !isHavePosts())
			loadingControl.fail();
		else
			loadingControl.success();
	}
	/*数据加载失败，分页数--*/
	private void notifyPage() {
		// Example: 3 becomes 2; 1 would become 0 and is clamped back to 1.
		pagePostNum--;
		if (pagePostNum < 1)
			pagePostNum = 1;
	}
	@Override
	public void onUserItemChanged() {
		// A change reported through PostListListenManager reloads page 1 of posts only; the
		// carousel is left as it is.
		requestNewestDataItemer();
	}
	@Override
	public void onUserItemChanged(String intellId) {

	}

	//滚动接近底部时预加载下一页
	public void preLazyLoad(){
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Only downward scrolls (dy > 0) can prefetch.
				if(dy<=0){
					return;
				}
				RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
				if(layoutManager instanceof  LinearLayoutManager){
					int lastPosition = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
					// Prefetches when fewer than 5 posts lie past the last visible position;
					// lastPosition is an adapter position, while the size counts posts alone.
					// Example: 15 posts and last visible position 11 give 4, so loadMore runs, and
					// its noMore and isLoadingMore_ guards stop repeat requests during the same
					// scroll.
					if(itemModelList!=null&&itemModelList.size()-lastPosition<5
						&&bgarefreshLayout!=null
						&&MyApplication.getInstance().getNetState()==NetState.HAS_CONNECTED){

						loadMore();
					}
				}
			}
		});

	}

}
