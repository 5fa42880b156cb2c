/*
 * Shows the subscription page of one publisher whose id arrives as newsId: a collapsing header
 * with logo, title, description and a subscribe button above a RecyclerView of that publisher's
 * items. initView builds the views and registers for login changes, then initData (or a reload)
 * calls reqHeaderTop, which fills the header and, on the first load, chains requestNewsList for
 * the list. Scrolling the list slides the header up to mMinHeaderTranslation, and the same ratio
 * drives the logo animation and the overlay fade. The button and login changes both go through
 * orderCanel, which sends the subscribe toggle and keeps subObject and the button state in step
 * with the server reply.
 */
package cn.com.renrano.qiluyidian.ui.News.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.base.BasePage;
import cn.com.renrano.qiluyidian.control.UserSubscribeManager;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.LoginListenManager;
import cn.com.renrano.qiluyidian.listener.IAlertDialogListener;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.obj.SubscribeHeaderObject;
import cn.com.renrano.qiluyidian.obj.SubscribeObject;
import cn.com.renrano.qiluyidian.ui.News.NewsImageDetailActivity;
import cn.com.renrano.qiluyidian.ui.News.adapter.NewsImageSubscribeDetailAdapter;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.statusbutton.ProgressButton;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 图集订阅
 *
 */
