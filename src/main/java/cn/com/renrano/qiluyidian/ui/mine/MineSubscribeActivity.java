/*
 * Shows the signed-in user's feed of news from followed subscription accounts, with three
 * galleries of recommended accounts above it. onCreate builds the views, then either loads data
 * through initData or starts login when no user is signed in. initData requests the
 * recommendations, at most once per 3 seconds, and the feed, then registers for subscribe-state
 * changes. The feed's paging state (PAGENO, PAGESIZE, isHasMore, list) is shared by the refresh,
 * load-more and change callbacks and by the response handler. Follow and unfollow taps in any
 * gallery go through subscribeRequest, which updates hotList and redistributes it across the
 * galleries. Feed item taps open a detail screen chosen by content type.
 */
package cn.com.renrano.qiluyidian.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.ActivitesDetailActivity;
import cn.com.renrano.qiluyidian.BottomAnimBaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.SubjectActivity;
import cn.com.renrano.qiluyidian.TopicDetailActivity;
import cn.com.renrano.qiluyidian.control.UserSubscribeManager;
import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.MineService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.LoginListenManager;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.listener.OnSubscribeListChangeListener;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.login.AdActivity;
import cn.com.renrano.qiluyidian.login.LoginActivity;
import cn.com.renrano.qiluyidian.obj.Banner;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.obj.SubscribeObject;
import cn.com.renrano.qiluyidian.personal.SubscribeDetailActivity;
import cn.com.renrano.qiluyidian.ui.Live.LiveBackPlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.LiveImageTextActivity;
import cn.com.renrano.qiluyidian.ui.Live.LivePlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.model.Live;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.ui.News.NewsImageDetailActivity;
import cn.com.renrano.qiluyidian.ui.News.NewsNormalDetailActivity;
import cn.com.renrano.qiluyidian.ui.Subscribe.SubscribeNumListActivity;
import cn.com.renrano.qiluyidian.ui.Subscribe.adapter.SubscribeChannelNewsListAdapter;
import cn.com.renrano.qiluyidian.ui.video.VideoDetailActivity;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;
import cn.com.renrano.qiluyidian.view.VerticalGallery.Gallery;
import cn.com.renrano.qiluyidian.view.VerticalGallery.GalleryView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订阅
 */
public class MineSubscribeActivity extends BottomAnimBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, OnSubscribeListChangeListener, View.OnClickListener, LoginListenManager.OnLoginChangeListener {
    /**
     * Holds this activity itself, so the later casts of ctx to MineSubscribeActivity hold. It is
     * assigned in onCreate before initView, which hands it to the refresh view holder, the layout
     * manager and the adapter.
     */
    private Context ctx;
    // 下拉更多
    BGARefreshLayout refreshLayout;
    // 空布局
    LinearLayout emptyLayout;
    /**
     * Drives the loading overlay on container through show, success and fail. Its reload listener
     * re-issues the requests.
     */
    LoadingControl loadingControl;
    RelativeLayout container;
    // 新闻列表
    RecyclerView rvSubscribeList;
    /**
     * The adapter is given a top item through setTop, and the item click handler reads list at
     * position - 1 to match that offset.
     */
    SubscribeChannelNewsListAdapter adapter;
    /**
     * Feed items across all loaded pages. Page 1 responses clear it first, and later pages append
     * to it.
     */
    ArrayList<News> list = new ArrayList<>();

    /**
     * mPosition records the adapter position of the last tapped feed item.
     */
    int index, mPosition;
    // 换一换
    TextView btnChangeSubscribe;
    GalleryView galleryView1;
    GalleryView galleryView2;
    GalleryView galleryView3;
    /**
     * Recommended accounts from the latest recommendation response. Follow-state changes edit
     * these objects in place.
     */
    List<SubscribeObject> hotList;
    /**
     * hotList split into groups by CommonUtil.averageAssign. Group i is sent to mGalleryList entry
     * i, so the split must not give more groups than there are galleries.
     */
    List<List<SubscribeObject>> arrangeHotList = new ArrayList<>();
    /**
     * Kept in the order galleryView1, 2, 3, which decides which group each gallery shows.
     */
    List<GalleryView> mGalleryList = new ArrayList<>();
    int startIndex = 0;

