/*
 * Shows a news photo gallery as a two-page pager: page 0 is the image gallery and page 1 is its
 * comment list, with a tool fragment below that switches pages, goes back and posts comments.
 * initView builds the views, pager, fragment and listeners, then registers for login changes.
 * initData posts the gallery request; a good reply goes through dealData and is saved to the local
 * database, and a network error makes findData rebuild the screen from that saved copy 200 ms
 * later. A comment pushed by a logged-out user waits in the static commentObject and is sent from
 * onActivityResult after login returns result code 1.
 */
package cn.com.renrano.qiluyidian;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.renrano.qiluyidian.base.BaseDetailActivity;
import cn.com.renrano.qiluyidian.fragment.NewsToolFragment;
import cn.com.renrano.qiluyidian.interestcircle.LoginListenManager;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.CommentObject;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.obj.NewsImageObject;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.CommentView;
import cn.com.renrano.qiluyidian.view.CustomViewPager;
import cn.com.renrano.qiluyidian.view.LazyViewPager;
import cn.com.renrano.qiluyidian.view.NewsImageView;
import cn.com.renrano.qiluyidian.view.wheel.PushCommentAlertDialog;

import com.android.volley.VolleyError;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图集详情
 */
public class NewsDetailImageActivity extends BaseDetailActivity implements LoginListenManager.OnLoginChangeListener {

	// 新闻id
	private String newsId;
	/**
	 * A non-empty value makes Back on the gallery page open Main; it is also passed on to the tool
	 * fragment.
	 */
	private String flag;
	/**
	 * Type 2 keys both the database save and lookup and the comment view, so all of them must
	 * agree.
	 */
	private int newsType = 2;
	// 新闻图集的
	private NewsImageView imageView;
	// viewpager
	private CustomViewPager pager;

	// 当前item索引
	private int currentItem;

	// 标志是否点击了全屏按钮
	private boolean isFull = false;

	// 全屏时背景色
	public RelativeLayout linearLayout;
	/**
	 * Bottom bar that full-screen mode hides, but only while the gallery page is shown.
	 */
	private RelativeLayout toolLayout;
	// 说两句
	private RelativeLayout speak;

	/**
	 * Static, so a comment held here outlives this instance; pushChat and setCommentObject fill
	 * it, and onActivityResult sends it.
	 */
	private static CommentObject commentObject;

	// 评论的
	private CommentView commentView;

	/**
	 * Wraps the gallery's content frame; its reload button reruns initData.
	 */
	private LoadingControl loadingControl;

	/**
	 * Last gallery parsed by dealData, from either the network reply or the cached JSON.
	 */
	private NewsImageObject imageObject;

	private NewsToolFragment toolFragment;

	/**
	 * Stores the raw reply JSON under the news id and newsType, so findData can replay it offline.
	 */
	private DbFunction dbFunction;

