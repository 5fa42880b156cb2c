/*
 * Builds the news home page: a ViewPager holding one NewsView page per channel, with a scrolling
 * title indicator above it. The channel order is a fixed head (recommend, an optional tuijian
 * channel, then the city) followed by subscribed channels, which come from a SharedPreferences
 * JSON cache or from user_channel.do. initData defers setup to initDeloyHandler, which seeds
 * channelList and posts CITY_LOADED. handler then calls loadChannel and, after a delay, reports
 * the city to user_local_city.do. Each accepted channel response posts CHANNEL_LOADED, and
 * loadNewsListByChannelList rebuilds newsViewList to match channelList index for index, with
 * selectedTab as the shared index into both lists.
 */
package cn.com.renrano.qiluyidian;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.base.BasePage;
import cn.com.renrano.qiluyidian.control.NetStateManager;
import cn.com.renrano.qiluyidian.control.NewsPageManager;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.listener.OnNetStateChangeListener;
import cn.com.renrano.qiluyidian.obj.Channel;
import cn.com.renrano.qiluyidian.obj.ChannelCache;
import cn.com.renrano.qiluyidian.obj.MyChannel;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NewsViewObserver;
import cn.com.renrano.qiluyidian.utils.RecomObsever;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BeautyChannelView;
import cn.com.renrano.qiluyidian.view.LiveChannelView;
import cn.com.renrano.qiluyidian.view.NewsView;
import cn.com.renrano.qiluyidian.view.RecommandNewsView;
import cn.com.renrano.qiluyidian.view.SubscribeChannelNewsView;
import cn.com.renrano.qiluyidian.view.VRChannelView;
import cn.com.renrano.qiluyidian.view.VideoChannelView;
import cn.com.renrano.qiluyidian.view.magicindicator.IPagerIndicator;
import cn.com.renrano.qiluyidian.view.magicindicator.LinePagerIndicator;
import cn.com.renrano.qiluyidian.view.magicindicator.MagicIndicator;
import cn.com.renrano.qiluyidian.view.magicindicator.ViewPagerHelper;
import cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator.CommonNavigator;
import cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator.CommonNavigatorAdapter;
import cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator.titleview.IPagerTitleView;
import cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator.titleview.ScaleTransitionPagerTitleView;

import com.google.gson.Gson;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.EventCenter;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the ViewPager's page-change listener and as the response listener for the
 * city report; the tab callbacks work on the same two lists and selectedTab.
 */
public class ViewsPage extends BasePage implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, HttpOnNextListener {

    //新闻channelIds
    public static final String BEAUTY_CHANNEL_ID = "100";
    /**
     * These ids are matched in loadNewsListByChannelList to pick a special page class; any id
     * matching none of them gets a plain NewsView.
     */
    public static final String INTELLIGENCE_CHANNEL_ID = "4";
    /**
     * Same value as the tuijianChannel id and as the literal "5" that sets the RecomObsever flag.
     */
    public static final String TUIJIAN_ID = "5";
    public static final String VIDEO_CHANNEL_ID = "101";
    public static final String SUBSCRIBE_CHANNEL_ID = "3";
    /**
     * Unlike the ids above, the live and VR ids are not final, so the view-type choice uses
     * whatever values they hold at rebuild time.
     */
    public static String LIVE_CHANNEL_ID = "1432";
    public static String VR_CHANNEL_ID = "1441";

    private RxAppCompatActivity activity;
    private MyApplication application;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Parallel to channelList: after a rebuild, entry i is the page for channelList.get(i). Both
     * lists stay null until initDeloyHandler first runs.
     */
    private ArrayList<NewsView> newsViewList;
    private String selectChannel;
    private ArrayList<Channel> channelList;
    private FrameLayout container;
    private ImageView ivViewsPull;
    /**
     * recommend is always placed at index 0 by the code that fills channelList. tuijianChannel
     * goes at index 1 only when the saved tuijian flag is on, and cityChannel follows them.
     */
    private Channel recommend, tuijianChannel, cityChannel;//城市切换

