/*
 * Shows search results for a keyword in a two-page ViewPager, with news on the first page and
 * subscription channels on the second. Each page is a SearchResultView backed by its own adapter
 * over a list the fragment owns. beginSearch stores the keyword and runs initData, which resets
 * paging state, clears both lists, rewires views and adapters, and requests the first news page.
 * Subscription results are fetched when the second page is selected while its list is empty, or
 * from that view's reload. Load-more callbacks bump a per-tab page counter and post the next
 * request, and each reply is appended only if the keyword is unchanged since it was sent. Tapping
 * a result opens a detail screen chosen by the item's content type.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.ActivitesDetailActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.NewsDetailImageActivity;
import cn.com.renrano.qiluyidian.NewsDetailTextActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.SearchActivity;
import cn.com.renrano.qiluyidian.SubjectActivity;
import cn.com.renrano.qiluyidian.TopicDetailActivity;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.adapter.SearchNewsResultAdapter;
import cn.com.renrano.qiluyidian.adapter.SubscribeAdapter;
import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.obj.SubscribeObject;
import cn.com.renrano.qiluyidian.personal.SubscribeDetailActivity;
import cn.com.renrano.qiluyidian.ui.Live.LiveBackPlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.LiveImageTextActivity;
import cn.com.renrano.qiluyidian.ui.Live.LivePlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.model.Live;
import cn.com.renrano.qiluyidian.ui.video.VideoDetailActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.SearchResultView;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own page-change listener to keep the tab RadioGroup in step with swipes, and as
 * click listener for the two tab labels.
 */
