/*
 * Shows a live news event as two paged feeds, on-scene content and a chat room, each in its own
 * pull-to-refresh layout under a shared header that holds the cover image, title and tab buttons.
 * onCreate reads the live id, builds the views, then requests the header info and the first page
 * of both feeds. Each feed has its own page number, can-load-more flag and backing list. A refresh
 * or tab switch sets the page to 1 so the response handler clears the list before appending;
 * load-more increments the page, and a network error rolls it back. Posting a chat message
 * requires login, goes through a comment dialog, and on success reloads chat page 1 and switches
 * to the chat tab.
 */
package cn.com.renrano.qiluyidian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.adapter.NewsLiveChatroomAdapter;
import cn.com.renrano.qiluyidian.adapter.NewsLiveSceneAdapter;
import cn.com.renrano.qiluyidian.adapter.SplashPageAdapter;
import cn.com.renrano.qiluyidian.obj.NewsLiveChatroomObj;
import cn.com.renrano.qiluyidian.obj.NewsLiveScene;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.HandlerUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.utils.StatusBarUtil;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;
import cn.com.renrano.qiluyidian.view.CustomShareBoardView;
import cn.com.renrano.qiluyidian.view.IntelligencePublicCommentDialog;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the radio-group listener for tab switches and as the click listener for the speak text
 * view.
 */