    /**
     * Read from preferences in initView and cleared once a user_channel.do response is saved;
     * while it is true, the network callbacks retry loadChannel.
     */
    private boolean isFirstLoadChannel;
    /**
     * Created once and kept, so the recommendation page keeps its loaded state across rebuilds,
     * even after it has been dropped from newsViewList.
     */
    private NewsView tuijianNewsView;
    private NewsContentPagerAdapter contentAdapter;
    /**
     * Message codes handled by handler: CITY_LOADED starts the channel load, and CHANNEL_LOADED
     * rebuilds the pages.
     */
    private static final int CITY_LOADED = 100;
    private static final int CHANNEL_LOADED = 103;
    /**
     * Starts at -1, meaning no tab. Each rebuild sets it to 0 or to the index of the clicked
     * channel, and onPageSelected updates it on every page change.
     */
    private int selectedTab = -1;
    private String imei;
    private LoadingControl loadingControl;
    private short netState;
    private OnNetStateChange netStateChange;

    /**
     * Does the real setup on the looper after initData returns. The listener is registered on
     * every run, but both lists are created only when both are still null, so a second run only
     * logs.
     */
    Handler initDeloyHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            Logger.i("ViewsPage ------------- initData()");
            //-------初始化网络
            netState = application.getNetState();
            netStateChange = new OnNetStateChange();
            NetStateManager.registerOnNetStateChangeListener("ViewsPage", netStateChange);
            if (channelList == null && newsViewList == null) {
                channelList = new ArrayList<>();
                newsViewList = new ArrayList<>();
                // When the application has no current city, a fixed default city channel is used,
                // so the city slot in channelList is never null.
                cityChannel = application.getCurrentCityChannel();
                channelList.add(recommend);
                //推荐频道是否开启
                MyChannel.isHaveTj = SharePrefUtil.getBoolean(ctx, "channel_cache_tuijian", false);
                if (MyChannel.isHaveTj) {
                    channelList.add(tuijianChannel);
                }
                if (cityChannel == null) {
                    cityChannel = new Channel("34", "济南");
                }
                channelList.add(cityChannel);
                // The rest of the startup continues on handler, which loads the channel list and
                // schedules the city report.
                handler.obtainMessage(CITY_LOADED).sendToTarget();
            } else {
                Logger.e("channelList!=null" + (channelList != null) + " newsViewList!=null" + (newsViewList == null ? false : true));
            }
        }
    };

    /**
     * Used only to post the delayed Runnables that report the city to the server.
     */
    private Handler deloyHandler = new Handler();

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            int type = msg.what;
            switch (type) {
                case CITY_LOADED:
                    // An empty click id makes the rebuild select tab 0.
                    loadChannel("");
                    // The city report goes out one second later. cityChannel is read when the
                    // Runnable runs, so a city change made in between sends the new id.
                    deloyHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            postUserAndCityToServer(cityChannel.channelid);
                        }
                    }, 1000);
                    break;
                case CHANNEL_LOADED:
                    String clickId = (String) msg.obj;
                    Logger.e("ViewsPage    ---------- CHANNEL_LOADED ------ clickId=" + clickId);
                    // A null click id becomes an empty string, because loadNewsListByChannelList
                    // calls equals on it.
                    if (clickId != null) {
                        loadNewsListByChannelList(clickId);
                    } else {
                        loadNewsListByChannelList("");
                    }

                    break;
            }
        }
    };
    /**
     * Set true by loadNewsListByChannelList; nothing in this class sets it back to false.
     */
    public boolean isLoadChannelSuccess = false;


    /**
     * The recommend id "1" is also the fallback that getSelectedChannelId returns. tuijianChannel
     * uses the same id as TUIJIAN_ID.
     */
    public ViewsPage(RxAppCompatActivity activity) {
        super(activity);
        this.activity = activity;
        application = (MyApplication) activity.getApplicationContext();
        recommend = new Channel("1", ctx.getString(R.string.suggest));
        tuijianChannel = new Channel("5", "推荐");
        imei = CommonUtil.getImei(ctx);
    }

    /**
     * Only finds views and wires listeners. No channel data is loaded here; loading starts in
     * initData.
     */
    @Override
    protected View initView(LayoutInflater inflater) {
        Logger.i("ViewsPage ------------- initView()");
        View rootView = inflater.inflate(R.layout.layout_page_views, null);
        // The default of true means a fresh install counts as a first channel load.
        isFirstLoadChannel = SharePrefUtil.getBoolean(activity, "FirstLoadChannel", true);
        Logger.i("ViewsPage -- isFirstLoadChannel == " + isFirstLoadChannel);
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator);
        container = (FrameLayout) rootView.findViewById(R.id.fl_pull_down_container);
        ivViewsPull = (ImageView) rootView.findViewById(R.id.iv_views_pull);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_views_news);
        //设置下拉view

        ivViewsPull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isNetworkConnected(ctx)) {
                    ToastTool.showToast(ctx.getString(R.string.network_fail_info));
                } else {
                    // Passes the current channel id to PullDownActivity and starts it for a result
                    // with request code 0. ctx is cast to Main, so this page must be hosted by a
                    // Main activity.
                    Intent it = new Intent(ctx, PullDownActivity.class);
                    Main activity = (Main) ctx;
                    it.putExtra("channelId", getSelectedChannelId());
                    activity.startActivityForResult(it, 0);
                    activity.overridePendingTransition(R.anim.top_to_bottom, 0);
                }
            }
        });
        // The overlay's reload action retries loadChannel only when the device is online. When
        // offline it goes straight back to the failure state.
        loadingControl = new LoadingControl(container, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (CommonUtil.isNetworkConnected(ctx)) {
                    loadChannel("");
                } else {
                    loadingControl.fail();
                }
            }
        }, false);
        return rootView;
    }

    /**
     * Returns the id at selectedTab. Returns an empty string while selectedTab is -1 or past the
     * end of the list. channelList must already exist, because size() is called on it first.
     */
    public String getSelectedChannel() {
        if (channelList.size() > 0 && selectedTab >= 0 && channelList.size() > selectedTab) {
            return channelList.get(selectedTab).channelid;
        } else {
            return "";
        }

    }

    /**
     * Returns null before newsViewList exists or while it is empty. The lifecycle methods below
     * use it and skip forwarding when it returns null.
     */
    public NewsView getCurrentView() {
        if (newsViewList != null && newsViewList.size() > 0 && selectedTab <= newsViewList.size() - 1) {
            return newsViewList.get(selectedTab);
        } else {
            return null;
        }

    }

    /**
     * Sending with zero delay queues the setup behind the work already on the looper instead of
     * running it inline.
     */
    @Override
    public void initData() {
        Message msg = initDeloyHandler.obtainMessage();
        initDeloyHandler.sendMessageDelayed(msg, 0);
    }

    @Override
    protected void disposeClick(View v) {

    }

    /**
     * Pages come straight from newsViewList, so that list must be rebuilt before
     * notifyDataSetChanged is called. Each page's key object is its content view, which is what
     * isViewFromObject compares.
     */
    class NewsContentPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return newsViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Logger.d("Content Pager Adapter --------- instantiateItem---------position=" + position);
            NewsView view = newsViewList.get(position);
            container.addView(view.getContentView(), 0);
            return newsViewList.get(position).getContentView();
        }

        /**
         * The bounds check skips removal when the list has shrunk since the page was created. For
         * example, position 4 is not removed after the list drops to three entries.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position < newsViewList.size()) {
                ((ViewPager) container).removeView(newsViewList.get(position).getContentView());
            }
        }

        /**
         * Using position modulo size keeps the lookup in range: with five channels, position 7
         * maps to index 2.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            int size = channelList.size();
            return channelList.get(position % size).channelname;
        }
    }

    /**
     * Ignores positions that have no page yet. The recommendation flag is true only for channel id
     * "5", the tuijian id.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        Logger.e("onTabSelected ---------- position=" + position);
        if (position<newsViewList.size()){
            viewPager.setCurrentItem(position);
            contentAdapter.notifyDataSetChanged();
            String channelId = channelList.get(position).channelid;
            RecomObsever.getInstance().setFlag(channelId.equals("5"));
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        Logger.v("onTabUnselected----" + tab.getPosition());
    }

    /**
     * Re-tapping the current tab scrolls its list to the top, but only once that page has loaded.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        Logger.v("onTabReselected-----------");
        if (newsViewList.get(selectedTab).isLoadSuccess) {
            smoothScrollToTop();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Logger.i("onPageScrolled------");
    }

    /**
     * This is where selectedTab follows swipes and setCurrentItem calls. It releases all video
     * players and posts EventCenter code 235 before switching. The new page loads only if it has
     * never loaded, so going back to a page keeps its content.
     */
    @Override
    public void onPageSelected(int position) {
        Logger.i("onPageSelected--------------" + position + " selectTab=" + selectedTab);
        //停止当前正在播放的视频
        JCVideoPlayer.releaseAllVideos();
        EventBus.getDefault().post(new EventCenter(235));
        selectedTab = position;//当前view
        String channelId = channelList.get(position).channelid;
        NewsView newsView = newsViewList.get(position);
        if (!newsView.isLoadSuccess) {
            newsView.initData();//加载成功后，不用再加载
            Logger.e("onPageSelected -------- newsView is not loadSuccess");
        }
        if (selectedTab >= 0 && newsViewList != null && newsViewList.size() > 0) {
            newsViewList.get(selectedTab).requestLayout();
        }
        RecomObsever.getInstance().setFlag(channelId.equals("5"));
        NewsViewObserver.getInstance().setSelectNewsView(newsView);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Logger.i("onPageSelected--------------");
    }

    /**
     * Rebuilds newsViewList in channelList order. Views whose channel id is still present move to
     * their new index with their content. New ids get a page class chosen by id. Example: old
     * views for ids [1,5,34,20] and channels [1,34,7] give [old 1, old 34, new NewsView for 7];
     * the views for 5 and 20 are dropped.
     */
    private void loadNewsListByChannelList(String clickId) {
        // Duplicates are judged by Channel.equals, and the first occurrence keeps its place.
        channelList = wipeOutRepeat(channelList);
        if (newsViewList == null) {
            newsViewList = new ArrayList<>();
        }
        // The old views are copied aside so that newsViewList can be cleared and refilled while
        // they are still searched by id.
        ArrayList<NewsView> tempList = new ArrayList<>();
        tempList.addAll(newsViewList);
        newsViewList.clear();
        selectedTab = 0;//初始化选中
        for (int i = 0; i < channelList.size(); i++) {
            String channelId = channelList.get(i).channelid;
            boolean isHave = false;
            for (int k = 0; k < tempList.size(); k++) {
                //重新排列顺序
                NewsView newsView = tempList.get(k);
                if (channelId.equals(newsView.getChannelId())) {
                    newsViewList.add(newsView);
                    isHave = true;
                    break;
                }
            }
            if (!isHave) {
                if (channelId.equals(SUBSCRIBE_CHANNEL_ID)) {

                    SubscribeChannelNewsView subscribeView = new SubscribeChannelNewsView(ctx, channelId);
                    newsViewList.add(subscribeView);
                } else if (BEAUTY_CHANNEL_ID.equals(channelId)) {
                    BeautyChannelView v = new BeautyChannelView(ctx, channelId);
                    newsViewList.add(v);
                } else if (TUIJIAN_ID.equals(channelId)) {
                    if (tuijianNewsView == null) {
                        tuijianNewsView = new RecommandNewsView(ctx, channelId);
                    }
                    newsViewList.add(tuijianNewsView);
                } else if (VIDEO_CHANNEL_ID.equals(channelId)) {
                    VideoChannelView videoChannelView = new VideoChannelView(ctx, channelId);
                    newsViewList.add(videoChannelView);
                } else if (LIVE_CHANNEL_ID.equals(channelId)) {
                    LiveChannelView liveChannelView = new LiveChannelView(ctx, channelId);
                    newsViewList.add(liveChannelView);
                } else if (VR_CHANNEL_ID.equals(channelId)) {
                    VRChannelView vrChannelView = new VRChannelView(ctx, channelId);
                    newsViewList.add(vrChannelView);
                } else {
                    NewsView newsView = new NewsView(ctx, channelId);
                    newsViewList.add(newsView);
                }
            }
            // selectedTab stays 0 unless a channel id equals clickId, so an empty or unknown click
            // id selects the first tab.
            if (clickId.equals(channelId)) {
                selectedTab = i;
            }
        }
        Logger.e("loadNewsListByChannelList ------- selectedTab=" + selectedTab);
        if (contentAdapter == null) {
            contentAdapter = new NewsContentPagerAdapter();
        }
        // Setting the adapter again makes the ViewPager recreate its pages from the rebuilt list.
        viewPager.setAdapter(contentAdapter);
        contentAdapter.notifyDataSetChanged();
        // Removing before adding keeps a single registration of this listener across repeated
        // rebuilds.
        viewPager.removeOnPageChangeListener(ViewsPage.this);
        viewPager.addOnPageChangeListener(ViewsPage.this);
        // The indicator is rebuilt so its titles match the new channelList.
        initMagicIndicator();
        isLoadChannelSuccess = true;
        // The selected page is loaded here directly, so it loads even when no page-change callback
        // follows setCurrentItem.
        if (!newsViewList.get(selectedTab).isLoadSuccess) {
            newsViewList.get(selectedTab).initData();//加载没成功,再次加载
        }
        viewPager.setCurrentItem(selectedTab);
        NewsViewObserver.getInstance().setSelectNewsView(newsViewList.get(selectedTab));
    }

    //修改城市
    public void reloadChannelByCity(String oldChannelId) {
        // Swaps the city channel and its page in place after a city change, without fetching the
        // subscribed list again. The city report is delayed five seconds here, compared with one
        // second at startup.
        NewsPageManager.removeNewsPage(oldChannelId);
        replaceCityChannel();
        replaceCityNewsTab();
        deloyHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                postUserAndCityToServer(cityChannel.channelid);
            }
        }, 5000);
    }

    //更换channelist中的城市频道
    private void replaceCityChannel() {
        // The city sits at index 2 when tuijian is at index 1, and at index 1 otherwise. A list
        // shorter than 2 is left alone, and so is a two-entry list that starts with tuijian.
        cityChannel = application.getCurrentCityChannel();
        if (channelList == null || channelList.size() < 2) return;
        if (channelList.get(1).channelid.equals(TUIJIAN_ID)) {
            if (channelList.size() >= 3) {
                channelList.remove(2);
                channelList.add(2, cityChannel);
            }
        } else {
            channelList.remove(1);
            channelList.add(1, cityChannel);
        }
    }

    /**
     * Applies the same index rule to newsViewList. The old city page is discarded and a new plain
     * NewsView is built for the new city id.
     */
    private void replaceCityNewsTab() {
        if (newsViewList == null || newsViewList.size() < 2) {
            return;
        }
        if (channelList.get(1).channelid.equals(TUIJIAN_ID)) {
            newsViewList.remove(2);
            NewsView newsView = new NewsView(ctx, cityChannel.channelid);
            newsViewList.add(2, newsView);
        } else {
            newsViewList.remove(1);
            NewsView newsView = new NewsView(ctx, cityChannel.channelid);
            newsViewList.add(1, newsView);
        }
        // The adapter is set again and the indicator rebuilt so that the pager and the titles show
        // the replaced city page.
        viewPager.setAdapter(contentAdapter);
        initMagicIndicator();
        contentAdapter.notifyDataSetChanged();

        //选中城市频道，加载新闻列表
        if (channelList.get(1).channelid.equals(TUIJIAN_ID)) {
            // If the city tab is already selected, setCurrentItem does not change the page, so the
            // new view is loaded directly here. Otherwise onPageSelected loads it when the pager
            // moves there.
            if (selectedTab == 2) {
                newsViewList.get(2).initData();
            }
            viewPager.setCurrentItem(2);
        } else {
            if (selectedTab == 1) {
                newsViewList.get(1).initData();
            }
            viewPager.setCurrentItem(1);
        }
        NewsViewObserver.getInstance().setSelectNewsView(newsViewList.get(selectedTab));
    }

    //选中频道
    public void selectedChannel(String clickId) {
        // Finds the index of clickId, defaulting to 0, then reloads channels from the cache or the
        // server with that id as the tab to select.
        selectedTab = 0;//初始化选中
        if (channelList != null) {
            for (int i = 0; i < channelList.size(); i++) {
                String channelId = channelList.get(i).channelid;
                if (clickId.equals(channelId)) {
                    selectedTab = i;
                    break;
                }
            }
            Logger.d("ViewsPage ------------- selectedChannel ---- id=" + clickId + " selectedTab=" + selectedTab);
            loadChannel(clickId);
            viewPager.setCurrentItem(selectedTab);
            NewsViewObserver.getInstance().setSelectNewsView(newsViewList.get(selectedTab));
        }
    }

    //选中频道
    public void setSelectedChannelWithNoCreate(String clickChannelId) {
        // Only moves the pager to an existing channel; it neither reloads channel data nor builds
        // views. An unknown id selects index 0.
        selectedTab = 0;//初始化选中
        for (int i = 0; i < channelList.size(); i++) {
            String channelId = channelList.get(i).channelid;
            if (clickChannelId.equals(channelId)) {
                selectedTab = i;
                break;
            }
        }
        viewPager.setCurrentItem(selectedTab);
    }


    public void reloadChannel(String clickId) {
        loadChannel(clickId);
    }

    /**
     * With a cached channel list, the page is rebuilt right away from the cache. Without a cache,
     * the server is asked using the device imei. A logged-in user also triggers a token request,
     * whose response is saved and rebuilds the page only when the subscribed ids differ from what
     * is shown.
     */
    private void loadChannel(String clickId) {
        String token = MyApplication.getUserToken();
        String channelJson = SharePrefUtil.getString(ctx, "channel_cache", "");
        MyChannel.isHaveTj = SharePrefUtil.getBoolean(ctx, "channel_cache_tuijian", false);
        if (!CommonUtil.isEmpty(channelJson)) {
            try {
                // The cache is a JSON object with a "cacheChannelList" array, the same shape that
                // the response handler writes through ChannelCache.
                channelJson = new JSONObject(channelJson).getString("cacheChannelList");
                List<Channel> cacheChannel = GsonTools.changeGsonToList(channelJson, Channel.class);
                channelListInit();//加载缓存频道之前,初始化新闻部分的channelList
                channelList.addAll(cacheChannel);
                loadNewsListByChannelList(clickId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            loadChannelByToken(token, imei, clickId);
        }
        if (!CommonUtil.isEmpty(token)) {
            loadChannelByToken(token, "", clickId);//本地更新一次channel,并存入本地
        }
    }

    /**
     * Resets channelList to the fixed head: recommend, then tuijian when its preference flag is
     * on, then cityChannel. Callers append the subscribed channels afterwards.
     */
    private void channelListInit() {
        if (channelList == null) {
            channelList = new ArrayList<>();
        }
        channelList.clear();
        channelList.add(recommend);
        MyChannel.isHaveTj = SharePrefUtil.getBoolean(ctx, "channel_cache_tuijian", false);
        if (MyChannel.isHaveTj) {
            channelList.add(tuijianChannel);
        }
        channelList.add(cityChannel);
    }

    //加载频道
    public void loadChannelByToken(String token, String imei, final String clickId) {
        // The loading overlay is shown only when the list holds just the fixed leading channels,
        // with nothing subscribed. onError uses the same test before showing the failure
        // state.
        if (channelList != null && channelList.size() == fixedChannelCount()) {
            loadingControl.show();
        }
        // The body stays an empty JSON object when both token and imei are empty.
        JSONObject myChannleJson = new JSONObject();
        //当通过token和imei获取我的频道是 只传token=""和imei
        if (!CommonUtil.isEmpty(token) || !CommonUtil.isEmpty(imei)) {
            try {
                myChannleJson.put("token", token);
                myChannleJson.put("imei", imei);
                myChannleJson.put("version", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HttpManagerUtil.Builder builder = new HttpManagerUtil.Builder(act);
        builder.setUrl("user_channel.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        Logger.i("loadChannelByToken channel response -------------- " + response.toString());
                        String rc = null;
                        // The loading overlay is cleared on every response, before rc is checked.
                        loadingControl.success();
                        try {
                            rc = response.getString("rc");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        assert rc != null;
                        // Only rc "0" is processed. Any other code leaves the channels unchanged
                        // and shows no message.
                        if (rc.equals("0")) {
                            String data = null;
                            try {
                                data = response.getString("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            MyChannel myChannel = GsonTools.changeGsonToBean(data, MyChannel.class);
                            myChannel.notifyChannelList();
                            ArrayList<Channel> subscribeChannels = myChannel.getHaschannellist();
                            myChannel.getNochannellist();
                            boolean isDiff = false;//判断新的频道是否和缓存的相同
                            if (subscribeChannels != null && subscribeChannels.size() > 0) {
                                isDiff = isDiffWithCase(subscribeChannels);
                            }
                            // isDiffWithCase returns true when the ids already match the current
                            // list, so this branch runs only when the subscribed list has changed
                            // or is empty.
                            if (!isDiff) {//如果与以前的缓存一样,就跳过
                                channelListInit();//加载完新频道,先初始化新闻部分的channelList
                                channelList.addAll(subscribeChannels);
                                if (isFirstLoadChannel) {
                                    isFirstLoadChannel = false;
                                    SharePrefUtil.saveBoolean(ctx, "FirstLoadChannel", false);
                                }
                                // The server list is saved as the new cache, in the shape that
                                // loadChannel reads back.
                                ChannelCache cache = new ChannelCache();
                                cache.cacheChannelList = subscribeChannels;
                                Gson gson = new Gson();
                                String jsonString = gson.toJson(cache, ChannelCache.class);
                                SharePrefUtil.saveString(ctx,"channel_cache",jsonString);

                                // The rebuild is posted through handler with the click id rather
                                // than run inside the callback.
                                handler.obtainMessage(CHANNEL_LOADED, clickId).sendToTarget();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e, String url) {
                        if (channelList != null && channelList.size() == fixedChannelCount()) {
                            loadingControl.fail();
                        }
                        // The toast is shown on every failure, even when cached channels are
                        // already on screen.
                        ToastTool.showToast(ctx.getString(R.string.network_fail_info));
                    }
                })
                .create()
                .excute(HttpManagerUtil.createService(NewsService.class).getUserChannels(HttpUtil.getRequestBody(myChannleJson)));
    }

    private boolean isDiffWithCase(ArrayList<Channel> dataChannel) {
        boolean isDiff = true;
        if (channelList == null || dataChannel == null) {
            return isDiff;
        }
        // Returns true only when channelList holds exactly the fixed leading channels plus
        // dataChannel, and every id after the fixed channels matches dataChannel in order. Any
        // length or id mismatch returns false; a null list returns true. The fixed channels are
        // recommend and city, plus tuijian when it sits at index 1.
        int fixed = fixedChannelCount();
        // Example: channelList [1,5,34,7,9] has a fixed head of 3, so dataChannel [7,9] gives
        // true, while [9,7] or [7] gives false.
        if (channelList.size() == (dataChannel.size() + fixed)) {//判断集合长度和元素是否相同
            for (int i = 0, length = dataChannel.size(); i < length; i++) {
                Channel oldChannel = channelList.get(i + fixed);
                Channel newsChannel = dataChannel.get(i);
                if (!oldChannel.channelid.equals(newsChannel.channelid)) {
                    isDiff = false;
                    break;
                }
            }
        } else {
            isDiff = false;
        }
        return isDiff;
    }

    /**
     * Counts the fixed head by checking index 1 for the tuijian id: [1,5,34,...] gives 3 and
     * [1,34,...] gives 2. A list of size 0 or 1 also gives 2. channelList must not be null.
     */
    private int fixedChannelCount() {
        return channelList.size() > 1 && TUIJIAN_ID.equals(channelList.get(1).channelid) ? 3 : 2;
    }

    /**
     * Returns a new list that keeps the first occurrence of each channel, in the original order.
     */
    private ArrayList<Channel> wipeOutRepeat(ArrayList<Channel> arrayList) {
        ArrayList<Channel> arr = new ArrayList<>();
        for (Channel obj : arrayList) {
            if (!arr.contains(obj)) {
                Logger.w("ViewsPage ----------- wipeOutRepeat ----add channel    " + obj.channelname);
                arr.add(obj);
            }
        }
        return arr;
    }

    /**
     * 提交用户token，城市频道到服务器
     */
    private void postUserAndCityToServer(String cityChannelId) {
        // Sends the chosen city id, the token (or an empty token when logged out) and the imei.
        // The response is routed to this class's onNext.
        HttpManagerUtil.Builder builder;
        String token = MyApplication.getUserToken();
        JSONObject requestJson = new JSONObject();
        try {
            if (TextUtils.isEmpty(token)) { //1,如果用户未登录，token为空字符串
                requestJson.put("token", "");
            } else {
                requestJson.put("token", token);      //2，如果登录，token的值是正常值
            }
            requestJson.put("imei", imei);         //3,不管登录不登录都要上传imei
            requestJson.put("channelid", cityChannelId);   //4,channelid表示用户选择的城市
            Logger.e("postUserAndCityToServer---------------" + requestJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder = new HttpManagerUtil.Builder(act);
        builder.setUrl("user_local_city.do")
                .setOnNextListener(this)
                .create()
                .excute(HttpManagerUtil.createService(NewsService.class).getUserCity(HttpUtil.getRequestBody(requestJson)));
    }

    @Override
    public void onNext(JSONObject response, String url) {
        switch (url) {
            case "user_channel.do":
                break;
            case "user_local_city.do":
                break;
        }

    }

    @Override
    public void onError(Exception e, String url) {
    }

    /**
     * Returns "1", the recommend id, when there is no list or selectedTab falls outside it,
     * including -1.
     */
    public String getSelectedChannelId() {
        String channelId = "1";
        if (channelList == null || channelList.size() <= 0) {
            return channelId;
        }
        for (int i = 0; i < channelList.size(); i++) {
            if (selectedTab == i) {
                channelId = channelList.get(i).channelid;
                break;
            }
        }
        return channelId;
    }

    /**
     * Passes its arguments to the selected page's setAdapterState. The title-tap path passes
     * 43981, and the tab-reselect path passes nothing.
     */
    public void smoothScrollToTop(Object... objects) {
        if (selectedTab >= 0 && newsViewList != null && newsViewList.size() > 0) {
            newsViewList.get(selectedTab).setAdapterState(objects);
        }
    }

    /**
     * Resume, pause and destroy are forwarded only to the selected page, not to every page in
     * newsViewList.
     */
    @Override
    public void onResume() {
        super.onResume();
        NewsView nv = getCurrentView();
        if (nv != null) {
            nv.requestLayout();
            nv.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BasePage nv = getCurrentView();
        if (nv != null) {
            nv.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BasePage nv = getCurrentView();
        if (nv != null) {
            nv.onPause();
        }
    }

    /**
     * Builds a new navigator on every call, so it must run after each change to channelList to
     * show the new titles. ViewPagerHelper.bind links the indicator to the ViewPager so that
     * paging moves the indicator.
     */
    private void initMagicIndicator() {
        magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setScrollPivotX(0.65F);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null channelList gives an indicator with no titles instead of failing.
                return channelList == null ? 0 : channelList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(channelList.get(index).channelname);
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setNormalColor(ctx.getResources().getColor(R.color.news_gray_tv));
                simplePagerTitleView.setSelectedColor(ctx.getResources().getColor(R.color.lgt_black));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // pullFlag is set only when the tapped title is already showing. The list
                        // then scrolls to the top, provided that page has loaded; tapping any
                        // other title only switches pages.
                        boolean pullFlag = false;
                        if (viewPager.getCurrentItem() == index) {
                            pullFlag = true;
                        }
                        viewPager.setCurrentItem(index);
                        contentAdapter.notifyDataSetChanged();
                        String channelId = channelList.get(index).channelid;
                        RecomObsever.getInstance().setFlag(channelId.equals("5"));
                        if (newsViewList.get(selectedTab).isLoadSuccess&&pullFlag) {
                            smoothScrollToTop(43981);
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(CommonUtil.dip2px(context, 2));
                indicator.setLineWidth(CommonUtil.dip2px(context, 7));
                indicator.setRoundRadius(CommonUtil.dip2px(context, 0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setYOffset(CommonUtil.dip2px(context, 8));
                indicator.setColors(Color.parseColor("#ff5f5d"),
                        Color.parseColor("#ff9321"),
                        Color.parseColor("#3de7ff"),
                        Color.parseColor("#2f88fe"),
                        Color.parseColor("#ffc837"),
                        Color.parseColor("#ff8008"),
                        Color.parseColor("#00cdac"),
                        Color.parseColor("#02aab0"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Retries the channel load on connect and reconnect only while no server channel list has been
     * saved yet. The other states are only logged.
     */
    class OnNetStateChange implements OnNetStateChangeListener {

        @Override
        public void onNoConnection() {
            Logger.i("ViewsPage ------------------------- onNoConnection()");
        }

        @Override
        public void onConnecting() {
            Logger.i("ViewsPage ------------------------- onConnecting()");
            if (isFirstLoadChannel) {
                loadChannel("");
            }
        }

        @Override
        public void onConnectionInterrupted() {
            Logger.i("ViewsPage ------------------------- onConnectionInterrupted()");
        }

        @Override
        public void onReConnected() {
            Logger.i("ViewsPage ------------------------- onReConnected()");
            if (isFirstLoadChannel) {
                loadChannel("");
            }
        }
    }
}