    /**
     * One-based feed page number sent with the next request. Callers set it before calling
     * requestSubscribeChannelNewsList, and 1 means a refresh that replaces the list.
     */
    int PAGENO = 1;
    int PAGESIZE = 20;
    /**
     * True when the last page came back full. For example, 20 items with PAGESIZE 20 allow another
     * load-more, while 13 items stop it.
     */
    boolean isHasMore = true;
    /**
     * Time in milliseconds of the last recommendation request. initData uses it to skip repeats
     * within 3000 ms.
     */
    long exitTime = 0;

    /**
     * While true, initData does nothing. Any successful response sets it, and so does onViewClear.
     * A failed first feed page clears it, and so does a failed recommendation request while signed
     * out, which lets a later initData retry.
     */
    public boolean isLoadSuccess = false;

    // 窗口初始
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ctx is assigned before initView because initView passes it to its views. Data is loaded
        // only for a signed-in user; otherwise CommonUtil.login is asked to handle sign-in.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_subscribe);
        this.ctx = this;
        // 初始化界面并请求网络
        initView();
        if (CommonUtil.isLogin()) {
            initData();
        } else {
            CommonUtil.login(this);
        }
    }

    /**
     * Data loading is gated by isLoadSuccess, so repeated login notifications do not reload a
     * screen that already has data. The gallery list is normally already filled by initView, so
     * the refill here only runs if it was emptied.
     */
    private void initData() {
        if (!isLoadSuccess) {
            loadingControl.show();
            //把所有推荐的画廊放到列表当中
            if (mGalleryList == null) {
                mGalleryList = new ArrayList<>();
            }
            if (mGalleryList.size() == 0) {
                mGalleryList.add(galleryView1);
                mGalleryList.add(galleryView2);
                mGalleryList.add(galleryView3);
            }
            //三秒之内不能切换
            if ((System.currentTimeMillis() - exitTime) > 3000) {
                exitTime = System.currentTimeMillis();
                //请求推荐的数据
                requestSuggestSubscribe();
            }
            //刷新所有订阅的数据
            if (CommonUtil.isLogin()) {
                // The feed is tied to a user token, so it is requested only when signed in.
                requestSubscribeChannelNewsList();
            }
            // Paired with unRegisterSubscribeState in onDestroy, so this screen receives
            // onUserSubscribeChanged and the other change callbacks while it lives.
            UserSubscribeManager.registerSubscribeState(this);
        }
    }

    //初始化视图
    private void initView() {
        // All views are looked up here, so this must run before initData and initListener, which
        // use the galleries, the adapter and loadingControl.
        container = (RelativeLayout) findViewById(R.id.container);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        //下拉更多视图
        refreshLayout = (BGARefreshLayout) findViewById(R.id.bga_refresh_subscribe);
        // This activity is the refresh delegate, so pull-to-refresh and load-more arrive in the
        // onBGARefreshLayout callbacks.
        refreshLayout.setRefreshViewHolder(new BGACustomRefreshViewHolder(ctx, true));
        refreshLayout.setDelegate(this);
        //新闻列表
        rvSubscribeList = (RecyclerView) findViewById(R.id.rv_list_subscribe);
        rvSubscribeList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
        rvSubscribeList.setLayoutManager(layoutManager);
        adapter = new SubscribeChannelNewsListAdapter(ctx);
        rvSubscribeList.setAdapter(adapter);
        // Adds the top item that shifts adapter positions by one relative to list.
        adapter.setTop(new CommonFooterData());
        adapter.setOnItemClickListener(new OnItemClickListener());

        galleryView1 = (GalleryView) findViewById(R.id.subscribe_galleryview1);
        galleryView2 = (GalleryView) findViewById(R.id.subscribe_galleryview2);
        galleryView3 = (GalleryView) findViewById(R.id.subscribe_galleryview3);

        //把所有的画廊放到集合当中
        mGalleryList = new ArrayList<>();
        // The order set here maps recommendation group 0, 1 and 2 to the first, second and third
        // gallery.
        mGalleryList.add(galleryView1);
        mGalleryList.add(galleryView2);
        mGalleryList.add(galleryView3);

        //换一换
        btnChangeSubscribe = (TextView) findViewById(R.id.btn_change);
        findViewById(R.id.btn_change).setOnClickListener(this);
        findViewById(R.id.btn_sub).setOnClickListener(this);

        // On reload with a network connection, recommendations are requested again, bypassing the
        // 3-second throttle, and the feed is requested again if signed in, with PAGENO unchanged.
        // Without a network the overlay returns straight to its failed state.
        loadingControl = new LoadingControl(container, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (CommonUtil.isNetworkConnected(ctx)) {
                    if (CommonUtil.isLogin()) {
                        requestSuggestSubscribe();
                        requestSubscribeChannelNewsList();
                    } else {
                        requestSuggestSubscribe();
                    }
                } else {
                    loadingControl.fail();
                }
            }
        }, false);

        //点击事件--关注或取关订阅号
        initListener();
    }

    /**
     * All three galleries get the same handlers. A follow tap sends op "2" (cancel) when the
     * account is already collected and op "1" (add) otherwise. An image tap opens that account's
     * detail screen with source "views".
     */
    public void initListener() {
        //画廊的点击事件
        galleryView1.setGalleryClickListener(new Gallery.GalleryClickListener() {
            @Override
            public void onSubScribeCilckListener(SubscribeObject subInfo) {
                // getIsCollect picks the direction: a collected account is unfollowed, any other
                // is followed.
                if (subInfo != null && subInfo.getIsCollect()) {//取消关注
                    subscribeRequest("2", subInfo.getSubId());
                } else {//添加关注
                    subscribeRequest("1", subInfo.getSubId());
                }
            }

            //关注的内容点击事件
            @Override
            public void onSubscribeImageClickListener(SubscribeObject subInfo) {
                // The cast works because ctx was set to this activity in onCreate.
                MineSubscribeActivity activity = (MineSubscribeActivity) ctx;
                Intent intent = new Intent(activity, SubscribeDetailActivity.class);
                intent.putExtra("subId", subInfo.getSubId());
                intent.putExtra("source", "views");
                activity.startActivity(intent);
            }
        });

        //画廊的点击事件
        galleryView2.setGalleryClickListener(new Gallery.GalleryClickListener() {
            @Override
            public void onSubScribeCilckListener(SubscribeObject subInfo) {
                if (subInfo != null && subInfo.getIsCollect()) {//取消关注
                    subscribeRequest("2", subInfo.getSubId());
                } else {//添加关注
                    subscribeRequest("1", subInfo.getSubId());
                }
            }

            //关注的内容点击事件
            @Override
            public void onSubscribeImageClickListener(SubscribeObject subInfo) {
                MineSubscribeActivity activity = (MineSubscribeActivity) ctx;
                Intent intent = new Intent(activity, SubscribeDetailActivity.class);
                intent.putExtra("subId", subInfo.getSubId());
                intent.putExtra("source", "views");
                activity.startActivity(intent);
            }
        });

        //画廊的点击事件
        galleryView3.setGalleryClickListener(new Gallery.GalleryClickListener() {
            @Override
            public void onSubScribeCilckListener(SubscribeObject subInfo) {
                if (subInfo != null && subInfo.getIsCollect()) {//取消关注
                    subscribeRequest("2", subInfo.getSubId());
                } else {//添加关注
                    subscribeRequest("1", subInfo.getSubId());
                }
            }

            //关注的内容点击事件
            @Override
            public void onSubscribeImageClickListener(SubscribeObject subInfo) {
                MineSubscribeActivity activity = (MineSubscribeActivity) ctx;
                Intent intent = new Intent(activity, SubscribeDetailActivity.class);
                intent.putExtra("subId", subInfo.getSubId());
                intent.putExtra("source", "views");
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 登录后获取推荐订阅号，请求服务器
     */
    private void requestSuggestSubscribe() {
        // Asks channellist_extend.do for the first page of up to 10 type "1" accounts. Only
        // data.channellist is read from the response, and it replaces hotList.
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("token", MyApplication.getUserToken());
            requestJson.put("type", "1"); //订阅号
            requestJson.put("pageno", 1);
            requestJson.put("pagesize", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this).setUrl("channellist_extend.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String msg) {
                        // When signed in, the overlay is left to the feed response, so only a
                        // signed-out user's screen is marked loaded here.
                        isLoadSuccess = true;
                        if (!CommonUtil.isLogin()) {
                            loadingControl.success();
                        }
                        String hotListjson = null;
                        try {
                            if (response.has("data")) {
                                hotListjson = response.getJSONObject("data").getString("channellist");
                                Logger.i("壹点号 最热 -- " + hotListjson);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A missing or empty channellist leaves hotList and the galleries as they
                        // were.
                        if (hotListjson != null && !hotListjson.equals("")) {
                            hotList = GsonTools.changeGsonToList(hotListjson, SubscribeObject.class);
                            setSubscribeList();
                        }
                    }

                    @Override
                    public void onError(Exception e, String msg) {
                        // Errors change the overlay only when signed out. When signed in, the feed
                        // request decides the overlay state.
                        if (!CommonUtil.isLogin()) {
                            loadingControl.fail();
                            isLoadSuccess = false;
                        }
                    }
                }).create().excute(HttpManagerUtil.createService(MineService.class).getSubscribeList(HttpUtil.getRequestBody(requestJson)));
    }

    /**
     * 请求关注内容的列表
     */
    private void requestSubscribeChannelNewsList() {
        // Sends the current PAGENO and PAGESIZE, so the caller chooses the page beforehand:
        // refresh and change callbacks set 1, and load-more adds 1.
        JSONObject param = new JSONObject();
        try {
            param.put("token", MyApplication.getUserToken());
            param.put("pageno", PAGENO);
            param.put("pagesize", PAGESIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this).setUrl("getSubChannelNewsList.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String msg) {
                        isLoadSuccess = true;
                        // Any reply, even one with a non-zero rc, clears the loading overlay.
                        loadingControl.success();
                        String rc = null;
                        try {
                            rc = response.getString("rc");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // rc "0" marks success. Any other rc only stops the refresh indicators,
                        // leaving the list and PAGENO unchanged.
                        if (TextUtils.equals(rc, "0")) {
                            // 获取内容的json数据列表
                            String newsjson = GsonTools.removeServerInfo(response, "contentlist");
                            List<News> contentNewsList = new ArrayList<>();
                            // With no content text, contentNewsList stays an empty list, so the
                            // page adds nothing and counts as the last page.
                            if (!CommonUtil.isEmpty(newsjson)) {
                                // 把传回来的json转变成对象
                                contentNewsList = GsonTools.changeGsonToList(newsjson, News.class);
                            }
                            // PAGENO == 1 表示刷新，先清空列表
                            if (PAGENO == 1) {
                                list.clear();
                            }
                            list.addAll(contentNewsList);
                            // The whole accumulated list is handed to the adapter each time, not
                            // just the new page.
                            adapter.setItems(list);
                            // 更新底部
                            if (contentNewsList != null && contentNewsList.size() == PAGESIZE) {
                                isHasMore = true;
                                adapter.setFooter(null);
                            } else {
                                isHasMore = false;
                                adapter.setFooter(new CommonFooterData());
                            }
                            onLoad();
                            // 如果为0则显示空布局
                            if (list.size() == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.GONE);
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            onLoad();
                        }
                    }

                    @Override
                    public void onError(Exception e, String msg) {
                        // Only a first-page failure switches the loading view to its failed state;
                        // a failed later page steps the page number back and stops the indicators.
                        if (PAGENO == 1) {
                            loadingControl.fail();
                            isLoadSuccess = false;
                        } else {
                            // For example, load-more had raised PAGENO to 3; failure returns it to
                            // 2, so the next load-more asks for page 3 again.
                            PAGENO -= 1;
                        }
                        onLoad();
                    }
                }).create().excute(HttpManagerUtil.createService(MineService.class).getSubNewsList(HttpUtil.getRequestBody(param)));
    }

    //刷新和加载更多-----结束在执行
    public void onLoad() {
        // Ends both indicators, whichever one is active. Every feed response path calls this so a
        // spinner is not left running.
        refreshLayout.endRefreshing();
        refreshLayout.endLoadingMore();
    }

    //	关注推荐号
    private void subscribeRequest(final String type, final String id) {
        // Signed-out users are sent to login and no request is made. Otherwise op carries "1" to
        // follow or "2" to unfollow, and ownerid carries the account id.
        if (!CommonUtil.isLogin()) {
            CommonUtil.login((MineSubscribeActivity) ctx);
        } else {//封装头
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("token", MyApplication.getUserToken());
                jsonObject.put("op", type);
                jsonObject.put("ownerid", id);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            new HttpManagerUtil.Builder(this).setUrl("opmysubchannel.do")
                    .setOnNextListener(new HttpOnNextListener() {
                        @Override
                        public void onNext(JSONObject response, String msg) {
                            String info = "";
                            try {
                                int rc = response.getInt("rc");
                                // rc 0 applies the requested direction to hotList and picks the
                                // matching toast text.
                                if (rc == 0) {
                                    if (type.equals("2")) {
                                        info = ctx.getString(R.string.subscribe_cancle);
                                        setSubscribeListStatusChanged(id, "2");
                                    } else {
                                        //1添加，2取消
                                        setSubscribeListStatusChanged(id, "1");
                                        info = ctx.getString(R.string.subscribe_success);
                                    }
                                } else if (rc == 1) {
                                    setSubscribeListStatusChanged(id, "1");
                                    info = ctx.getString(R.string.subscribe_success);
                                }
                                //把结果解析成静态类
                                Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Credits.class);
                                if (c != null) {
                                    CommonUtil.creditShowInfoCenter(ctx, c.getCredits(), info);
                                    UserSubscribeManager.changeSubscribeState();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A response without an int rc is reported with the same timeout
                                // message as a network error.
                                CommonUtil.showCustomToast("连接超时，请重试！");
                            }
                        }

                        @Override
                        public void onError(Exception e, String msg) {
                            CommonUtil.showCustomToast("连接超时，请重试！");
                        }
                    }).create().excute(HttpManagerUtil.createService(MineService.class).getSubscribeOrder(HttpUtil.getRequestBody(jsonObject)));
        }
    }

    /**
     * 更新订阅号的关注状态并刷新画廊
     */
    public void setSubscribeListStatusChanged(String id, String type) {
        // Sets iscollect on every entry whose subId matches, then re-splits the whole list and
        // replaces each gallery's data with changeGalleryData. An empty or null hotList changes
        // nothing.
        if(hotList != null && hotList.size() != 0){
            for (int i = 0; i < hotList.size(); i++) {
                if (hotList.get(i).getSubId().equals(id)) {
                    hotList.get(i).setIscollect(type);
                }
            }
            //把订阅内容分成3分
         arrangeHotList = CommonUtil.averageAssign(hotList, 3);
            //数据分别添加到三个画廊当中
            for (int i = 0; i < arrangeHotList.size(); i++) {
                // Gallery i receives group i, which relies on averageAssign giving no more groups
                // than mGalleryList holds.
                mGalleryList.get(i).changeGalleryData(arrangeHotList.get(i));
            }
        }

    }

    /**
     * 把推荐订阅号数据填充到画廊
     */
    public void setSubscribeList(){
        // Initial fill after a recommendation response. It uses addGalleryData, while follow-state
        // updates use changeGalleryData.
        if(hotList != null && hotList.size() != 0){
            //把订阅内容分成3分
            arrangeHotList = CommonUtil.averageAssign(hotList, 3);
            //数据分别添加到三个画廊当中
            for (int i = 0; i < arrangeHotList.size(); i++) {
                mGalleryList.get(i).addGalleryData(arrangeHotList.get(i));
            }
        }
    }

    /**
     * 依次切换所有画廊的内容
     */
    public void setChange() {
        // Staggers the galleries: gallery 0 starts at 0 ms, gallery 1 at 100 ms and gallery 2 at
        // 200 ms. The final copy of i lets each Runnable target its own gallery.
        for (int i = 0; i < mGalleryList.size(); i++) {
            final int index = i;
            mGalleryList.get(i).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGalleryList.get(index).startSmooth();
                }
            }, i * 100);
        }
    }

    // 订阅状态改变时刷新订阅内容列表
    @Override
    public void onUserSubscribeChanged() {
        // Resetting to page 1 makes the response clear and rebuild the list.
        if (CommonUtil.isLogin()) {
            PAGENO = 1;
            requestSubscribeChannelNewsList();
        }
    }

    // 新闻列表中订阅状态改变时刷新订阅内容列表
    @Override
    public void onNewsListUserSubscribeChanged() {
        if (CommonUtil.isLogin()) {
            PAGENO = 1;
            requestSubscribeChannelNewsList();
        }
    }

    /**
     * 清空列表并显示空布局
     */
    @Override
    public void onViewClear() {
        // Marks the screen as loaded, so a later initData does not reload over the empty layout.
        list.clear();
        adapter.setItems(list);
        refreshLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        isLoadSuccess = true;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // 刷新识别
        PAGENO = 1;
        requestSubscribeChannelNewsList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // 如果还有更多在执行加载更多
        if (isHasMore) {
            PAGENO += 1;
            requestSubscribeChannelNewsList();
        }
        return isHasMore;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change:
                setChange();
                break;
            case R.id.btn_sub:
                // Signed-out users go to LoginActivity for a result, flagged with isSubscribe.
                // Signed-in users go to the account list.
                if (!CommonUtil.isLogin()) {
                    Intent intent = new Intent(ctx, LoginActivity.class);
                    intent.putExtra("isSubscribe", true);
                    ((MineSubscribeActivity) ctx).startActivityForResult(intent, ActivityRequestCode.ADD_SUBSCRIBE_LOGIN_IN);
                } else {
                    Intent intent = new Intent(ctx, SubscribeNumListActivity.class);
                    ctx.startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onUserLoginChanged() {
        // initData does nothing if the screen already loaded, so repeated login notices are
        // harmless.
        if (CommonUtil.isLogin()) {
            // 初始化数据
            initData();
        }
    }

    @Override
    public void onUserLoinChanged(String rongToken) {

    }

    /**
     * Maps adapter position p to list index p - 1 because of the top item. It marks the item as
     * clicked and redraws it, then picks the screen from the numeric content type. Types with no
     * case leave intent null, and nothing opens.
     */
    public class OnItemClickListener implements RecyclerOnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            mPosition = position;
            News news = list.get(position - 1);
            String detailUrl = "";
            if (!CommonUtil.isEmpty(news.getDetailurl())) {
                detailUrl = news.getDetailurl();
            }
            // The content type is stored as text and parsed to an int for the switch.
            int viewType = Integer.parseInt(news.getConenttype());

            Intent intent = null;
            if (adapter != null) {
                news.setIsClick(true);
                adapter.notifyItemChanged(position);
            }
            switch (viewType) {
                case 1:    // 普通咨询类型
                    intent = new Intent(ctx, NewsNormalDetailActivity.class);
                    intent.putExtra("newsid", String.valueOf(news.getConentid()));
                    intent.putExtra("newstype", viewType);
                    intent.putExtra("detailUrl", detailUrl);
                    break;
                case 2:    // 图片集咨询类型
                    intent = new Intent(ctx, NewsImageDetailActivity.class);
                    intent.putExtra("newsid", String.valueOf(news.getConentid()));
                    break;
                case 3:  // 视频类型
                    intent = new Intent(ctx, VideoDetailActivity.class);
                    intent.putExtra("newsid", String.valueOf(news.getConentid()));
                    intent.putExtra("newstype", viewType);
                    intent.putExtra("detailUrl", detailUrl);
                    intent.putExtra("videoUrl", news.getVideoUrl());
                    break;
                case 4: //主题类型
                    intent = new Intent(ctx, SubjectActivity.class);
                    intent.putExtra("newsid", String.valueOf(news.getConentid()));
                    break;
                case 5: //商品
                    intent = new Intent(ctx, GoodsDetailActivity.class);
                    intent.putExtra("newsid", String.valueOf(news.getConentid()));
                    break;
                case 6: // 活动
                    intent = new Intent(ctx, ActivitesDetailActivity.class);
                    intent.putExtra("newsid", String.valueOf(news.getConentid()));
                    break;
                case 7: //话题
                    intent = new Intent(ctx, TopicDetailActivity.class);
                    intent.putExtra("topicId", String.valueOf(news.getConentid()));
                    break;
                case 8:    // 直播
                    Logger.d("-------------点击进入直播界面----------------" + viewType);
                    intent = new Intent(ctx, LiveImageTextActivity.class);
                    intent.putExtra("newsid", String.valueOf(news.getConentid()));
                    intent.putExtra("newstype", viewType);
                    break;
                case 9: //图片类型
                    intent = new Intent(ctx, NewsImageDetailActivity.class);
                    intent.putExtra("newsid", String.valueOf(news.getConentid()));
                    break;
                case 10: // 视频直播
                    Logger.d("-------------点击进入视频直播界面----------------" + viewType);
                    // Status "1" or "4" needs a live check first, and confirmLiveStatus starts the
                    // screen itself when its reply arrives, so intent stays null here. Other
                    // statuses go straight to replay.
                    if (news.getStatus().equals("1")
                            || news.getStatus().equals("4")) {
                        if (!CommonUtil.isNetworkConnected(ctx)) {
                            ToastTool.showToast("网络异常，请检查网络");
                            return;
                        }
                        confirmLiveStatus(String.valueOf(news.getConentid()),
                                news.getContactid());

                    } else {
                        intent = new Intent(ctx, LiveBackPlayActivity.class);
                        intent.putExtra("live_id", news.getContactid());
                        intent.putExtra("contentid", String.valueOf(news.getConentid()));
                    }
                    break;
                // Type 1000 items must be Banner instances for this cast. Banner type "12" opens
                // an external page, type "6" opens an activity, and other types open nothing. The
                // click is counted for every banner.
                case 1000://进入广告位
                    Banner banner = (Banner) news;
                    if (banner.getType().equals(String.valueOf(12))) {//跳转外链
                        intent = new Intent(ctx, AdActivity.class);
                        intent.putExtra("url", news.getDetailurl());
                        intent.putExtra("title", news.getConenttitle());
                        intent.putExtra("backtomain", false);
                    } else if (banner.getType().equals(String.valueOf(6))) {//跳转活动
                        intent = new Intent(ctx, ActivitesDetailActivity.class);
                        intent.putExtra("newsid", String.valueOf(banner.getSourceid()));
                    }
                    countClickNum(String.valueOf(banner.getSourceid()));
                    break;
            }
            // Null when the type is unknown, when a banner type is unmatched, or when a live check
            // is pending.
            if (intent != null) {
                ctx.startActivity(intent);
            }
        }
    }

    /**
     * 确认直播的状态
     *
     * @param liveId
     */
    public void confirmLiveStatus(final String liveId, final String contactId) {
        // Sends the content id as live_id and the contact id as contactid. The started screens get
        // these the other way round: live_id carries contactId and contentid carries liveId.
        JSONObject j = new JSONObject();
        try {
            j.put("token", "");
            j.put("live_id", liveId);
            j.put("contactid", contactId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this).setUrl("getLiveVideoInfo.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String msg) {
                        Logger.d("直播信息----------------------:" + response.toString());
                        String rc = null;
                        try {
                            rc = response.getString("rc");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // rc "0" opens the live player for status "1" or "4" and replay otherwise.
                        // Any other rc shows the server's des text in a long toast.
                        if (TextUtils.equals(rc, "0")) {
                            Live live = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Live.class);
                            if (live.getStatus().equals("1")
                                    || live.getStatus().equals("4"))
                            {
                                ctx.startActivity(new Intent(ctx, LivePlayActivity.class).putExtra("live_id", contactId).putExtra("contentid", liveId));
                            } else {
                                ctx.startActivity(new Intent(ctx, LiveBackPlayActivity.class).putExtra("live_id", contactId).putExtra("contentid", liveId));
                            }

                        } else {
                            try {
                                String errorText = response.getString("des");
                                Toast.makeText(ctx, errorText, Toast.LENGTH_LONG).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // A failed live check is ignored, so the tap has no visible result.
                    @Override
                    public void onError(Exception e, String msg) {

                    }
                }).create().excute(HttpManagerUtil.createService(MineService.class).getLiveVideo(HttpUtil.getRequestBody(j)));
    }

    /**
     * 统计接口 咨询点击数
     *
     * @param contentId
     */
    public void countClickNum(String contentId) {
        // Empty ids are skipped. The count is sent with fromid "2", and the reply is only logged.
        if (!TextUtils.isEmpty(contentId)) {
            JSONObject j = new JSONObject();
            try {
                j.put("token", "");
                j.put("conentid", contentId);
                j.put("fromid", "2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new HttpManagerUtil.Builder(this).setUrl("newsource_topclick.do")
                    .setOnNextListener(new HttpOnNextListener() {
                        @Override
                        public void onNext(JSONObject response, String msg) {
                            try {
                                String des = response.getString("des");
                                Logger.d("福彩及情报站点击统计 -- " + des);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Exception e, String msg) {

                        }
                    }).create().excute(HttpManagerUtil.createService(MineService.class).getCount(HttpUtil.getRequestBody(j)));
        }
    }

    /**
     * 列表滚动到顶部
     */
    public void setAdapterState() {
        // Scrolls to the top only when the feed has items.
        if (rvSubscribeList != null && list != null && list.size() > 0) {
            rvSubscribeList.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops subscribe-state callbacks that initData registered.
        UserSubscribeManager.unRegisterSubscribeState(this);
    }

    @Override
    public void onBackPressed() {
        // Result code 1 is set before super finishes the activity, so the caller receives it.
        setResult(1);
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with code 1 whose isLogin extra is false closes this screen. Other codes, and
        // isLogin true, leave it open.
        if (resultCode == 1) {
            boolean isLogin = data.getBooleanExtra("isLogin", false);
            if (!isLogin) {//登录失败重新退出
                finish();
            }
        }
    }
}
