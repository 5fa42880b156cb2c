/*
 * Runs the app's four-tab home screen: a CustomViewPager with scrolling turned off holds four
 * BasePage objects, and a RadioGroup of tab buttons switches between them. initData relies on the
 * views looked up in initView, then builds the pages, the adapter and the tab animations. Tab
 * clicks reach disposeClick, which plays the tab's indicator animation, stops playing videos, and
 * either switches page or, if the tab is already showing, refreshes it. currentIndex records the
 * shown page. The "mine" tab label follows login state through LoginListenManager, registered in
 * initView and unregistered in onDestroy, and the public channel methods forward to viewsPage.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MinePage;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ViewsPage;
import cn.com.renrano.qiluyidian.base.BaseFragment;
import cn.com.renrano.qiluyidian.base.BasePage;
import cn.com.renrano.qiluyidian.interestcircle.LoginListenManager;
import cn.com.renrano.qiluyidian.login.CityGuideActivity;
import cn.com.renrano.qiluyidian.ui.InformationPost.InformationAgentActivity;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.ui.News.Search.SearchNewsActivity;
import cn.com.renrano.qiluyidian.ui.circle.CirclePageForV6;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.CustomViewPager;
import cn.com.renrano.qiluyidian.view.InformationPostView;
import cn.com.renrano.qiluyidian.view.LazyViewPager;

import com.umeng.analytics.MobclickAgent;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;

public class MainFragment extends BaseFragment implements LoginListenManager.OnLoginChangeListener {

	private int isReClickRb;

	/**
	 * Index of the page on screen, 0 to 3, matching the order of pages. It starts at 0 to match
	 * setCurrentItem(0) in initData, and disposeClick compares it with the clicked tab to choose
	 * between refreshing and switching.
	 */
	private int currentIndex;

	private RadioGroup mainRadio;
	private RadioButton rbNews, rbIntelligence, rbCircle, rbMe;
	private RelativeLayout tl_news_anim, tl_circle_anim, tl_life_anim, tl_mine_anim;
	private ImageView iv_news, iv_life, iv_circle, iv_mine;
	private CustomViewPager viewpager;
	/**
	 * The same list object is handed to MainPagerAdapter, so its insertion order fixes each page's
	 * index: 0 viewsPage, 1 intelligenceView, 2 lifePage, 3 minePage.
	 */
	private ArrayList<BasePage> pages = new ArrayList<BasePage>();
	private RotateAnimation news_anim;
	private AnimationDrawable mlifeAd;
	private AnimationDrawable mCircleAd;
	private InformationPostView intelligenceView;
	private CirclePageForV6 lifePage;
	private ViewsPage viewsPage;
	private MinePage minePage;
	private MainPagerAdapter pagerAdapter;
	private RelativeLayout guidSearchLayout;
	private RelativeLayout guidInfoLayout;
	private RelativeLayout guidCircleLayout;
	private RotateAnimation circle_anim;

	private int currentCheckId = R.id.rb_views;

	/**
	 * 获取MainFram中的MinePage对象
	 *
	 * @return 一个MinePage对象
	 */
	public MinePage getMinePage() {
		return minePage;
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		// Registration makes LoginListenManager call onUserLoginChanged; onDestroy removes it
		// again.
		LoginListenManager.registerItemState(this);
		View view = inflater.inflate(R.layout.fragment_main, null);
		viewpager = (CustomViewPager) view.findViewById(R.id.viewpager);

		mainRadio = (RadioGroup) view.findViewById(R.id.main_radio);

		rbNews = (RadioButton) view.findViewById(R.id.rb_views);
		rbIntelligence = (RadioButton) view.findViewById(R.id.rb_life);
		rbCircle = (RadioButton) view.findViewById(R.id.rb_activity);
		rbMe = (RadioButton) view.findViewById(R.id.rb_mine);

		iv_news = (ImageView) view.findViewById(R.id.iv_views);
		iv_life = (ImageView) view.findViewById(R.id.iv_life);
		iv_circle = (ImageView) view.findViewById(R.id.iv_circle);
		iv_mine = (ImageView) view.findViewById(R.id.iv_mine);

		tl_news_anim = (RelativeLayout) view.findViewById(R.id.tl_news_anim);
		tl_circle_anim = (RelativeLayout) view.findViewById(R.id.tl_circle_anim);
		tl_life_anim = (RelativeLayout) view.findViewById(R.id.tl_life_anim);
		tl_mine_anim = (RelativeLayout) view.findViewById(R.id.tl_mine_anim);

		guidSearchLayout = (RelativeLayout) view.findViewById(R.id.guid_search_layout);
		guidInfoLayout = (RelativeLayout) view.findViewById(R.id.guid_info_layout);
		guidCircleLayout = (RelativeLayout) view.findViewById(R.id.guid_circle_layout);

		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		// 时尚的小动画
		news_anim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// One full turn around the icon's centre in 300 ms, replayed on every click of the news
		// tab.
		news_anim.setDuration(300);

		// 生活点击时的小动画
		iv_life.setImageResource(R.drawable.anim_main_life);
		// The cast needs anim_main_life to inflate as an AnimationDrawable, otherwise a
		// ClassCastException is thrown; the same holds for the circle drawable below.
		mlifeAd = (AnimationDrawable) iv_life.getDrawable();

		iv_circle.setImageResource(R.drawable.anim_main_circle);
		mCircleAd = (AnimationDrawable) iv_circle.getDrawable();

		viewsPage = new ViewsPage((Main) ctx);
		intelligenceView = new InformationPostView(ctx);
		minePage = new MinePage(ctx);
		lifePage = new CirclePageForV6(ctx);


		// Changing this order changes which index every tab case and setCurrentItem call reaches.
		pages.add(viewsPage);
		pages.add(intelligenceView);
		pages.add(lifePage);
		pages.add(minePage);

		pagerAdapter = new MainPagerAdapter(ctx, pages);
		viewpager.setAdapter(pagerAdapter);
		viewpager.setScrollable(false);// 设置ViewPager不可滚动
		viewpager.setOffscreenPageLimit(0);
		viewpager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				BasePage page = pages.get(position);
				Logger.i("pages---------------" + position);
				// isLoadSuccess keeps a page from loading twice, so each page fetches its content
				// on its first selection only.
				if (!page.isLoadSuccess) { // 避免重复加载页面内容
					page.initData();
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// 设置启动默认首页
		pages.get(0).initData();
		// Page 0 is loaded directly on the line before, because it is shown without any page
		// change having been selected.
		viewpager.setCurrentItem(0);

		// 引导页
		showNewGuidTip(0);

		// All four tabs report to this fragment, and their clicks are handled in disposeClick.
		rbNews.setOnClickListener(this);
		rbIntelligence.setOnClickListener(this);
		rbCircle.setOnClickListener(this);
		rbMe.setOnClickListener(this);

		// Sets the startup label with the same rule onUserLoginChanged applies later.
		if (CommonUtil.isLogin()) {
			rbMe.setText("我的");
		} else {
			rbMe.setText("未登录");
		}
	}

	public TextView getRbMe() {
		return this.rbMe;
	}

	@Override
	protected void disposeClick(View v) {
		switch (v.getId()) {
		case R.id.rb_views:
			showAndHideAnim(1);
			iv_news.startAnimation(news_anim);
			// The news page gets onResume on every click of its tab, including a repeat click.
			this.pages.get(0).onResume();

			if (currentIndex == 0) {
				// 回到定住点并刷新，参数为刷新的id标识
				viewsPage.smoothScrollToTop(43981);
			} else {

				currentIndex = 0;

				viewpager.setCurrentItem(0, false);
			}
			break;
		case R.id.rb_life:
			showAndHideAnim(2);
			showNewGuidTip(1);
			// 关闭所有播放中的视频
			JCVideoPlayer.releaseAllVideos();
			// A repeat click on this tab calls setAdapterState(false) on the page instead of
			// switching; the first switch triggers onPageSelected, which loads the page.
			if (currentIndex == 1) {
				intelligenceView.setAdapterState(false);
			} else {
				currentIndex = 1;
				viewpager.setCurrentItem(1, false);
			}

			break;
		case R.id.rb_activity:
			showAndHideAnim(3);
			showNewGuidTip(2);
			// 关闭所有播放中的视频
			JCVideoPlayer.releaseAllVideos();
			if (currentIndex == 2) {
				lifePage.notifyAdapterState();
			} else {
				currentIndex = 2;
				viewpager.setCurrentItem(2, false);
			}

			break;
		case R.id.rb_mine:

			showAndHideAnim(4);

			// 关闭所有播放中的视频
			JCVideoPlayer.releaseAllVideos();

			// Unlike the other tabs, there is no repeat-click branch here: every click sets index
			// 3 and selects the page again.
			currentIndex = 3;
			viewpager.setCurrentItem(3, false);
			break;

		case R.id.iv_location_head:// 定位键
			Logger.i("定位键被点击了----------");
			// A result of 0 means no network: a toast is shown and the activity is not started.
			if (CommonUtil.isNetworkAvailable(ctx) == 0) {
				ToastTool.showToast(getString(R.string.network_fail_info));
				break;
			} else {
				Intent it = new Intent(getActivity(), CityGuideActivity.class);
				it.putExtra("type", true);
				// Started through the host activity, so the result comes back to the activity with
				// CITY_LOCATION as request code and not to this fragment's onActivityResult.
				MainFragment.this.getActivity().startActivityForResult(it, ActivityRequestCode.CITY_LOCATION);
			}
			break;

		case R.id.iv_search_head:// 搜索键
			Logger.i("搜索键被点击了----------");
			if (CommonUtil.isNetworkAvailable(ctx) == 0) {
				ToastTool.showToast(getString(R.string.network_fail_info));
				break;
			} else {
				Intent intent = new Intent(getActivity(), SearchNewsActivity.class);
				MainFragment.this.getActivity().startActivity(intent);
			}
			break;

		default:
			disposeClick(v);
			break;

		}
	}

	@Override
	public void onUserLoginChanged() {
		// Same label rule as at startup; it runs on each login change reported by
		// LoginListenManager.
		if (CommonUtil.isLogin()) {
			rbMe.setText("我的");
		} else {
			rbMe.setText("未登录");
		}
	}

	@Override
	public void onUserLoinChanged(String usermsg) {
	}

	/**
	 * 信息发布申请提交事件的回调接口
	 * 
	 * @param result
	 *            ，int，参数：0 提交失败，1 成功，其他表示参数为其他的任何值；
	 */
	public void handleUsrInfoPostApplyResult(int result) {

		// Both known results show page 1. On 0 the user, if logged in, is also sent to
		// InformationAgentActivity to submit again; on 1 the page's adapter state is updated. Any
		// other value does nothing.
		switch (result) {
		case 0:// 如果为失败回调;届时要提示内容
			// viewpager is null until initView runs, so a callback that arrives earlier is
			// ignored.
			if (viewpager != null) {
				// 跳到intelligenceView
				currentIndex = 1;
				viewpager.setCurrentItem(1);
				// 跳到信息代理提交页面
				if (CommonUtil.isLogin()) {
					Intent it = new Intent(MainFragment.this.getActivity(), InformationAgentActivity.class);
					startActivity(it);
				}

			}
			break;
		case 1:// 如果为成功回调
			if (viewpager != null) {
				// 跳到智聚视图
				currentIndex = 1;
				viewpager.setCurrentItem(1);
				if (intelligenceView != null) {
					intelligenceView.setAdapterState(43981);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 重新加载获取某个频道的内容。
	 * 
	 * @param channelName
	 *            ，String，频道名
	 */
	public void reloadChannel(String channelName) {
		Logger.i("this is MainFragment's method ---------- reloadChannel()");
		// viewsPage exists only after initData, so this method and the channel methods below do
		// nothing when called earlier.
		if (viewsPage != null) {
			viewsPage.reloadChannel(channelName);

		}
	}

	/**
	 * 
	 * 选中频道
	 * 
	 * @param channelId
	 *            ，String,频道Id
	 */
	public void selectChannelById(String channelId) {
		if (viewsPage != null) {
			viewsPage.selectedChannel(channelId);
		}
	}

	/**
	 * 
	 * 当前没有选中此频道时，选中此频道
	 * 
	 * @param channelId
	 *            ，String,频道id
	 */
	public void selectChannelByIdWithNoCreate(String channelId) {
		if (viewsPage != null) {
			viewsPage.setSelectedChannelWithNoCreate(channelId);
		}
	}

	/**
	 * 获取ViewsPage的对象
	 * 
	 * @return 一个页卡的对象
	 */
	public ViewsPage getViewsPage() {
		return viewsPage;
	}

	/**
	 * 如果城市有数据更新，更新channelId对应的数据内容
	 * 
	 * @param channelId
	 *            此刻选中的频道id值
	 */
	public void reloadChannelByCity(String channelId) {
		if (viewsPage != null) {
			viewsPage.reloadChannelByCity(channelId);
		}
	}

	/**
	 * 请求新地市的频道
	 * 
	 * @param channelName
	 */
	public void requestChannelCity(String channelName) {
		// Requests channels with the current user token, an empty second argument and the given
		// channel name.
		if (viewsPage != null)
			viewsPage.loadChannelByToken(MyApplication.getUserToken(), "", channelName);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 处理startActivityForResult后的回调

		switch (requestCode) {
		// 我的界面的回调
		case 7:
			// Only request code 7 is handled, and it refreshes the mine page's user info; every
			// other code is ignored.
			minePage.updateUserInfo();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		/**
		 * 友盟统计
		 */
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
		// Of the four pages, only viewsPage receives the fragment's resume and pause; the
		// analytics page start here is paired with the page end in onPause.
		if (viewsPage != null) {
			viewsPage.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		/**
		 * 友盟统计
		 */
		MobclickAgent.onPageEnd("MainScreen");
		if (viewsPage != null) {
			viewsPage.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 反注册事件
		if (intelligenceView != null) {
			// Releases the information page's event registration along with the views page before
			// the login listener is removed.
			intelligenceView.unRigistEvent();
		}
		if (viewsPage != null) {
			viewsPage.onDestroy();
		}

		// Stops login callbacks to a destroyed fragment, whose label view would no longer be in
		// use.
		LoginListenManager.unRegisterItemState(this);
	}

	public String getSelectedChannelId() {

		// Unlike the other forwarding methods there is no null check, so this must only be called
		// after initData has created viewsPage.
		return viewsPage.getSelectedChannelId();
	}

	public View getMainRadio() {
		return this.mainRadio;
	}

	/**
	 * status 1 to 4 stands for the news, life, circle and mine tabs. All four indicator layouts
	 * are hidden and only the chosen one is shown, so any other value leaves all of them hidden.
	 * The life and circle frame animations are stopped whenever another tab is chosen.
	 */
	private void showAndHideAnim(int status) {
		tl_news_anim.setVisibility(View.INVISIBLE);
		tl_life_anim.setVisibility(View.INVISIBLE);
		tl_circle_anim.setVisibility(View.INVISIBLE);
		tl_mine_anim.setVisibility(View.INVISIBLE);
		switch (status) {
		case 1:// 新闻
			tl_news_anim.setVisibility(View.VISIBLE);
			mlifeAd.stop();
			mCircleAd.stop();
			break;
		case 2:// 生活
			mCircleAd.stop();
			tl_life_anim.setVisibility(View.VISIBLE);
			// start has no effect on an AnimationDrawable that is already running, so a running
			// animation is stopped first to make start replay it.
			if (!mlifeAd.isRunning()) {
				mlifeAd.start();
			} else {
				mlifeAd.stop();
				mlifeAd.start();
			}
			break;
		case 3:// 圈子
			mlifeAd.stop();
			tl_circle_anim.setVisibility(View.VISIBLE);
			if (!mCircleAd.isRunning()) {
				mCircleAd.start();
			} else {
				mCircleAd.stop();
				mCircleAd.start();
			}
			break;
		case 4:// 我的
			tl_mine_anim.setVisibility(View.VISIBLE);
			mlifeAd.stop();
			mCircleAd.stop();
			break;

		default:
			break;
		}
	}

	/**
	 * status 0, 1 and 2 pick the search, information and circle hint overlays. Each is shown while
	 * its SharePrefUtil flag is true, which is the default, and the first touch hides it and
	 * stores false, so it appears only once. The touch listener returns true to consume the touch.
	 * Unlike cases 1 and 2, case 0 has no branch that hides an overlay already stored as seen.
	 */
	public void showNewGuidTip(int status) {
		switch (status) {
		case 0:
			boolean isFirstGuidSearch = SharePrefUtil.getBoolean(this.getActivity(), "GUID_SEARCH_V6", true);
			if (isFirstGuidSearch) {
				guidSearchLayout.setVisibility(View.VISIBLE);
				guidSearchLayout.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						guidSearchLayout.setVisibility(View.GONE);
						SharePrefUtil.saveBoolean(MainFragment.this.getActivity(), "GUID_SEARCH_V6", false);
						return true;
					}
				});
			}
			break;
		case 1:
			boolean isFirstGuidInfo = SharePrefUtil.getBoolean(ctx, "GUID_INFOPOST_V6.01", true);
			if (isFirstGuidInfo) {
				guidInfoLayout.setVisibility(View.VISIBLE);
				guidInfoLayout.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						guidInfoLayout.setVisibility(View.GONE);
						SharePrefUtil.saveBoolean(ctx, "GUID_INFOPOST_V6.01", false);
						return true;
					}
				});
			} else {
				guidInfoLayout.setVisibility(View.GONE);
			}
			break;
		case 2:
			boolean isFirstGuidCircle = SharePrefUtil.getBoolean(ctx, "GUID__V6.01", true);
			if (isFirstGuidCircle) {
				guidCircleLayout.setVisibility(View.VISIBLE);
				guidCircleLayout.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						guidCircleLayout.setVisibility(View.GONE);
						SharePrefUtil.saveBoolean(ctx, "GUID__V6.01", false);
						return true;
					}
				});
			} else {
				guidCircleLayout.setVisibility(View.GONE);
			}
			break;

		}
	}

	/**
	 * Each page's content view is both the child added to the pager and the key object returned,
	 * which is why isViewFromObject can compare references.
	 */
	class MainPagerAdapter extends PagerAdapter {

		Context mContext;
		private ArrayList<BasePage> pageList;

		public MainPagerAdapter(Context ctx, ArrayList<BasePage> pages) {
			mContext = ctx;
			pageList = pages;
		}

		@Override
		public int getCount() {
			return pageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			BasePage page = pageList.get(position);

			// The view is inserted at child index 0, and that same view is returned as the page's
			// key.
			container.addView(page.getContentView(), 0);
			return pageList.get(position).getContentView();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only the view is detached; the BasePage stays in the list, so instantiateItem can
			// add the same view again later.
			container.removeView(pageList.get(position).getContentView());
		}

	}

}