public class NewsLiveActivity extends BaseActivity implements
		OnCheckedChangeListener, OnClickListener {

	private RadioGroup group;
	private RadioButton button0, button1;
	private ListView listView, listView2;
	private SplashPageAdapter adapter;
	private List<Fragment> fragments;
	private ViewPager pager;
	private TextView title;
	private View statusView;
	private RelativeLayout top;
	private ImageButton imageButton, shareButton;
	private BGARefreshLayout bgaRefreshLayout1;
	private BGARefreshLayout bgaRefreshLayout2;
	/**
	 * transImg is an overlay in the header whose background alpha translateTitleBar drives;
	 * imageView shows the cover picture.
	 */
	private ImageView imageView, transImg;
	private TextView tvSpeak;
	private TextView tvTopText;
	/**
	 * topView is inflated once in initView and added as the header of both lists; bottomView is
	 * the scene list's end-of-data footer.
	 */
	private View topView, bottomView;
	private RelativeLayout rlBottom;
	/**
	 * When non-empty, the back button opens Main before finishing.
	 */
	private String flag;// 标识——启动该Activity的Activity

	/**
	 * Filled by the header response in loadTopImg; sharing before that response arrives passes
	 * these empty strings.
	 */
	private String shareTitle = "";
	private String shareImg = "";
	private String shareUrl = "";
	/**
	 * One-based page numbers: PAGENO1 for the scene feed, PAGENO2 for the chat feed.
	 */
	private int PAGENO1 = 1, PAGENO2 = 1;
	/**
	 * A page with fewer items than this is taken as the last page.
	 */
	private int PAGESIZE = 10;
	private NewsLiveSceneAdapter newsLiveSceneAdapter;// 在现场适配器
	private NewsLiveChatroomAdapter newsLiveChatroomAdapter;// 聊天室适配器

	/**
	 * Both lists persist across pages and are handed to their adapters after each successful
	 * append.
	 */
	private List<NewsLiveScene> list = new ArrayList<NewsLiveScene>();// 在现场数据集
	List<NewsLiveChatroomObj> list2 = new ArrayList<NewsLiveChatroomObj>();// 聊天室数据集
	/**
	 * Static, so it holds the id of the most recently created instance; every request sends it as
	 * live_id or innerid.
	 */
	public static String newsId;

	/**
	 * Both flags start false and become true only after a full page arrives; they gate the
	 * load-more delegates and methods.
	 */
	private boolean isCanLoad1 = false, isCanLoad2 = false;

	/**
	 * Used only by onLoaded1 and onLoaded2 to post their delayed indicator resets.
	 */
	private Handler mHander1 = new Handler();
	private Handler mHander2 = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_live);
		// A missing extra becomes an empty string, so requests send "" instead of null.
		newsId = getIntent().getStringExtra("newsid") == null ? "" : getIntent()
				.getStringExtra("newsid");
		flag = getIntent().getStringExtra("flag");

		statusView = findViewById(R.id.view_status_bar);
		// mutate() gives this view its own drawable state so the alpha change does not spread to
		// other users of the same background; the status strip starts fully transparent.
		statusView.getBackground().mutate().setAlpha(0);
		StatusBarUtil.StatusBarLightMode(this);
		// initView must run first: it creates topView, imageView and tvTopText, which the header
		// response and the tab lookups below use.
		initView();
		// Starts both feed requests; their handlers use the refresh layouts assigned below.
		initDate();
		loadTopImg();
		bottomView = LayoutInflater.from(this).inflate(
				R.layout.view_load_all_bottom, null);
		LayoutInflater.from(this).inflate(R.layout.noreplay, null);

		// 下拉上拉刷新
		bgaRefreshLayout1 = (BGARefreshLayout) findViewById(R.id.bga1);
		bgaRefreshLayout1
				.setRefreshViewHolder(new BGACustomRefreshViewHolder(this, true));
		bgaRefreshLayout1
				.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
					@Override
					public void onBGARefreshLayoutBeginRefreshing(
							BGARefreshLayout refreshLayout) {
						refreshDate1();
					}

					@Override
					public boolean onBGARefreshLayoutBeginLoadingMore(
							BGARefreshLayout refreshLayout) {
						// Returns whether a load was started, so the layout knows if more data is
						// coming.
						if (isCanLoad1) {
							loadDate1();
						}
						return isCanLoad1;
					}
				});

		bgaRefreshLayout2 = (BGARefreshLayout) findViewById(R.id.bga2);
		bgaRefreshLayout2
				.setRefreshViewHolder(new BGACustomRefreshViewHolder(this, true));
		bgaRefreshLayout2
				.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
					@Override
					public void onBGARefreshLayoutBeginRefreshing(
							BGARefreshLayout refreshLayout) {
						refreshDate2();
					}

					@Override
					public boolean onBGARefreshLayoutBeginLoadingMore(
							BGARefreshLayout refreshLayout) {
						if (isCanLoad2) {
							loadMoreDate2();
						}
						return isCanLoad2;
					}
				});

		// 下拉上拉刷新 end
		bgaRefreshLayout1.setVisibility(View.VISIBLE);
		bgaRefreshLayout2.setVisibility(View.GONE);
		// The radio group lives inside the header view, so the tabs scroll with whichever list is
		// visible.
		group = (RadioGroup) topView.findViewById(R.id.radioGroup1);

		button0 = (RadioButton) topView.findViewById(R.id.radio0);
		button1 = (RadioButton) topView.findViewById(R.id.radio1);

		group.setOnCheckedChangeListener(this);

		newsLiveSceneAdapter = new NewsLiveSceneAdapter(this);
		newsLiveChatroomAdapter = new NewsLiveChatroomAdapter(this);

		listView = (ListView) findViewById(R.id.new_live_lv);
		// The same header is added to both lists; only one list is visible at any time.
		listView.addHeaderView(topView);
		listView.setAdapter(newsLiveSceneAdapter);
		listView.setVisibility(View.VISIBLE);

		title = (TextView) findViewById(R.id.title_live);
		title.setVisibility(View.GONE);
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		listView2 = (ListView) findViewById(R.id.new_chatroom_lv);
		listView2.setVisibility(View.GONE);
		listView2.addHeaderView(topView);
		listView2.setAdapter(newsLiveChatroomAdapter);
		listView2.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Logger.d("----------onScrollStateChanged------------"
						+ scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// Tapping an already checked radio button does not fire onCheckedChanged, so this listener
		// still resets to chat page 1, swaps the visible lists and reloads the chat feed.
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				button1.setChecked(true);
				button0.setTextColor(getResources().getColor(
						R.color.news_gray_tv));
				button1.setTextColor(getResources().getColor(R.color.lgt_black));
				PAGENO2 = 1;
				listView.setVisibility(View.GONE);
				listView2.setVisibility(View.VISIBLE);
				bgaRefreshLayout1.setVisibility(View.GONE);
				bgaRefreshLayout2.setVisibility(View.VISIBLE);
				listView.setAdapter(newsLiveSceneAdapter);
				requestLiveChatroomDate();
			}
		});
	}

	/**
	 * Uses y as an alpha from 0 upward: for y = 100 the overlay gets alpha 100 while the bar stays
	 * transparent with the white-style icons; above 250 the bar turns white, shows the title and
	 * gray icons, and the status strip takes the same alpha. Negative y changes nothing.
	 */
	public void translateTitleBar(int y) {
		if (y >= 0) {
			transImg.getBackground().mutate().setAlpha(y);
			if (y > 250) {
				top.setBackgroundDrawable(getResources()
						.getDrawable(R.color.white));
				title.setVisibility(View.VISIBLE);
				imageButton.setImageResource(R.mipmap.back_s_gray);
				shareButton.setImageResource(R.mipmap.share_s_gray);
				statusView.getBackground().mutate().setAlpha(y);
			} else {
				top.setBackgroundDrawable(getResources().getDrawable(
						R.color.transparent));
				title.setVisibility(View.GONE);
				imageButton.setImageResource(R.drawable.btn_video_back);
				shareButton.setImageResource(R.drawable.btn_video_share);
				statusView.getBackground().mutate().setAlpha(0);
			}
		}
	}

	/**
	 * 触摸加载数据 2:评论
	 */
	private void loadMoreDate2() {
		// The page is incremented before the request; the error handler decrements it so a retry
		// asks for the same page.
		if (isCanLoad2) {
			PAGENO2++;
			bgaRefreshLayout2.releaseLoadMore();
			requestLiveChatroomDate();
		}
	}

	/**
	 * 刷新数据 2
	 */
	private void refreshDate2() {
		// When offline, no request is sent; a Handler ends both indicators after 300 ms so they do
		// not stay spinning, and a toast reports the failure.
		if (!CommonUtil.isNetworkConnected(this)) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					bgaRefreshLayout2.endRefreshing();
					bgaRefreshLayout2.endLoadingMore();
				}
			}.sendEmptyMessageDelayed(0, 300);
			CommonUtil.makeText(this, getString(R.string.network_fail_check),
					0);
		} else {
			// Page 1 makes the response handler clear list2 before appending, so the refresh
			// replaces the list instead of extending it.
			PAGENO2 = 1;
			requestLiveChatroomDate();
		}
	}

	/**
	 * 触摸加载数据 1:在现场
	 */
	private void loadDate1() {
		if (isCanLoad1) {
			PAGENO1++;
			bgaRefreshLayout1.releaseLoadMore();
			requestLiveScreneDate();
		}

	}

	/**
	 * 刷新数据 1
	 */
	private void refreshDate1() {
		// Same offline handling as refreshDate2, for the scene layout.
		if (!CommonUtil.isNetworkConnected(this)) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					bgaRefreshLayout1.endRefreshing();
					bgaRefreshLayout1.endLoadingMore();
				}
			}.sendEmptyMessageDelayed(0, 300);
			CommonUtil.makeText(this, getString(R.string.network_fail_check),
					0);
		} else {
			PAGENO1 = 1;
			requestLiveScreneDate();
		}
	}

	/**
	 * Loads both feeds at start, each at its current page, so the chat list is filled before its
	 * tab is first opened.
	 */
	private void initDate() {
		requestLiveScreneDate();
		requestLiveChatroomDate();
	}

	private void initView() {
		top = (RelativeLayout) findViewById(R.id.news_live_top);
		top.setBackgroundColor(getResources().getColor(R.color.transparent));
		topView = LayoutInflater.from(this).inflate(R.layout.new_live_top, null);
		imageView = (ImageView) topView.findViewById(R.id.news_live_topImg);
		transImg = (ImageView) topView.findViewById(R.id.transImg);
		transImg.getBackground().mutate().setAlpha(0);
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		// The cover is sized to a 16:9 ratio of the screen width: for width 1080 the height is
		// 1080 * 360 / 640 = 607 after integer division.
		lp.width = Screens.getScreenSize(this)[0];
		// 360 : 640 = lp.height : lp.width| 640 : 360 = lp.width : lp.height
		lp.height = lp.width * 360 / 640;
		imageView.setLayoutParams(lp);
		tvTopText = (TextView) topView.findViewById(R.id.tv_top_text);
		imageButton = (ImageButton) findViewById(R.id.back_btn);
		imageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a non-empty flag, Main is started before finishing; otherwise the activity
				// only finishes.
				if (!CommonUtil.isEmpty(flag)) {
					Intent intent = new Intent(NewsLiveActivity.this,
							Main.class);
					startActivity(intent);
					finish();
				}
				finish();
			}
		});
		tvSpeak = (TextView) findViewById(R.id.tv_speak);
		tvSpeak.setOnClickListener(this);
		shareButton = (ImageButton) findViewById(R.id.share_img);
		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareNews();
			}
		});
		rlBottom = (RelativeLayout) findViewById(R.id.live_command);

	}

	/**
	 * Ends both indicators and releases load-more on the scene layout 1.5 seconds after being
	 * called.
	 */
	private void onLoaded1() {
		mHander1.postDelayed(new Runnable() {
			@Override
			public void run() {
				bgaRefreshLayout1.endRefreshing();
				bgaRefreshLayout1.endLoadingMore();
				bgaRefreshLayout1.releaseLoadMore();
			}
		}, 1500);
	}

	private void onLoaded2() {
		mHander2.postDelayed(new Runnable() {
			@Override
			public void run() {
				bgaRefreshLayout2.endRefreshing();
				bgaRefreshLayout2.endLoadingMore();
				bgaRefreshLayout2.releaseLoadMore();
			}
		}, 1500);
	}

	/**
	 * The share popup is anchored to the bottom comment bar, and the content is built from the
	 * header response fields, with shareUrl passed twice.
	 */
	private void shareNews() {
		CustomShareBoardView shareView = new CustomShareBoardView(NewsLiveActivity.this);
		shareView.setFocusable(true);
		shareView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		shareView.showAtLocation(rlBottom, Gravity.BOTTOM, 0, 0);
		Logger.d("---------直播分享--------" + shareUrl);
		shareView.setShareContent(shareTitle, shareUrl, shareUrl, "");
	}

	/**
	 * Posts the user token and live id, then fills the cover image, both title views, the share
	 * URL and an optional credits notice from the response.
	 */
	private void loadTopImg() {
		JSONObject j = new JSONObject();
		try {
			j.put("token", MyApplication.getUserToken());
			j.put("innerid", newsId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance()
				.getLIVE_DETAIL_TOPIMG(), j,
				new NetworkConnect.NetworkResoponeInterface() {
					@Override
					public void onResponse(JSONObject response) {
						String des = null;
						try {
							// If rc or des is missing, the exception is caught below and the toast
							// is built from des, which may still be null.
							int rc = response.getInt("rc");
							des = response.getString("des");
							Logger.d("-------------------------直播头部"
									+ response.toString());
							// On rc 0 the response wrapper is stripped first; the image is
							// optional, but a missing title throws into the catch below.
							if (rc == 0) {
								String data = GsonTools
										.removeBeanInfo(response);
								JSONObject j = new JSONObject(data);
								shareImg = j.optString("img");
								if (!CommonUtil.isEmpty(shareImg)) {
									ImageLoader.getInstance().displayImage(
											shareImg, imageView);
								}
								shareTitle = j.getString("title");
								tvTopText.setText(shareTitle);
								title.setText(shareTitle);
								shareUrl = j.optString("share_url");
								// A null default means the credits notice appears only when the
								// key is present.
								String credits = j.optString("credits", null);
								if (credits != null) {
									CommonUtil.creditShowInfo(
											NewsLiveActivity.this, credits,
											null);

								}
							} else if (rc == 301) {
								CommonUtil.makeText(getApplicationContext(),
										getString(R.string.wrong_301),
										Toast.LENGTH_SHORT);
							} else if (rc == 404) {
								CommonUtil.makeText(getApplicationContext(),
										getString(R.string.wrong_404),
										Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							CommonUtil.makeText(getApplicationContext(), des,
									Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						CommonUtil.makeText(getApplicationContext(),
								getString(R.string.volley_error),
								Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * Requests one page of on-scene content at PAGENO1 and merges it into list.
	 */
	private void requestLiveScreneDate() {
		JSONObject params = new JSONObject();
		try {
			params.put("pageno", PAGENO1);
			params.put("pagesize", PAGESIZE);
			params.put("live_id", newsId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance()
				.getLIVE_CONTENTLIST(), params,
				new NetworkConnect.NetworkResoponeInterface() {
					@Override
					public void onResponse(JSONObject response) {
						Logger.d("-----------在现场---------------"
								+ response.toString());
						// If rc cannot be read it stays 0, and the response is handled as a
						// success.
						int rc = 0;
						try {
							rc = response.getInt("rc");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (list == null) {
							list = new ArrayList<NewsLiveScene>();
						} else {
							// Clearing only on page 1 means refreshes replace the list while
							// load-more pages append; this happens before rc is checked.
							if (PAGENO1 == 1)
								list.clear();
						}

						if (rc == 0) {
							// 获取主数据json串
							String s = GsonTools.removeServerInfo(response,
									"contentlist");
							List<NewsLiveScene> newsLiveSceneList = GsonTools
									.changeGsonToList(s, NewsLiveScene.class);
							if (newsLiveSceneList.size() > 0) {
								list.addAll(newsLiveSceneList);
								newsLiveSceneAdapter.setList(list);
								newsLiveSceneAdapter.notifyDataSetChanged();
								// Example: 7 items (< 10) marks the last page, disables load-more
								// and shows the footer; exactly 10 items leaves load-more on.
								if (newsLiveSceneList.size() < PAGESIZE) {
									isCanLoad1 = false;
									// The footer-count check keeps the footer from being added
									// twice; once added it stays, even after a later full page.
									if (listView.getFooterViewsCount() == 0) {
										listView.addFooterView(bottomView);
									}
								} else {
									isCanLoad1 = true;
								}
							} else {
								isCanLoad1 = false;
								if (listView.getFooterViewsCount() == 0) {
									listView.addFooterView(bottomView);
								}
							}
						}
						// Ends the scene indicators immediately on every response, whatever rc
						// was.
						onLoadedSpot();
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// Undoes the load-more increment so the next attempt requests the same
						// page; page 1 stays 1.
						if (PAGENO1 > 1)
							PAGENO1--;
						onLoadedSpot();
						CommonUtil.makeText(NewsLiveActivity.this,
								getString(R.string.volley_error), 0);
					}
				});
	}

	/**
	 * Stops both indicators on the scene layout at once, with no delay and no load-more release.
	 */
	public void onLoadedSpot() {
		bgaRefreshLayout1.endRefreshing();
		bgaRefreshLayout1.endLoadingMore();
	}

	/**
	 * 聊天室数据请求
	 */
	private void requestLiveChatroomDate() {
		JSONObject params = new JSONObject();
		try {
			params.put("pageno", PAGENO2);
			params.put("pagesize", PAGESIZE);
			params.put("live_id", newsId);
			params.put("token", MyApplication.getUserToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance()
				.getLIVE_CHAT_ROOM(), params,
				new NetworkConnect.NetworkResoponeInterface() {
					@Override
					public void onResponse(JSONObject response) {
						String des = null;
						try {
							int rc = response.getInt("rc");
							des = response.getString("des");
							// As in the scene feed, the list is cleared only on page 1 so
							// load-more appends.
							if (list2 == null) {
								list2 = new ArrayList<NewsLiveChatroomObj>();
							} else {
								if (PAGENO2 == 1)
									list2.clear();
							}

							if (rc == 0) {
								// 获取主数据json串
								String s = GsonTools.removeServerInfo(response,
										"contentlist");
								List<NewsLiveChatroomObj> newsLiveChatroomList = GsonTools
										.changeGsonToList(s,
												NewsLiveChatroomObj.class);
								if (newsLiveChatroomList.size() > 0) {
									list2.addAll(newsLiveChatroomList);
									newsLiveChatroomAdapter.setList(list2);
									newsLiveChatroomAdapter
											.notifyDataSetChanged();
									if (newsLiveChatroomList.size() < PAGESIZE) {
										isCanLoad2 = false;
										if (listView2.getFooterViewsCount() == 0) {
											// A fresh footer is inflated here because bottomView
											// is meant for the scene list, and an Android view can
											// have only one parent.
											listView2.addFooterView(LayoutInflater.from(NewsLiveActivity.this).inflate(R.layout.view_load_all_bottom, null));
										}
									} else {
										isCanLoad2 = true;
									}
									bgaRefreshLayout2.endRefreshing();
									bgaRefreshLayout2.endLoadingMore();
								} else {
									isCanLoad2 = false;
									if (listView2.getFooterViewsCount() == 0) {
										listView2.addFooterView(LayoutInflater.from(NewsLiveActivity.this).inflate(R.layout.view_load_all_bottom, null));
									}
									bgaRefreshLayout2.endRefreshing();
									bgaRefreshLayout2.endLoadingMore();
								}
							} else if (rc == 301) {
								bgaRefreshLayout2.endRefreshing();
								bgaRefreshLayout2.endLoadingMore();
								CommonUtil.makeText(NewsLiveActivity.this,
										getString(R.string.wrong_301),
										Toast.LENGTH_SHORT);
							} else if (rc == 404) {
								bgaRefreshLayout2.endRefreshing();
								bgaRefreshLayout2.endLoadingMore();
								CommonUtil.makeText(NewsLiveActivity.this,
										getString(R.string.wrong_404),
										Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							bgaRefreshLayout2.endRefreshing();
							bgaRefreshLayout2.endLoadingMore();
							CommonUtil.makeText(NewsLiveActivity.this, des,
									Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// The whole error path is wrapped so a failure while resetting the layout
						// only logs.
						try {
							if (PAGENO2 > 1)
								PAGENO2--;
							bgaRefreshLayout2.endRefreshing();
							bgaRefreshLayout2.endLoadingMore();
							bgaRefreshLayout2.releaseLoadMore();
							CommonUtil.makeText(NewsLiveActivity.this,
									getString(R.string.volley_error),
									Toast.LENGTH_SHORT);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Each tab recolors the two buttons, resets its page to 1, swaps which list and refresh layout
	 * are visible and reloads that feed from its first page.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio0:
			button0.setTextColor(getResources().getColor(R.color.lgt_black));
			button1.setTextColor(getResources().getColor(R.color.news_gray_tv));
			PAGENO1 = 1;
			listView.setAdapter(newsLiveSceneAdapter);
			listView.setVisibility(View.VISIBLE);
			listView2.setVisibility(View.GONE);
			requestLiveScreneDate();
			bgaRefreshLayout1.setVisibility(View.VISIBLE);
			bgaRefreshLayout2.setVisibility(View.GONE);
			break;
		case R.id.radio1:
			button0.setTextColor(getResources().getColor(R.color.news_gray_tv));
			button1.setTextColor(getResources().getColor(R.color.lgt_black));
			PAGENO2 = 1;
			listView2.setAdapter(newsLiveChatroomAdapter);
			listView.setVisibility(View.GONE);
			listView2.setVisibility(View.VISIBLE);
			requestLiveChatroomDate();
			bgaRefreshLayout1.setVisibility(View.GONE);
			bgaRefreshLayout2.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Clears both buttons, then checks the one for index 0 or 1 and recolors them; checking
	 * through the group also fires onCheckedChanged, which reloads that feed. Any other index
	 * leaves both unchecked.
	 */
	private void getTabState(int index) {
		button0.setChecked(false);
		button1.setChecked(false);
		switch (index) {
		case 0:
			button0.setChecked(true);
			button0.setTextColor(getResources().getColor(R.color.lgt_black));
			button1.setTextColor(getResources().getColor(R.color.news_gray_tv));
			break;
		case 1:
			button1.setChecked(true);
			button0.setTextColor(getResources().getColor(R.color.news_gray_tv));
			button1.setTextColor(getResources().getColor(R.color.lgt_black));
			break;
		default:
			break;
		}

	}

	/**
	 * Speaking needs a logged-in user; otherwise the login flow starts instead of the dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_speak:
			if (!CommonUtil.isLogin()) {
				CommonUtil.login(NewsLiveActivity.this);
			} else {
				speak();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Estimates the scroll offset by assuming every row is as tall as the first visible child:
	 * first position 3, height 200 and top -50 give 3 * 200 + 50 = 650. With no children it
	 * returns 0.
	 */
	public int getScrollY(ListView listView) {
		int scrollY = 0;
		View c = listView.getChildAt(0);
		if (c != null) {
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			scrollY = firstVisiblePosition * c.getHeight() - c.getTop();
		}
		return scrollY;
	}

	/**
	 * Opens the comment dialog keyed by newsId; the confirm button posts only text that is
	 * non-empty after trimming and does not dismiss the dialog itself.
	 */
	private void speak() {
		final IntelligencePublicCommentDialog dialog = new IntelligencePublicCommentDialog(
				NewsLiveActivity.this);
		dialog.builder().setTempInfoCacheId(newsId).setEditText("发表评论")
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String content = dialog.getResult();
						if (!CommonUtil.isEmpty(content.trim()))
							publishChat(content);
						else
							Toast.makeText(NewsLiveActivity.this, "内容不可为空",
									Toast.LENGTH_SHORT).show();
					}
				}).setNagitiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}).setEditStateListener().show();
		dialog.setInput();
	}

	/**
	 * Posts the comment with token and live id; on success it reloads chat page 1, moves to the
	 * chat tab, and shows any credits earned.
	 */
	private void publishChat(String content) {
		JSONObject j = new JSONObject();
		try {
			j.put("token", MyApplication.getUserToken());
			j.put("live_id", newsId);
			j.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance()
				.getLIVE_PUBLISH_CHAT(), j,
				new NetworkConnect.NetworkResoponeInterface() {
					@Override
					public void onResponse(JSONObject response) {
						String des = null;
						try {
							int rc = response.getInt("rc");
							des = response.getString("des");
							if (rc == 0) {
								CommonUtil.showCustomToast(NewsLiveActivity.this,
										"提交成功");
								PAGENO2 = 1;
								requestLiveChatroomDate();
								// Checking button1 fires onCheckedChanged, which swaps the lists
								// to the chat view and issues its own page-1 chat request.
								if (button0.isChecked()) {
									button1.setChecked(true);
								}
								// Scrolls only when there is data, using the list state from
								// before the reload arrives.
								if(list2.size()>0)
								listView2.smoothScrollToPosition(0);
								JSONObject dataJson = response.getJSONObject("data");
								if(dataJson!=null){
									String dataString = dataJson.toString();
									NewsLiveChatroomObj obj = GsonTools.changeGsonToBean(dataString, NewsLiveChatroomObj.class);
									final String credits = obj.getCredits();
									// The credits toast appears only for a non-empty value other
									// than "0", 500 ms later, so it follows the success toast
									// instead of replacing it.
									if(credits!=null&&!credits.equals("")&&!credits.equals("0")){
										HandlerUtil.getInstance(NewsLiveActivity.this).postDelayed(new Runnable() {
											@Override
											public void run() {
												CommonUtil.showCustomToast("+" + credits + "分");
											}
										}, 500);
									}
								}
							} else if (rc == 301) {
								CommonUtil.makeText(getApplicationContext(),
										getString(R.string.wrong_301),
										Toast.LENGTH_SHORT);
							} else if (rc == 404) {
								CommonUtil.makeText(getApplicationContext(),
										getString(R.string.wrong_404),
										Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
							CommonUtil.makeText(getApplicationContext(), des,
									Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						CommonUtil.makeText(getApplicationContext(),
								getString(R.string.volley_error),
								Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * Cancels pending requests tagged with the chat-room and publish URLs when the screen is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetworkConnect.GetInstance().cancel(
				URLUtil.getInstance().getLIVE_CHAT_ROOM());
		NetworkConnect.GetInstance().cancel(
				URLUtil.getInstance().getLIVE_PUBLISH_CHAT());
	}

	/**
	 * Back key presses go through the back button so the flag check applies the same way;
	 * returning true consumes the event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retVal = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			imageButton.performClick();
			break;
		default:
			retVal = super.onKeyDown(keyCode, event);
			break;
		}
		return retVal;
	}

	/**
	 * Forwards the result to UMShareAPI so a share started from the share board can deliver its
	 * result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