public class NewsImagePagesSubscribeView extends BasePage implements
LoginListenManager.OnLoginChangeListener {
	Activity activity;
	/**
	 * Negative pixel offset, the header height from resources, used as the farthest the header may
	 * slide up.
	 */
	private int mMinHeaderTranslation;
	RelativeLayout container;
	FrameLayout mHeader;
	RelativeLayout guidSearchLayout;
	TextView name, content;
	ImageView imageView;
	RecyclerView recyclerView;
	NewsImageSubscribeDetailAdapter adapter;
	/**
	 * 订阅开关
	 */
	ProgressButton button;
	/**
	 * Header data from the last successful reqHeaderTop; requestNewsList, orderCanel and
	 * disposeClick all read it.
	 */
	SubscribeObject subObject;
	LoadingControl loadingControl;
	String newsId;
	/**
	 * header遮罩背景图
	 */
	ImageView transImg;
	private AccelerateDecelerateInterpolator mSmoothInterpolator = new AccelerateDecelerateInterpolator();
	/**
	 * Reusable rectangles for moveAndScale: mRect1 gets the logo's current bounds and mRect2 is
	 * read as the target rectangle.
	 */
	private RectF mRect1 = new RectF();
	private RectF mRect2 = new RectF();
	ArrayList<News> arrayList = new ArrayList<News>();

	public NewsImagePagesSubscribeView(Context ctx) {
		super(ctx);
		// The cast means this page must be created with an Activity context.
		activity = (Activity) ctx;
	}

	public NewsImagePagesSubscribeView(Context ctx, String newsId) {
		super(ctx);
		activity = (Activity) ctx;
		this.newsId = newsId;
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(
				R.layout.view_news_image_detail_subscribe, null);
		container = (RelativeLayout) view.findViewById(R.id.container);
		mHeader = (FrameLayout) view.findViewById(R.id.header);
		imageView = (ImageView) view.findViewById(R.id.subscribe_logo);
		name = (TextView) view.findViewById(R.id.subscribe_number);
		content = (TextView) view.findViewById(R.id.subscribe_describe);
		button = (ProgressButton) view.findViewById(R.id.subscribe_btn);
		transImg = (ImageView) view.findViewById(R.id.iv_background);
		transImg.setAlpha(0f);

		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_subscribe);
		adapter = new NewsImageSubscribeDetailAdapter((MyApplication) ctx.getApplicationContext());
		recyclerView.setHasFixedSize(true);
		// Lets up to 100 recycled rows of view type 0 be pooled.
		recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 100);
		LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		guidSearchLayout = (RelativeLayout) view.findViewById(R.id.guid_photo_layout);

		// For example a 300px header dimension gives -300, so the header never moves more than
		// 300px up.
		mMinHeaderTranslation = -ctx.getResources().getDimensionPixelSize(R.dimen.ydh_header_height_image_detail);

		adapter.setOnItemClickListener(new RecyclerOnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				News news = adapter.getItem(position);
				if (news != null) {
					// Parses the content type string, so a non-numeric value throws here; the
					// result picks the detail screen opened by jumpActivityDetail.
					int newsType = Integer.parseInt(news.getConenttype());
					String h5Url = "";
					if(!CommonUtil.isEmpty(news.getDetailurl())) {
						h5Url = news.getDetailurl();
					}
					CommonUtil.jumpActivityDetail(newsType, String.valueOf(news.getConentid()), h5Url, activity, true, 4);
				}
			}
		});
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

			}

			@Override
			public void onScrolled(RecyclerView rv, int dx, int dy) {
				super.onScrolled(rv, dx, dy);
				final int scrollY = getScrollY();
				// For example with the -300 limit, scrollY 120 gives -120 and a ratio of 0.4
				// below; scrollY 500 is held at -300 and ratio 1.
				mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
				float ratio = clamp(mHeader.getTranslationY() / mMinHeaderTranslation, 0.0f, 1.0f);
				moveAndScale(imageView, mSmoothInterpolator.getInterpolation(ratio));
				setTitleAlpha(ratio);
			}
		});
		// Retry from the failure view reloads the header and the list.
		loadingControl = new LoadingControl(container, new LoadingReloadListener() {
			@Override
			public void onReload() {
				reqHeaderTop(true);
			}
		});

		loadingControl.show();
		button.setOnClickListener(this);

		// One-time guide overlay: shown while the preference is still true, hidden and stored as
		// false on its first touch, which it consumes.
		boolean isFirstGuid = SharePrefUtil.getBoolean(ctx, "GUID_PHOTO_V6", true);
		if (isFirstGuid) {
			guidSearchLayout.setVisibility(View.VISIBLE);
			guidSearchLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					guidSearchLayout.setVisibility(View.GONE);
					SharePrefUtil.saveBoolean(ctx, "GUID_PHOTO_V6", false);
					return true;
				}
			});
		} else {
			guidSearchLayout.setVisibility(View.GONE);
		}
		// Must be balanced by onDestory, or this page stays registered with the login manager.
		LoginListenManager.registerItemState(this);
		return view;
	}

	/**
	 * 获取订阅头部信息
	 */
	@Override
	public void initData() {
		if (CommonUtil.isNetworkConnected(ctx)) {
			reqHeaderTop(true);
		} else {
			loadingControl.fail();
		}

	}

	/**
	 * isNeedRefreshList is true on first load and retry, so the list is fetched after the header;
	 * it is false after a login change, where only the header is refreshed and, when not
	 * subscribed, orderCanel is sent.
	 */
	private void reqHeaderTop(final boolean isNeedRefreshList) {
		JSONObject object = new JSONObject();
		try {
			object.put("token", MyApplication.getUserToken());
			object.put("ownerid", newsId);
			new HttpManagerUtil.Builder(act).setOnNextListener(
					new HttpOnNextListener() {
						@Override
						public void onNext(JSONObject response, String url) {
							subObject = SubscribeObject.parse(response);
							if (subObject != null) {
								SubscribeHeaderObject headerObject = new SubscribeHeaderObject(
										subObject.getPic(),
										subObject.getFollow(),
										subObject.getContent());
								adapter.setHeader(subObject);
								// The header occupies adapter position 0, so only that row is
								// rebound.
								adapter.notifyItemChanged(0);

								// Skips the image load once the Activity is finishing.
								if (!activity.isFinishing())
									Glide.with(ctx)
											.load(subObject.getPic())
											.into(imageView);

								name.setText(subObject.getSubTitle());
								content.setText(subObject.getContent());
								if (subObject.getIsCollect()) {
									button. setBackgroundResource(R.drawable.yellow_stroke_line_bg);
									button. setTextColor(ctx.getResources().getColor(R.color.yellow));
									button.animOn();
								} else {
									button. setBackgroundResource(R.drawable.yellow_stroke_line_bg);
									button. setTextColor(ctx.getResources().getColor(R.color.yellow));
									button.animOff();
									// Only reached from onUserLoginChanged, so after login an
									// unsubscribed state sends a subscribe request right away.
									if (!isNeedRefreshList) {
										orderCanel(subObject);
									}
								}
								// Called only when subObject is non-null, which requestNewsList
								// depends on for its footer.
								if (isNeedRefreshList) {
									requestNewsList();
								}
								loadingControl.success();
							} else {
								loadingControl.fail();
							}
						}

						@Override
						public void onError(Exception e, String url) {
							loadingControl.fail();
						};
					}).create().excute(HttpManagerUtil.createService(NewsService.class).getSubDetailNewsList
									(HttpUtil.getRequestBody(object)));
		} catch (JSONException e) {
			e.printStackTrace();
			loadingControl.fail();
		}
	}

	/**
	 * Requests page 1 with page size 2 of the publisher's items and replaces the whole list each
	 * time.
	 */
	private void requestNewsList() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("channelid", newsId);
			jsonObject.put("pageno", 1);
			jsonObject.put("pagesize", 2);
			jsonObject.put("version", "4");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new HttpManagerUtil.Builder(act).setOnNextListener(
				new HttpOnNextListener() {
					@Override
					public void onNext(JSONObject response, String url) {
						arrayList.clear();
						String contentlist = GsonTools.removeServerInfo(response,"contentlist");
						Logger.d("壹点号----------------------------:" +
						 contentlist);
						List<News> list1 = null;
						try {
							if (!CommonUtil.isEmpty(contentlist)) {
								// Parse failures thrown as Error are swallowed below, leaving
								// list1 null and falling back to the placeholder row.
								list1 = GsonTools.changeGsonToList(contentlist, News.class);
							}
						} catch (Error error) {

						}
						if (list1 != null) {
							arrayList.addAll(list1);
						}
						if(arrayList.size() == 0) {
							// An empty result still shows one placeholder row instead of an empty
							// list.
							adapter.setItems(emptyData());
						} else {
							 adapter.setItems(arrayList);
						}
						// Footer carries the publisher id read from subObject.
						adapter.setFooter(new CommonFooterData(subObject.getSubId()));
						adapter.notifyDataSetChanged();

					}

					@Override
					public void onError(Exception e, String url) {
						ToastTool.showToast(ctx.getString(R.string.network_fail_info));
					}
				}).create().excute(HttpManagerUtil.createService(NewsService.class).getNewsList
								(HttpUtil.getRequestBody(jsonObject)));
	}

	/**
	 * 分类无数据时增加一条空白条目
	 *
	 * @return
	 */
	private ArrayList<News> emptyData() {
		ArrayList<News> list = new ArrayList<News>();
		News newsObject = new News();
		newsObject.setConenttype("10");
		list.add(newsObject);
		return list;
	}
	/**
	 * 是否已订阅
	 */
	public void checkIsSubscribe() {
		JSONObject object = new JSONObject();
		try {
			object.put("token", MyApplication.getUserToken());
			object.put("ownerid", newsId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the toggle: op "2" when currently subscribed and "1" otherwise; the button spins until
	 * a reply resets it with animOn or animOff.
	 */
	private void orderCanel(final SubscribeObject object) {
		button.startRotate();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("token", MyApplication.getUserToken());
			jsonObject.put("op", object.getIsCollect() ? "2" : "1");
			jsonObject.put("ownerid", object.getSubId());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new HttpManagerUtil.Builder(act).setOnNextListener(
				new HttpOnNextListener() {
					@Override
					public void onNext(JSONObject response, String url) {
						try {
							// rc 0 means success; any other code or an error leaves the flag as it
							// was and just restores the button to match it.
							if (response.optInt("rc", -1) == 0) {
								// Stores the same "2"/"1" code that was sent as op.
								subObject.setIscollect(subObject
										.getIsCollect() ? "2" : "1");
								if(subObject.getIsCollect()){
									button.animOn();
								}else{
									button.animOff();
								}
								Credits credit = GsonTools
										.changeGsonToBean(
												GsonTools
														.removeBeanInfo(response),
												Credits.class);
								// When the reply holds credits, they are shown and the shared
								// subscribe state is marked as changed.
								if (credit != null) {
									CommonUtil.creditShowInfo(ctx, credit.getCredits(), null);
									UserSubscribeManager
											.changeSubscribeState();
								}

							} else if (subObject.getIsCollect()) {
								button.animOn();
							} else {
								button.animOff();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(Exception e, String url) {
						if(subObject.getIsCollect()){
							button.animOn();
						}else{
							button.animOff();
						}

					}
				}).create().excute(HttpManagerUtil.createService(NewsService.class).handleSubscribe
								(HttpUtil.getRequestBody(jsonObject)));
	}

	/**
	 * Unregisters the listener added in initView; the host must call it when the page goes away.
	 */
	public void onDestory() {
		LoginListenManager.unRegisterItemState(this);
	}

	@Override
	protected void disposeClick(View paramView) {
		switch (paramView.getId()) {
			case R.id.subscribe_btn: {
				// Logged-out users are sent to login first; this and the dialog cast ctx to
				// NewsImageDetailActivity.
				if (!CommonUtil.isLogin()) {
					CommonUtil.login((NewsImageDetailActivity) ctx);
				} else {
					// Cancelling needs confirmation through a dialog, while subscribing is sent at
					// once; both rely on subObject from a successful header load.
					if (subObject.getIsCollect()) {
						String info = String.format(
								ctx.getString(R.string.cancel_subscribe),
								subObject.getSubTitle());
						CommonUtil.showAlertDialog(
								(NewsImageDetailActivity) ctx, info,
								new IAlertDialogListener() {
									@Override
									public void onCancel() {

									}

									@Override
									public void onSubmit() {
										orderCanel(subObject);
									}
								});
					} else {
						orderCanel(subObject);
					}
				}
				break;
			}
		}
	}

	/**
	 * Estimates scroll distance on the assumption that every row is as tall as the first visible
	 * one, adding the header height once the header row has scrolled off. Example: first visible
	 * position 2, top -30, row height 100, header 200 gives 30 + 200 + 200 = 430; with no children
	 * it returns 0.
	 */
	private int getScrollY() {
		View c = recyclerView.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = ((LinearLayoutManager) recyclerView
				.getLayoutManager()).findFirstVisibleItemPosition();
		int top = c.getTop();
		int headerHeight = 0;
		if (firstVisiblePosition >= 1) {
			headerHeight = mHeader.getHeight();
		}
		return -top + firstVisiblePosition * c.getHeight() + headerHeight;
	}

	private float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(value, max));
	}

	/**
	 * scrollingRate 0 leaves the view unchanged; at 1 scale is 1 + (target size / current size -
	 * 0.5) on each axis and the shift is a share of the gap between the two rectangles' centres.
	 * Subtracting the header's own translation stops the logo from moving along with the header.
	 */
	private void moveAndScale(View view, float scrollingRate) {
		float scaleX = 1f;
		float scaleY = 1f;
		float translationY = 0;
		float translationX = 0;

		getOnScreenRect(mRect1, view);

		scaleX = 1.0f + scrollingRate
				* ((mRect2.width() / mRect1.width()) - 0.5f);
		scaleY = 1.0f + scrollingRate
				* ((mRect2.height() / mRect1.height()) - 0.5f);
		translationX = 0.5f * scrollingRate
				* (mRect2.left + mRect2.right - mRect1.left - mRect1.right);
		translationY = 0.9f * scrollingRate
				* (mRect2.top + mRect2.bottom - mRect1.top - mRect1.bottom);
		view.setTranslationY(translationY - mHeader.getTranslationY());
		view.setScaleX(scaleX);
		view.setScaleY(scaleY);
	}

	private RectF getOnScreenRect(RectF rect, View view) {
		rect.set(view.getLeft(), view.getTop(),
				view.getRight(), view.getBottom());
		return rect;
	}

	/**
	 * The overlay alpha follows the scroll ratio; above 0.7 the title switches from white to dark
	 * text.
	 */
	private void setTitleAlpha(float alpha) {
		transImg.setAlpha(alpha);
		transImg.setVisibility(View.VISIBLE);
		if (alpha > 0.7) {
			name.setTextColor(0xff000000);
			name.setTextColor(ctx.getResources().getColor(R.color.lgt_black));
		} else {
			name.setVisibility(View.VISIBLE);
			name.setTextColor(ctx.getResources().getColor(R.color.white));
		}
	}

	@Override
	public void onUserLoginChanged() {
		if (CommonUtil.isNetworkConnected(ctx)) {
			reqHeaderTop(false);
		}
	}

	@Override
	public void onUserLoinChanged(String token) {

	}
}