	@Override
	protected void initView() {
		// Must run before every findViewById below, or they return null.
		setContentView(R.layout.layout_news_image);

		Intent in = getIntent();

		newsId = in.getStringExtra("newsid");
		flag = in.getStringExtra("flag");
		// Defaults to 0, the gallery page; 1 opens straight on the comments.
		currentItem = in.getIntExtra("currentItem", 0);

		speak = (RelativeLayout) findViewById(R.id.speak_rl);
		speak.setOnClickListener(this);

		// Hidden at start; onPageSelected shows it only on the comments page.
		speak.setVisibility(View.GONE);

		// 全屏时背景色
		linearLayout = (RelativeLayout) findViewById(R.id.background_del);
		// 全屏后底部工具栏
		toolLayout = (RelativeLayout) findViewById(R.id.title_layout);

		pager = (CustomViewPager) findViewById(R.id.image_pager);
		// 图集
		imageView = new NewsImageView(this, newsId);
		// 图评
		commentView = new CommentView(this, newsId, "" + newsType, pager, linearLayout);

		// 加载
		loadingControl = new LoadingControl(imageView.getContentFrameLayout(), new LoadingReloadListener() {
			@Override
			public void onReload() {
				initData();
			}
		}, 1, R.color.black, true, false);
		// The database handle comes from the application object and is shared with other screens.
		DbUtils dbUtils = ((MyApplication) getApplication()).getDbUtils();
		dbFunction = new DbFunction(dbUtils);
		ImgPageAdapter adapter = new ImgPageAdapter(imageView, commentView);
		pager.setAdapter(adapter);
		// Set after setAdapter so the index falls within the adapter's two pages.
		pager.setCurrentItem(currentItem);

		// 图集viewpager的缓存页面为2
		pager.setOffscreenPageLimit(2);
		// Returning false leaves every touch to the pager's own swipe handling.
		pager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// 设置fragment
		FragmentTransaction ftrans = getFragmentManager().beginTransaction();

		toolFragment = new NewsToolFragment();
		// bundle数据
		Bundle bundle = new Bundle();
		// Both "newstype" and "type" are fixed at 2 for galleries.
		bundle.putInt("newstype", 2);
		bundle.putString("newsid", newsId);
		bundle.putString("flag", flag);
		bundle.putInt("type", 2);
		toolFragment.setArguments(bundle);

		// 添加fragment
		ftrans.replace(R.id.tool_frame, toolFragment);
		ftrans.commit();

		// 监听工具栏的评论
		toolFragment.setCommentListener(new NewsToolFragment.CommentListener() {

			@Override
			public void onCommentListener() {
				// Toggles pages: from the gallery it opens comments, switches to the dark style
				// and stops Back from going to Main; from comments it does the reverse.
				if (pager.getCurrentItem() == 0) {
					pager.setCurrentItem(1);
					// 改变工具栏的颜色
					toolFragment.changeStyle(true);
					// 是否可以点击返回键
					toolFragment.setIsCanBackMain(false);
				} else {
					pager.setCurrentItem(0);
					// 改变工具栏的颜色
					toolFragment.changeStyle(false);
					// 是否可以点击返回键
					toolFragment.setIsCanBackMain(true);
				}
			}

			@Override
			public void addCommentSuccess(CommentObject c) {
				// A comment posted through the toolbar is pushed into the visible list.
				commentView.addCommentSuccess(c);
			}

		});
		// 监听工具栏返回按钮时调用
		toolFragment.setBackClickListener(new NewsToolFragment.IBackClickListener() {

			@Override
			public void backClickListener() {
				// On the gallery page the toolbar Back closes the gallery; on the comments page it
				// only returns to page 0.
				if (pager != null && imageView != null) {
					if (pager.getCurrentItem() == 0) {
						imageView.finishNewsImageView();
					} else {
						// 关闭评论图集
						pager.setCurrentItem(0);
					}
				}

			}

		});
		// 设置监听器
		pager.setScrollable(true);
		pager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.view_pager_margin));
		pager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// In full screen the bar stays hidden over the gallery but comes back on the
				// comments page.
				if (isFull) {
					if (position == 0) {
						toolLayout.setVisibility(View.GONE);
					} else {
						toolLayout.setVisibility(View.VISIBLE);
					}

				}

				// Toolbar style and the speak button follow the page whether or not full screen is
				// on.
				if (position == 0) {
					// 改变工具栏的颜色
					toolFragment.changeStyle(false);
					speak.setVisibility(View.GONE);
				} else {
					// 改变工具栏的颜色
					toolFragment.changeStyle(true);
					speak.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		commentView.setPushChatListener(new CommentView.IPushChatListener() {

			@Override
			public void pushChat(CommentObject c) {
				// Logged in, the comment is sent now through the fragment; otherwise it is held
				// until onActivityResult sees the login result.
				if (CommonUtil.isLogin()) {
					toolFragment.addComment(1, c);
				} else {
					commentObject = c;
				}
			}
		});
		// Paired with the unregister in onDestroy.
		LoginListenManager.registerItemState(this);
	}

	/**
	 * Fixed two-page adapter that reuses the same two views for the whole activity. Each page
	 * object is the view itself, so isViewFromObject compares by identity.
	 */
	class ImgPageAdapter extends PagerAdapter {

		private NewsImageView imageView;
		private CommentView commentView;

		public ImgPageAdapter(NewsImageView imageView, CommentView commentView) {
			super();
			this.imageView = imageView;
			this.commentView = commentView;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Set again on each instantiation; the gallery view logs and consumes every touch it
			// receives.
			imageView.getContentView().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Logger.i("image_touch_" + event.getAction());
					return true;
				}
			});
			if (position == 0) {
				container.addView(imageView.getContentView(), 0);
				return imageView.getContentView();
			}
			if (position == 1) {
				container.addView(commentView.getContentView(), 0);
				return commentView.getContentView();
			}
			// Positions other than 0 and 1 yield null; getCount of 2 keeps the pager from asking
			// for them.
			return null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; the view survives and is re-added on the next
			// instantiateItem.
			if (position == 0) {
				container.removeView(imageView.getContentView());
			}
			if (position == 1) {
				container.removeView(commentView.getContentView());
			}
		}

	}

	/**
	 * Replaces any comment already waiting for login.
	 */
	public static void setCommentObject(CommentObject c) {
		commentObject = c;
	}

	@Override
	protected void initData() {
		// Shows the loading view over the gallery until success or fail is called.
		loadingControl.show();
		// 参数
		JSONObject json = new JSONObject();
		// 版本号
		CommonUtil.getVersionCode(this);
		try {
			json.put("token", MyApplication.getUserToken());
			json.put("newsid", newsId);
			json.put("version", "7");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getIMAGE_NEWS(), json,
				new NetworkConnect.NetworkResoponeInterface() {
					@Override
					public void onResponse(JSONObject json) {
						try {
							int rc = json.getInt("rc");
							// Only rc 0 is shown and cached; 417 shows the not-found view, any other rc the
							// failure view.
							if (rc == 0) {
								dealData(json, 0);
								// The reply is shown first and then cached as raw JSON, so a later
								// offline findData parses it the same way.
								dbFunction.saveNewsData(json, newsId, newsType);
							} else if (rc == 417) {
								loadingControl.fail(rc, 0);
							} else {
								loadingControl.fail();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply without an integer "rc" also ends in the failure view.
							loadingControl.fail();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// 网络失败时读取本地缓存
						Handler handler = new Handler();
						// After 200 ms the cached copy is tried; findData shows the failure view
						// if none exists.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								findData();
							}
						}, 200);

					}
				});
	}

	/**
	 * flag 0 marks network data and 1 marks cached data. Credits show only for fresh data: credits
	 * "5" with flag 0 shows the popup, while "5" from the cache or "0" from the network shows
	 * none.
	 */
	public void dealData(JSONObject json, int flag) {
		imageObject = NewsImageObject.parise(json);
		if (imageObject != null) {
			imageObject.setNewsId(newsId);
			imageObject.setNewsType(2);

			toolFragment.setNewsData(imageObject);
			imageView.setNewsData(imageObject);
			loadingControl.success();

			// 加积分
			if (!CommonUtil.isEmpty(imageObject.getCredits()) && Integer.valueOf(imageObject.getCredits()).intValue() > 0
					&& flag == 0) {
				CommonUtil.creditShowInfo(this.getApplicationContext(), imageObject.getCredits(), null);
			}
		} else {
			loadingControl.fail();
		}

		// 刷新评论数据
		commentView.initData();
	}

	public void findData() {
		// Returns null when nothing was saved for this id and type.
		JSONObject joData = dbFunction.findNewsData(newsId, newsType);
		if (joData != null) {
			dealData(joData, 1);
		} else {
			loadingControl.fail();
		}
	}

	@Override
	protected void disposeClick(View view) {
		switch (view.getId()) {
		case R.id.speak_rl:
			// A logged-out tap starts login instead of opening the dialog.
			if (!CommonUtil.isLogin()) {
				CommonUtil.login(this);
			} else {
				// 添加评论
				addComment();
			}
			break;
		default:
			break;
		}
	}

	private void addComment() {
		final PushCommentAlertDialog pushCommentAlertDialog = new PushCommentAlertDialog(this);
		// The dialog's draft is cached under the news id.
		pushCommentAlertDialog.builder().setEditStateListener().setTempInfoCacheId(newsId)
				.setEditText("", "").setPositiveButton("发送", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String result = pushCommentAlertDialog.getResult();

						// Blank input after trimming is ignored, but a non-blank result is sent
						// untrimmed.
						if (!CommonUtil.isEmpty(result.trim())) {
							submitComment(result);
						}
					}
				}).setNagitiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
		pushCommentAlertDialog.setInput();
	}

	private void submitComment(final String content) {
		if (content.isEmpty()) {
			showToast(getString(R.string.comment_not_empty));
		} else {
			// 设置参数
			JSONObject json = new JSONObject();
			try {
				json.put("newsid", newsId);
				json.put("token", MyApplication.getUserToken());
				json.put("content", content);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getNEWS_COMMENT_ADD(), json,
					new NetworkConnect.NetworkResoponeInterface() {
						// This field shadows the static commentObject; only the local list
						// receives it.
						private CommentObject commentObject;

						@Override
						public void onResponse(JSONObject json) {
							try {
								int rc = json.getInt("rc");
								if (rc == 0) {
									showToast("评论成功");
									// The new entry is built locally from the user info JSON in
									// preferences and the current time, not from the server reply.
									String userInfo = SharePrefUtil.getString(NewsDetailImageActivity.this,
											"user_info", "");
									UserInfo info = GsonTools.changeGsonToBean(userInfo, UserInfo.class);
									commentObject = new CommentObject(info.getHeadpic(), info
											.getNickname(), content, CommonUtil.getStringDate(), 0, "0", null, null);
									commentView.addCommentSuccess(commentObject);
									commentView.refreshData();
									// Credits are parsed from the reply after removeBeanInfo, and
									// a popup is shown only when parsing yields an object.
									Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(json),
											Credits.class);
									if (c != null) {
										CommonUtil.creditShowInfo(NewsDetailImageActivity.this, c.getCredits(), "");
									}
								} else if (rc == 301) {
									showToast(getString(R.string.wrong_301));
								} else if (rc == 404) {
									showToast(getString(R.string.wrong_404));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastTool.showToast(getString(R.string.network_fail_info));
						}
					});
		}
	}

	/**
	 * 全屏
	 */
	public void changeScreenMode() {
		// Toggles: when not full screen the bar is hidden and isFull becomes true; the next call
		// shows it again.
		imageView.changeScreenMode();
		if (isFull) {
			toolLayout.setVisibility(View.VISIBLE);
		} else {
			toolLayout.setVisibility(View.GONE);
		}

		isFull = !isFull;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With a flag, Back on the gallery starts Main and finishes, then still falls through
			// to the code below.
			if (!CommonUtil.isEmpty(flag)) {
				int item = pager.getCurrentItem();
				if (item == 0) {
					Intent intent = new Intent(this, Main.class);
					startActivity(intent);
					finish();
				}
			}
			int item = pager.getCurrentItem();
			if (item == 1) {
				// Back on the comments page returns to the gallery and is consumed.
				pager.setCurrentItem(0, true);
				return true;
			} else {
				imageView.setRequestCode();
			}

		}

		return super.onKeyDown(keyCode, event);
	}

	// 未登录去授权登录时，登录状态改变后调用
	@Override
	public void onUserLoginChanged() {
		// 刷新
		if (CommonUtil.isLogin()) {
			// Reloads the gallery so the request carries the new user token.
			initData();
		}
	}

	@Override
	public void onUserLoinChanged(String ip) {
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		// Result code 1 is the login return. The fragment's pending first comment and the comment
		// view's pending comment are sent separately, each once its flag is cleared.
		switch (resultCode) {
		case 1:
			if (CommonUtil.isLogin() && NewsToolFragment.isAddCommentForLogin()) {
				NewsToolFragment.setIsAddCommentForLogin(false);
				toolFragment.addFirstComment();
			}
			
			if (CommonUtil.isLogin() && CommentView.isAddCommentForLogin()) {
				CommentView.setIsAddCommentForLogin(false);
				if (null == commentObject) {
					// Falls back to the comment view's own held comment when none was set
					// statically.
					commentObject = commentView.getCommentObject();
				}
				if (null != commentObject) {
					toolFragment.addComment(1, commentObject);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the login listener set registered in initView.
		LoginListenManager.unRegisterItemState(this);
	}

}