public class SearchResultFragment extends Fragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	// 新闻 & 订阅 结果
	private SearchResultView newsResultView,subResultView;
	// 新闻搜索结果Adapter
	private SearchNewsResultAdapter newsSearchAdapter;
	// 订阅搜索结果Adapter
	private SubscribeAdapter subscribeAdapter;

	// Adapter的type
	private final int NEWS_TYPE = 0, SUBSCRIBE_TYPE = 1;
	/**
	 * Sent as "pagesize" in both search requests; the responses compare against a literal 10
	 * rather than this constant to decide whether more pages exist.
	 */
	public static final int PAGE_SIZE = 10;
	/**
	 * Container of the tab bar; the RadioGroup and both tab labels are looked up inside it.
	 */
	private View tbTabs;
	private RadioButton tvBuying, tvMayBuy;
	private TextView tvTabLeft, tvTabRight;

	// ViewPager
	private ViewPager vpResults;
	// 两个ViewPager的Adatper
	private ResultPagerAdapter pagerAdapter;
	// 两个ViewPager页的集合
	private List<SearchResultView> resultViewList;
	// 数据集
	private ArrayList<News> newsResultList;
	private ArrayList<SubscribeObject> subscribeResultList;
	// 搜索关键字
	private String keywords;
	// Tab的RadioGroup
	private RadioGroup radioGroup;
	/**
	 * Assigned both in onAttach and again in onCreateView, and used as the Context for the
	 * SearchResultView and SubscribeAdapter instances built in initData.
	 */
	private SearchActivity activity;
	
	/**
	 * One-based page counters, one per tab; the response handlers read these fields, not the page
	 * argument, to decide whether a reply is a first page.
	 */
	private int newsPage = 1;
	private int subPage = 1;
	/**
	 * Passed to SearchResultView.onLoaded after each successful page, so the view knows whether to
	 * keep offering load-more.
	 */
	private boolean hasMoreNews = true;
	private boolean hasMoreSub = true;

	/**
	 * 外部设置关键字
	 * 
	 * @param keywords
	 */
	public void setKeywords(String keywords) {
		// Stores the keyword without triggering a request; the next requestNewsSearchResult or
		// requestSubscribeResult call will use it.
		this.keywords = keywords;
	}

	/**
	 * Relies on onCreateView having run, since initData uses vpResults and radioGroup, which are
	 * only assigned there.
	 */
	public void beginSearch(String keywords) {
		this.keywords = keywords;
		initData();
	}

	/**
	 * Resets both tabs to page 1 with more results assumed, empties both lists in place, and
	 * starts the news request.
	 */
	private void initData() {
		newsPage = 1;
		subPage = 1;
		hasMoreNews = true;
		hasMoreSub = true;
		// A fresh list each time, which ResultPagerAdapter.getCount reads, so the pager always
		// sees exactly these two views after this call.
		resultViewList = new ArrayList<SearchResultView>();
		if(newsResultList == null){
			newsResultList = new ArrayList<News>();
		}
		// Clearing in place keeps the same list object that the adapters and the click listener
		// index into.
		newsResultList.clear();
		if(subscribeResultList == null){
			subscribeResultList = new ArrayList<SubscribeObject>();
		}
		subscribeResultList.clear();
		// 新闻的Adapter 和 ViewPager中的View初始化
		if (newsResultView == null) {
			newsResultView = new SearchResultView(activity);
		}
		resultViewList.add(newsResultView);
		// Listeners are re-set on every call, so a reused view always routes load-more to this
		// fragment's paging methods.
		newsResultView.setIloadMoreListener(new SearchResultView.IloadMoreListener() {
			@Override
			public void loadMore() {
				loadMoreNewsSearchResult();
			}
		});
		// A news reload restarts the whole search through initData, clearing both tabs and
		// re-requesting news page 1.
		newsResultView.setLoadingReloadListener(new LoadingReloadListener() {
			@Override
			public void onReload() {
				initData();
			}
		});
		newsSearchAdapter = new SearchNewsResultAdapter(newsResultList);
		newsSearchAdapter.setOnItemClickListener(
				new SearchResultItemClickListener(NEWS_TYPE));
		newsResultView.setAdapter(newsSearchAdapter);
		newsSearchAdapter.notifyDataSetChanged();

		// 订阅的Adapter 和 ViewPager中的View初始化
		if (subResultView == null) {
			subResultView = new SearchResultView(activity);
		}
		resultViewList.add(subResultView);
		subResultView.setIloadMoreListener(new SearchResultView.IloadMoreListener() {
					@Override
					public void loadMore() {
						loadMoreSubsSearchResult();
					}
				});
		// Unlike the news reload, this only resets the subscription paging state and re-requests
		// page 1 of subscriptions.
		subResultView.setLoadingReloadListener(new LoadingReloadListener() {
			@Override
			public void onReload() {
				subPage = 1;
				hasMoreSub =true;
				requestSubscribeResult(subPage);
			}
		});
		// The same list object is later passed to setItemData after each page is appended.
		subscribeAdapter = new SubscribeAdapter(subscribeResultList,2,activity);
		subscribeAdapter.setShowFooter(false);
		subscribeAdapter.setOnItemClickListener(
				new SearchResultItemClickListener(SUBSCRIBE_TYPE));
		subResultView.setAdapter(subscribeAdapter);

		// The pager adapter is created once and reused; setAdapter below still forces the
		// ViewPager to rebuild its pages from the new resultViewList.
		if (pagerAdapter == null) {
			pagerAdapter = new ResultPagerAdapter();
		}
		vpResults.setAdapter(pagerAdapter);
		// Selecting the left tab marks news as the visible tab for a new search, before the first
		// news reply arrives.
		radioGroup.check(R.id.tv_left_tab);
		// Only news is requested up front; the subscription tab waits until its page is selected.
		requestNewsSearchResult(1);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Casting here means the fragment can only be hosted by SearchActivity; any other host
		// throws ClassCastException.
		this.activity = ((SearchActivity)activity);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.i("OnViewCreated----------- notify ---------- change");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_result,
				container, false);
		Logger.i("onCreateView ---------- SearchResult");
		// Tab views are looked up inside the tab bar, not the whole layout, since the ids belong
		// to the included tab layout.
		tbTabs  = view.findViewById(R.id.tab_bar_search_result);
		radioGroup = (RadioGroup)tbTabs.findViewById(R.id.tab_bar_group);
		tvTabLeft = (TextView) tbTabs.findViewById(R.id.tv_left_tab);
		tvTabRight = (TextView) tbTabs.findViewById(R.id.tv_right_tab);
        tvTabLeft.setText(getString(R.string.news));
        tvTabRight.setText(getString(R.string.subscribe));
        tvTabLeft.setOnClickListener(this);
        tvTabRight.setOnClickListener(this);
		 
		vpResults = (ViewPager) view.findViewById(R.id.vp_search_result);
		vpResults.addOnPageChangeListener(this);
		// Re-reads the host so activity is set even if onAttach ran against a different instance.
		activity = (SearchActivity) getActivity();
		// Runs a search as soon as the view exists, using whatever keyword setKeywords last stored
		// (possibly null).
		initData();
		return view;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab selection in step with swipes; positions other than 0 and 1 are ignored.
		if (position == 0) {
			radioGroup.check(R.id.tv_left_tab);
		} else if (position == 1) {
			Logger.e("页面发生变成_pageChecke");
			radioGroup.check(R.id.tv_right_tab);
			// Lazily loads subscriptions the first time the second page is shown, or whenever its
			// list is still empty, using the current subPage.
			if(subscribeResultList.size() == 0){
				requestSubscribeResult(subPage);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		Logger.i("onPageScrollStateChanged ----------- resultViewList size="
				+ resultViewList.size());

	}

	@Override
	public void onClick(View v) {
		// vpResults is null before onCreateView, so tab clicks then do nothing.
		if(vpResults != null){
			int postion = vpResults.getCurrentItem();
			switch(v.getId()){
			case R.id.tv_left_tab:
				if(postion != 0){
					vpResults.setCurrentItem(0);
					// Only switches and notifies when the tapped tab isn't already current,
					// avoiding a redundant page change.
					pagerAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.tv_right_tab:
				if(postion != 1){
					vpResults.setCurrentItem(1);
					pagerAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	/**
	 * 请求新闻搜索结果
	 * @param pageNumber
	 */
	public void requestNewsSearchResult(int pageNumber) {
		// Captures the keyword at send time so the reply can be discarded if a newer search has
		// replaced it.
		final String searchKeywords = keywords;
		JSONObject requestJson = new JSONObject();
		try {
			requestJson.put("title", keywords);
			// Page number goes out as a string while pagesize goes out as an int, matching what
			// the endpoint is sent.
			requestJson.put("pageno", String.valueOf(pageNumber));
			requestJson.put("pagesize", PAGE_SIZE);
			requestJson.put("version", "4");
			NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getNEWS_SEARCH(), requestJson,
							new NetworkConnect.NetworkResoponeInterface() {

								@Override
								public void onResponse(JSONObject response) {
									// A reply to an earlier keyword is dropped.
									if (!TextUtils.equals(searchKeywords, keywords)) {
										return;
									}
									// Checks the field newsPage, so a reply counts as a first page
									// whenever the news counter is still 1.
									if(newsPage == 1){
										newsResultView.showSuccess();
										// Re-setting the adapter rebuilds the pager pages so the
										// news view is shown fresh for a first page.
										vpResults.setAdapter(pagerAdapter);
										radioGroup.check(R.id.tv_left_tab);
									}
									Logger.i("Search News Response ---------- "
											+ response.toString());
									try {
										// Anything but rc "0" is silently ignored; a missing key
										// lands in the JSONException catch below.
										if (response.getString("rc").equals("0")) {
											String resultJson = response.getJSONObject(
												"data").getString(
												"contentlist");
										List<News> resultList = 
												GsonTools.changeGsonToList(resultJson, News.class);
										// A short page means the server has run out: 7 items sets
										// hasMoreNews false, while exactly 10 leaves it true and
										// allows another load-more.
										if(resultList.size() < 10){
											hasMoreNews = false;
										}else{
											hasMoreNews = true;
										}
										if(newsResultList == null){
											newsResultList = new ArrayList<News>();
										}
										// Appends rather than replaces, so page 2 follows page 1
										// in the same list the adapter shows.
										newsResultList.addAll(resultList);
										newsSearchAdapter.setItemData(newsResultList);
										newsSearchAdapter.notifyDataSetChanged();
										pagerAdapter.notifyDataSetChanged();
										newsResultView.onLoaded(hasMoreNews);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onErrorResponse(VolleyError error) {
									Logger.i("Search News Error ---------- "
											+ error.toString());
									// Failures after the first page are only logged; the fail
									// state is shown only when page 1 fails and isNetworkAvailable
									// returns 0.
									if(newsPage == 1){
										// 检测是否有网络
										if (0 == CommonUtil
												.isNetworkAvailable(getActivity())) {
											newsResultView.showFail();
										}
									}
								}
							});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求 订阅搜索结果
	 * @param pageNum
	 */
	public void requestSubscribeResult(int pageNum) {
		// Same keyword capture as the news request, so stale subscription replies are dropped too.
		final String searchKeywords = keywords;
		JSONObject requestJson = new JSONObject();
		try {
			requestJson.put("token", MyApplication.getUserToken());
			requestJson.put("title", keywords);
			requestJson.put("pageno", String.valueOf(pageNum));
			requestJson.put("pagesize", PAGE_SIZE);
		} catch (JSONException e) {
			e.printStackTrace();

		}
		// Sent even if building the JSON failed above, with whatever fields were put before the
		// exception.
		NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getSUBSCRIBE_SEARCH(), requestJson,
						new NetworkConnect.NetworkResoponeInterface() {

							@Override
							public void onResponse(JSONObject response) {
								Logger.i("Search Subscribe response --------- "
										+ response.toString());
								if (!TextUtils.equals(searchKeywords, keywords)) {
									return;
								}
								// On a first subscription page the right tab is selected, which
								// moves the tab UI to subscriptions once the reply arrives.
								if(subPage == 1){
									subResultView.showSuccess();
									radioGroup.check(R.id.tv_right_tab);
								}
								try {
									if (response.getString("rc").equals("0")) {
										String dataJson = response
												.getJSONObject("data").getString(
														"subchannellist");
										List<SubscribeObject> subscribes = 
												GsonTools.changeGsonToList(dataJson,
														SubscribeObject.class);
										// Same rule as news: fewer than 10 channels ends paging,
										// 10 or more leaves it on.
										if(subscribes.size() < 10 ){
											hasMoreSub = false;
										}else{
											hasMoreSub = true;
										}
										if(subscribeResultList == null){
											subscribeResultList = new ArrayList<SubscribeObject>();
										}
										subscribeResultList.addAll(subscribes);
										subscribeAdapter.setItemData(subscribeResultList);
										subscribeAdapter.notifyDataSetChanged();
										subResultView.onLoaded(hasMoreSub);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								Logger.i("Search Subscribe Error ---------- "
										+ error.toString());
								// As with news, only a failed first page can switch the view to
								// its fail state.
								if(subPage == 1){
									// 检测是否有网络
									if (0 == CommonUtil
											.isNetworkAvailable(getActivity())) {
										subResultView.showFail();
									}
								}
							}
						});
	}

	/**
	 * 加载更多（新闻）
	 *
	 */
	public void loadMoreNewsSearchResult() {
		// Pre-increments so pages go 1, 2, 3; after the first news page the next call requests
		// page 2.
		newsPage++;
		requestNewsSearchResult(newsPage);
	}

	/**
	 * 加载更多 （订阅：频道）
	 *
	 */
	public void loadMoreSubsSearchResult() {
		// Advances the subscription counter independently of the news counter.
		subPage++;
		requestSubscribeResult(subPage);
	}

	/**
	 * 确认直播状态
	 * 
	 * @param contentId
	 *            内容id
	 * @param contactId
	 *            直播接口id
	 */
	public void confirmLiveStatus(final String contentId,
			final String contactId) {
		// Asks the live endpoint for the current state of one live item before choosing which
		// player to open.
		JSONObject requestJson = new JSONObject();
		try {
			requestJson.put("token", "");
			requestJson.put("live_id", contentId);
			requestJson.put("contactid", contactId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getLIVE_VIDEO_INFO(), requestJson,
						new NetworkConnect.NetworkResoponeInterface() {

							@Override
							public void onResponse(JSONObject response) {
								Logger.d("直播信息----------------------:"
										+ response.toString());
								// Skips the rest if the fragment has been detached, since
								// startActivity and getActivity need an attached fragment.
								if (!isAdded()) {
									return;
								}
								// rc stays null when the key is missing, and
								// TextUtils.equals(null, "0") is false, so that case takes the
								// error-toast branch.
								String rc = null;
								try {
									rc = response.getString("rc");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (TextUtils.equals(rc, "0")) {
									Live live = GsonTools.changeGsonToBean(
											GsonTools.removeBeanInfo(response),
											Live.class);

									// Status "1" or "4" opens the live player; every other status
									// opens the playback player with the same two extras.
									if (live.getStatus().equals("1")
											|| live.getStatus().equals("4")) {
										startActivity(new Intent(
												getActivity(),
												LivePlayActivity.class).putExtra(
												"live_id", contactId).putExtra(
												"contentid", contentId));
									} else {
										startActivity(new Intent(
												getActivity(),
												LiveBackPlayActivity.class)
												.putExtra("live_id", contactId)
												.putExtra("contentid",
														contentId));
									}
								} else {
									// The server's "des" text is shown as the toast message when
									// rc isn't "0".
									try {
										String errorText = response
												.getString("des");
										CommonUtil.showCustomToast(
												getActivity(), errorText);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}

							// Network failures for this check are ignored, so a tap on a live item
							// then opens nothing.
							@Override
							public void onErrorResponse(VolleyError error) {

							}
						});
	}

	/**
	 * Item点击事件监听类
	 * 
	 */
	class SearchResultItemClickListener implements RecyclerOnItemClickListener {
		/**
		 * Chooses which list onItemClick indexes and how the item is opened; set once from
		 * NEWS_TYPE or SUBSCRIBE_TYPE.
		 */
		private int adapterType;

		public SearchResultItemClickListener(int type) {
			adapterType = type;
		}

		@Override
		public void onItemClick(View view, int position) {
			switch (adapterType) {
			case NEWS_TYPE:
				// position indexes the fragment's list directly, which works because the adapter
				// was given this same list object.
				News news = newsResultList.get(position);
				if (news != null) {
					// The content type string is parsed with Integer.parseInt and picks the target
					// screen in the switch below.
					int detailType = Integer.parseInt(news.getConenttype());
					int newsId = news.getConentid();
					// Stays null for content types outside 1 to 10, so nothing is started for
					// them.
					Intent intent = null;
					switch (detailType) {
					case 1:
						intent = new Intent(getActivity(),
								NewsDetailTextActivity.class);
						intent.putExtra("newsid",String.valueOf(newsId));
						intent.putExtra("newstype",detailType);
						intent.putExtra("detailUrl",news.getDetailurl());
						break;
					case 2:
						intent = new Intent(getActivity(),
								NewsDetailImageActivity.class);
						intent.putExtra("newsid", String.valueOf(newsId));
						break;
					case 3:
						intent = new Intent(getActivity(),
								VideoDetailActivity.class);
						intent.putExtra("newsid",String.valueOf(newsId));
						intent.putExtra("newstype",detailType);
						intent.putExtra("detailUrl",news.getDetailurl());
						break;
					case 4:
						intent = new Intent(getActivity(),
								SubjectActivity.class);
						intent.putExtra("newsid",String.valueOf(newsId));
						break;
					case 5:
						intent = new Intent(getActivity(),
								GoodsDetailActivity.class);
						intent.putExtra("newsid",String.valueOf(newsId));
						break;
					case 6:
						intent = new Intent(getActivity(),
								ActivitesDetailActivity.class);
						intent.putExtra("newsid",String.valueOf(newsId));
						break;
					case 7:
						intent = new Intent(getActivity(),
								TopicDetailActivity.class);
						// Topic details take the id under "topicId" rather than "newsid".
						intent.putExtra("topicId",String.valueOf(newsId));
						break;
					case 8:
						intent = new Intent(getActivity(),
								LiveImageTextActivity.class);
						intent.putExtra("newsid",String.valueOf(news.getConentid()));
						break;
					case 9:
						intent = new Intent(getActivity(),
								NewsDetailImageActivity.class);
						intent.putExtra("newsid",String.valueOf(news.getConentid()));
						break;
					// For live content, status "1" or "4" goes through confirmLiveStatus instead
					// of opening a screen directly.
					case 10:
						if (news.getStatus().equals("1")
								|| news.getStatus().equals("4")) {
							// Without a connection a toast is shown and the status check is
							// skipped.
							if (!CommonUtil
									.isNetworkConnected(getActivity())) {
								ToastTool.showToast("网络异常，请检查网络");
								return;
							}

							// 直播中的视频先确认状态，由confirmLiveStatus跳转
							confirmLiveStatus(
									String.valueOf(news.getConentid()),
									news.getContactid());
							// Returns early because confirmLiveStatus starts the activity itself
							// when its reply arrives.
							return;

						} else {
							// Other statuses open playback directly, passing the contact id as
							// "live_id" and the content id as "contentid".
							intent = new Intent(getActivity(),
									LiveBackPlayActivity.class);
							intent.putExtra("live_id", news.getContactid());
							intent.putExtra("contentid",
									String.valueOf(news.getConentid()));
						}

						break;
					default:
						break;
					}
					if (intent != null) {
						getActivity().startActivity(intent);
					}
				}
				break;
			case SUBSCRIBE_TYPE:
				// Subscription taps always open the channel detail screen, keyed by subId.
				SubscribeObject subscribeObject = subscribeResultList
						.get(position);
				if (subscribeObject != null) {
					Intent intent = new Intent(getActivity(),
							SubscribeDetailActivity.class);
					intent.putExtra("subId", subscribeObject.getSubId());
					// Marks the detail screen as opened from search.
					intent.putExtra("source", "search");
					getActivity().startActivity(intent);
				}else{
					Logger.e("Search Result ------- Subscribe List is ------------ null !!!!");
				}
				break;
			}
		}
	}

	/**
	 * 两个不同的ResultView的Adapter
	 */
	class ResultPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Reads the field at call time, so after initData replaces resultViewList the count
			// comes from the new list.
			return resultViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The content views themselves serve as page keys, since instantiateItem returns the
			// view it adds.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Calls the view's initData each time the page is instantiated, before its content
			// view is attached.
			SearchResultView view = resultViewList.get(position);
			view.initData();
			container.addView(view.getContentView());
			return resultViewList.get(position).getContentView();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Guards against positions beyond a shorter replacement list before removing the view.
			if(position < resultViewList.size()){
				container.removeView(resultViewList.get(position).getContentView());
				notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, for MobclickAgent page
		// timing.
		MobclickAgent.onPageStart("MainScreen");
	}
	

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page session begun in onResume; both calls must use the same name.
		MobclickAgent.onPageEnd("MainScreen");
	}
}
