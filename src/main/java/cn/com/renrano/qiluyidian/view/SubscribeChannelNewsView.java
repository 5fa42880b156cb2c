/*
 * Shows the subscription channel: a pull-to-refresh RecyclerView of news items loaded page by page
 * for a logged-in user, plus three gallery rows of recommended accounts that can be subscribed or
 * unsubscribed. initView builds the widgets and listeners, then initData fills the feed from a
 * preference cache or the network and fetches the recommendations. The paging fields PAGENO,
 * isHasMore and _isLoadingMore are shared by pull-to-refresh, scroll preloading and the
 * subscription-change callbacks, which reset or advance PAGENO before calling the list request. A
 * subscribe tap made while logged out is remembered in _type and _id and replayed once login is
 * reported. Tapping a feed item opens a detail screen chosen by the item's content type.
 */
package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.ActivitesDetailActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.NetState;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.SubjectActivity;
import cn.com.renrano.qiluyidian.TopicDetailActivity;
import cn.com.renrano.qiluyidian.control.UserSubscribeManager;
import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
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
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.ui.News.NewsImageDetailActivity;
import cn.com.renrano.qiluyidian.ui.News.NewsNormalDetailActivity;
import cn.com.renrano.qiluyidian.ui.Subscribe.SubscribeNumListActivity;
import cn.com.renrano.qiluyidian.ui.Subscribe.adapter.SubscribeChannelNewsListAdapter;
import cn.com.renrano.qiluyidian.ui.video.VideoDetailActivity;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.HandlerUtil;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGANormalRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;
import cn.com.renrano.qiluyidian.view.VerticalGallery.Gallery;
import cn.com.renrano.qiluyidian.view.VerticalGallery.GalleryView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅 栏目
 */
public class SubscribeChannelNewsView extends NewsView implements OnSubscribeListChangeListener,
        BGARefreshLayout.BGARefreshLayoutDelegate,
        LoginListenManager.OnLoginChangeListener {
    /**
     * Feed items backing the adapter: a page-1 response replaces the contents, later pages append,
     * and the item click handler reads it at adapter position minus one.
     */
    ArrayList<News> list = new ArrayList<>();

    /**
     * Found in initView; each gallery shows one group of the recommended accounts.
     */
    GalleryView galleryView1;
    GalleryView galleryView2;
    GalleryView galleryView3;

    //热门的订阅list
    List<SubscribeObject> hotList;

    // 热门订阅处理后的list
    List<List<SubscribeObject>> arrangeHotList = new ArrayList<>();

    /**
     * Keeps the three galleries in a fixed order so that group i of arrangeHotList is always given
     * to gallery i.
     */
    List<GalleryView> mGalleryList = new ArrayList<>();
    SubscribeChannelNewsListAdapter adapter;
    RecyclerView rvSubscribeList;

    BGARefreshLayout refreshLayout;
    int startIndex = 0;// 列表的开始条目
    int index;

    /**
     * PAGENO is the 1-based page the next list request sends; PAGESIZE is the page length, and a
     * page that returns exactly PAGESIZE items is what marks more pages as available.
     */
    int PAGENO = 1;
    int PAGESIZE = 20;
    boolean isHasMore = true;
    RelativeLayout container;
    TextView btnChangeSubscribe;

    /**
     * Pending subscribe operation ("1" or "2") and account id from the last gallery tap; cleared
     * when the subscribe request answers or fails, and replayed by onUserLoginChanged while both
     * are non-empty.
     */
    String _type = "";
    String _id = "";
    /**
     * Set by loadMore once a next-page request has started and cleared by either callback of the
     * list request, so repeated scroll or load-more events do not request the same page twice.
     */
    boolean _isLoadingMore = false;
    /**
     * Time in milliseconds of the last recommendation request started from initData.
     */
    long exitTime = 0;

    LoadingControl loadingControl;
    LinearLayout emptyLayout;

    /**
     * Last vertical delta seen by onScrolled; a positive value lets newly attached rows of type 1
     * play the entry animation.
     */
    private int scrollDy = 0;// 竖直方向滚动的距离

    // 记录的第一个完全可见的item位置
    private int findFirstCompletelyVisibleItemPosition;

    int mPosition; // 点击的item下标

    /**
     * Builds the view through NewsView; the data is loaded later by initData.
     */
    public SubscribeChannelNewsView(Context ctx) {
        super(ctx);
    }

    public SubscribeChannelNewsView(Context ctx, String channelId) {
        super(ctx);
    }

    @Override
    public void initData() {
        // Runs only until a load succeeds; error paths set isLoadSuccess back to false so a later
        // initData call retries.
        if (!isLoadSuccess) {
            // Refills the gallery list if it was emptied, using the galleries found in initView.
            if (mGalleryList == null) {
                mGalleryList = new ArrayList<GalleryView>();
            }
            if (mGalleryList.size() == 0) {
                mGalleryList.add(galleryView1);
                mGalleryList.add(galleryView2);
                mGalleryList.add(galleryView3);
            }
            // Throttles the recommendation request: calls at 0 ms and 1000 ms send one request,
            // and a call at 3500 ms sends a second because more than 3000 ms have passed since the
            // first.
            if (System.currentTimeMillis() - exitTime > 3000) {
                exitTime = System.currentTimeMillis();
                requestSuggestSubscribe();
            }
            if (CommonUtil.isLogin()) { // 订阅频道需要用户已登录，如未登录显示推荐订阅列表
                // Key "3" holds the raw JSON of the last page-1 response; when present it is shown
                // at once and fillJsonData then requests page 1, otherwise page 1 is requested
                // directly.
                String cacheJson = SharePrefUtil.getString(ctx, "3", "");
                if (!CommonUtil.isEmpty(cacheJson)) {
                    fillJsonData(cacheJson);
                    isLoadSuccess = true;
                } else {
                    requestSubscribeChannelNewsList();
                }
            }
            // Subscription-change callbacks arrive through the OnSubscribeListChangeListener
            // methods; onDestroy unregisters.
            UserSubscribeManager.registerSubscribeState(this);
        }
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflates with a null parent; the returned view is the root the caller places.
        View view = inflater.inflate(R.layout.view_news_subscribe, null);
        container = (RelativeLayout) view.findViewById(R.id.container);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);

        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_refresh_subscribe);
        // Registers this view as delegate, so pull-to-refresh and load-more gestures call the two
        // BGARefreshLayout methods below.
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(ctx, true));
        refreshLayout.setDelegate(this);

        rvSubscribeList = (RecyclerView) view.findViewById(R.id.rv_list_subscribe);
        rvSubscribeList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
        rvSubscribeList.setLayoutManager(mLayoutManager);

        // Rows of view type 1 animate only while scrolling toward later items, and the "flag" tag
        // marks a row already attached so the animation is not restarted; detaching clears the
        // animation and the tag so a recycled row can animate again.
        rvSubscribeList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) rvSubscribeList.getLayoutManager();
                int type = mLayoutManager.getItemViewType(view);
                if (scrollDy > 0) {
                    //防止动画执行过程中，重复设置
                    if (!"flag".equals(view.getTag()) && type == 1) {
                        setAnimation(view);
                    }
                }
                // The tag is set whether or not the row animated, so a row attached while
                // scrolling back does not animate later without first detaching.
                view.setTag("flag");
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Clearing the animation and tag here is what lets the same recycled view animate
                // on its next attach.
                view.clearAnimation();
                view.setTag("");

                RecyclerView.LayoutManager layoutManager = rvSubscribeList.getLayoutManager();
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) layoutManager;
                int type = mLayoutManager.getItemViewType(view);
                // 视频条目移出屏幕时，若正在播放则释放播放器
                if (JCVideoPlayerManager.listener() != null && type == 3) {
                    View vi = view.findViewById(R.id.start);
                    int visibafter = vi.getVisibility();
                    JCVideoPlayer videoPlayer = ((JCVideoPlayer) JCVideoPlayerManager.listener());
                    // Releases all players only when the active player reports state 2 and this
                    // row's start control is invisible or gone; other states leave playback alone.
                    if (videoPlayer.currentState == 2 && (visibafter == View.INVISIBLE || visibafter == View.GONE)) {
                        JCVideoPlayer.releaseAllVideos();
                    }
                }
            }
        });

        adapter = new SubscribeChannelNewsListAdapter(ctx);

        rvSubscribeList.setAdapter(adapter);
        // A top entry is set on the adapter, and the item click handler reads list.get(position -
        // 1), so adapter positions run one ahead of list indexes.
        adapter.setTop(new CommonFooterData());
        adapter.setOnItemClickListener(new OnItemClickListener());//设置单击监听


        galleryView1 = (GalleryView) view.findViewById(R.id.subscribe_galleryview1);
        galleryView2 = (GalleryView) view.findViewById(R.id.subscribe_galleryview2);
        galleryView3 = (GalleryView) view.findViewById(R.id.subscribe_galleryview3);

        // Rebuilt on every inflation so the list points at the galleries of the current layout
        // rather than any earlier one.
        mGalleryList = new ArrayList<GalleryView>();
        mGalleryList.add(galleryView1);
        mGalleryList.add(galleryView2);
        mGalleryList.add(galleryView3);

        btnChangeSubscribe = (TextView) view.findViewById(R.id.btn_change);
        // Both buttons use this view as their click listener; disposeClick switches on these two
        // ids.
        view.findViewById(R.id.btn_change).setOnClickListener(this);
        view.findViewById(R.id.btn_sub).setOnClickListener(this);
        // On reload, a connected and logged-in user gets both the feed and the recommendations, a
        // logged-out user only the recommendations, and with no network the loading view goes
        // straight back to failure.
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
        // The loading view stays up until a response calls success or fail on it.
        loadingControl.show();
        initListener();//热门订阅的 三个 item 的 单击监听
        preLazyLoad(); // 列表滚动时的动画与预加载
        return view;
    }

    @Override
    protected void disposeClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change:
                // Shuffles the recommendation galleries with a staggered animation.
                setChange();
                break;
            case R.id.btn_sub:// 点击 “+” , 根据登陆状态,进入订阅 列表页面
                if (!CommonUtil.isLogin()) {//未登陆 需要 跳转到登陆页面
                    // The isSubscribe extra and the ADD_SUBSCRIBE_LOGIN_IN request code go to the
                    // login screen; starting it for a result needs ctx to be the Main activity.
                    Intent intent_Login = new Intent(ctx, LoginActivity.class);
                    intent_Login.putExtra("isSubscribe", true);
                    ((Main) ctx).startActivityForResult(intent_Login, ActivityRequestCode.ADD_SUBSCRIBE_LOGIN_IN);
                } else {
                    Intent intent_Subscribe = new Intent(ctx, SubscribeNumListActivity.class);
                    ctx.startActivity(intent_Subscribe);
                }
                break;
        }
    }

    /**
     * 先显示缓存的订阅列表，再请求最新数据
     */
    public void fillJsonData(String json) {
        // This replaces any items already in the list with the cached ones.
        // The page-1 request at the end replaces these items when it returns.
        List<News> contentNewsList = GsonTools.changeGsonToList(json, News.class);
        // The cached entries replace whatever the list held before.
        list.clear();
        list.addAll(contentNewsList);
        adapter.setItems(list);

        // An empty cache shows the empty layout and leaves the loading view as it was; only a
        // non-empty cache marks loading as successful.
        if (list.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            loadingControl.success();
            emptyLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }

        requestSubscribeChannelNewsList();
    }


    /**
     * 订阅的 item 对象 json 返回并解析
     */
    private void requestSubscribeChannelNewsList() {
        // Snapshots the page being requested, because PAGENO can change while the request is in
        // flight (a refresh resets it to 1) and the callbacks must act on the page actually sent.
        final int pageNo = PAGENO;
        JSONObject param = new JSONObject();
        try {
            param.put("token", MyApplication.getUserToken());
            param.put("pageno", pageNo);
            param.put("pagesize", PAGESIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request runs through HttpManagerUtil bound to the hosting activity; the listener
        // below receives the parsed JSON response.
        HttpManagerUtil.Builder build = new HttpManagerUtil.Builder(act);
        build.setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject object, String id) {
                // Any response, whatever its rc, marks loading as done and ends the loading-more
                // state.
                isLoadSuccess = true;
                _isLoadingMore = false;
                loadingControl.success();

                // rc stays null when the field is missing, and TextUtils.equals then matches
                // neither branch, so only the flags above change.
                String rc = null;
                try {
                    rc = object.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {
                    // Pulls the "contentlist" array out of the response; an empty result leaves
                    // contentNewsList as an empty list.
                    String json = GsonTools.removeServerInfo(object, "contentlist");
                    List<News> contentNewsList = new ArrayList<News>();
                    if (!CommonUtil.isEmpty(json)) {
                        contentNewsList = GsonTools.changeGsonToList(json, News.class);
                    }
                    // Page 1 replaces the list and stores its raw JSON under key "3", the cache
                    // initData reads; an empty page is cached too.
                    if (pageNo == 1) {
                        list.clear();
                        SharePrefUtil.saveString(ctx, "3", json);
                    }

                    list.addAll(contentNewsList);
                    adapter.setItems(list);


                    // With PAGESIZE 20, a page of 20 items keeps isHasMore true and removes the
                    // footer, while a page of 13 or 0 items sets it false and adds the footer.
                    if (contentNewsList == null || contentNewsList.size() != PAGESIZE) {
                        isHasMore = false;
                        adapter.setFooter(new CommonFooterData());
                    } else {
                        isHasMore = true;
                        adapter.setFooter(null);
                    }

                    // Ends both the pull-to-refresh and load-more indicators once the new items
                    // are in place.
                    onLoad();

                    // An empty feed after the response asks for recommendations and swaps to the
                    // empty layout.
                    if (list.size() == 0) {
                        requestSuggestSubscribe();
                        emptyLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                } else if (TextUtils.equals(rc, "301")) {
                    // rc "301" gets the same empty-layout handling as an empty feed but leaves the
                    // list untouched; other rc values change nothing on screen.
                    requestSuggestSubscribe();
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Exception e, String id) {
                _isLoadingMore = false;
                // Only a failed first page switches the loading view to failure and clears
                // isLoadSuccess, so that initData retries. A failed later page ends the refresh
                // and loading-more state and steps the page back so it is requested again.
                if (pageNo == 1) {
                    loadingControl.fail();
                    isLoadSuccess = false;
                } else if (PAGENO == pageNo) {
                    // The step back happens only if PAGENO still equals the failed page; if page 3
                    // fails after a refresh reset PAGENO to 1, PAGENO stays 1.
                    PAGENO--;
                }
                onLoad();
            }
        });
        HttpManagerUtil build1 = build.create();
        // Posts the token and paging parameters to the subscribed-news endpoint.
        build1.excute(HttpManagerUtil.createService(NewsService.class).
                getSubscribeNewsList(HttpUtil.getRequestBody(param)));
    }

    /**
     * 刷新结束！
     */
    public void onLoad() {
        //拉下刷新结束
        refreshLayout.endRefreshing();
        //上拉刷新   结束
        refreshLayout.endLoadingMore();
    }

    /**
     * Requests page 1 of recommended accounts with type "1" and ten per page; a response with
     * data.channellist replaces hotList and refills the galleries.
     */
    private void requestSuggestSubscribe() {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("token", MyApplication.getUserToken());
            requestJson.put("type", "1");
            requestJson.put("pageno", 1);
            requestJson.put("pagesize", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpManagerUtil.Builder builder = new HttpManagerUtil.Builder(act);
        builder.setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject object, String id) {
                // Any response marks loading as done; the loading view is switched only for a
                // logged-out user, because for a logged-in user the feed request drives it.
                isLoadSuccess = true;
                if (!CommonUtil.isLogin()) {
                    loadingControl.success();
                }
                String listJson = null;
                try {
                    // A response without "data" leaves listJson null, so hotList and the galleries
                    // keep their previous content.
                    if (object.has("data")) {
                        JSONObject json = object.getJSONObject("data");
                        listJson = json.getString("channellist");
                        Logger.i("壹点号 最热 -- " + listJson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A blank channel list also leaves the galleries unchanged.
                if (listJson != null && !listJson.equals("")) {
                    hotList = GsonTools.changeGsonToList(listJson, SubscribeObject.class);
                    setSubscribeList();
                }
            }

            @Override
            public void onError(Exception e, String id) {
                // Only a logged-out user sees the failure view and a later retry from initData; a
                // logged-in user's state follows the feed request.
                if (!CommonUtil.isLogin()) {
                    loadingControl.fail();
                    isLoadSuccess = false;
                }
            }
        });
        HttpManagerUtil build = builder.create();
        build.excute(HttpManagerUtil.createService(NewsService.class).
                getHotSubscribeList(HttpUtil.getRequestBody(requestJson)));
    }

    @Override
    public void onUserLoinChanged(String action) {

    }

    @Override
    public void onUserSubscribeChanged() {
        if (CommonUtil.isLogin()) {
            PAGENO = 1;
            requestSubscribeChannelNewsList();
        }
    }

    @Override
    public void onNewsListUserSubscribeChanged() {
        if (CommonUtil.isLogin()) {
            PAGENO = 1;
            requestSubscribeChannelNewsList();
        }
    }

    @Override
    public void onViewClear() {
        list.clear();
        adapter.setItems(list);
        refreshLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        isLoadSuccess = true;
    }

    @Override
    public void loadMore() {
        // Skips while a next-page request is outstanding.
        if (_isLoadingMore == true) {
            return;
        }
        // PAGENO is advanced before the request because the request reads it; on failure the error
        // callback steps it back.
        PAGENO++;
        requestSubscribeChannelNewsList();
        // The flag is set after the request is started and cleared by its onNext or onError.
        _isLoadingMore = true;
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-to-refresh always restarts at page 1, so the response clears the list and rewrites
        // the cache.
        PAGENO = 1;
        requestSubscribeChannelNewsList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {// 是否还有更多数据
        // Returning false tells the refresh layout there is nothing more to load, so no next-page
        // request is made.
        if (isHasMore) {
            loadMore();
        }
        return isHasMore;
    }

    @Override
    public void onUserLoginChanged() {
        if (CommonUtil.isLogin()) {// 登录后继续之前未完成的订阅操作
            // Replays a subscribe tap that was made before login, only while both pending values
            // are set.
            if (!TextUtils.isEmpty(_type) && !TextUtils.isEmpty(_id)) {
                subscribeRequest(_type, _id);
            }
        } else {
            // When logged out, the recommendations are fetched again.
            requestSuggestSubscribe();
        }
    }

    @Override
    public void setAdapterState(Object... objects) {
        // Scrolls to the top only when the feed has items.
        if (rvSubscribeList != null && list != null && list.size() > 0) {
            rvSubscribeList.smoothScrollToPosition(0);
        }
        // Only when the first argument is the Integer 43981 is a refresh started, 300 ms later on
        // the shared handler; other arguments only scroll.
        if (objects.length != 0 && objects[0] instanceof Integer && ((Integer) objects[0]) == 43981) {
            HandlerUtil.getInstance(ctx).postDelayed(new Runnable() {
                @Override
                public void run() {


                    if (refreshLayout != null) {
                        refreshLayout.beginRefreshing(false);

                    }

                }
            },300);

        }
    }

    @Override
    public void onDestroy() {
        // Removes the subscription listener registered in initData and the login listener
        // registered in initListener.
        super.onDestroy();
        UserSubscribeManager.unRegisterSubscribeState(this);
        LoginListenManager.unRegisterItemState(this);
    }

    /**
     * 放置 热门订阅 item
     */
    public void setSubscribeList() {
        // Nothing to place without recommendations.
        if (hotList == null || hotList.size() == 0) {
            return;
        }
        // Refills the gallery list if it was emptied.
        if (mGalleryList == null || mGalleryList.size() == 0) {
            mGalleryList.add(galleryView1);
            mGalleryList.add(galleryView2);
            mGalleryList.add(galleryView3);
        }
        // CommonUtil.averageAssign splits hotList with the argument 3; the loop gives group i to
        // gallery i, so it needs no more groups than mGalleryList holds.
        arrangeHotList = CommonUtil.averageAssign(hotList, 3);
        for (int i = 0; i < arrangeHotList.size(); i++) {
            mGalleryList.get(i).addGalleryData(arrangeHotList.get(i));
        }
    }

    /**
     * 数据状态改变
     */
    public void setSubscribeListStatusChanged(String id, String type) {
        if (hotList == null || hotList.size() == 0) {
            return;
        }
        // Every entry with a matching subId gets the new state, so duplicates stay consistent.
        for (int i = 0; i < hotList.size(); i++) {
            if (hotList.get(i).getSubId().equals(id)) {
                hotList.get(i).setIscollect(type);
            }
        }
        // Regroups the updated list the same way as setSubscribeList and hands each gallery its
        // group through changeGalleryData instead of addGalleryData.
        arrangeHotList = CommonUtil.averageAssign(hotList, 3);
        for (int i = 0; i < arrangeHotList.size(); i++) {
            mGalleryList.get(i).changeGalleryData(arrangeHotList.get(i));
        }
    }

    /**
     * 刷新热门订阅
     */
    public void setChange() {
        // Without recommendations there is nothing to animate.
        if (hotList == null || hotList.size() == 0) {
            return;
        }
        for (int i = 0; i < mGalleryList.size(); i++) {
            // Copies the loop index into a final local for the delayed Runnable.
            final int index = i;
            // Staggers the galleries: gallery 0 starts after 0 ms, gallery 1 after 100 ms and
            // gallery 2 after 200 ms.
            mGalleryList.get(i).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGalleryList.get(index).startSmooth();
                }
            }, i * 100);
        }
    }

    /**
     * 点击 热门订阅 跳转至 订阅自媒体详情
     */
    public void initListener() {
        // All three galleries get the same handlers: the subscribe control toggles, sending op "2"
        // for an account already collected and op "1" otherwise, and records the op and id so it
        // can be replayed after login.
        galleryView1.setGalleryClickListener(new Gallery.GalleryClickListener() {
            @Override
            public void onSubScribeCilckListener(SubscribeObject object) {
                if (object != null && object.getIsCollect()) {
                    subscribeRequest("2", object.getSubId());
                    _type = "2";
                } else {
                    _type = "1";
                    subscribeRequest("1", object.getSubId());
                }
                _id = object.getSubId();
            }

            @Override
            public void onSubscribeImageClickListener(SubscribeObject object) {
                // Tapping an account's image opens its detail page with the subId and source
                // "views"; ctx must be the Main activity.
                Main main = (Main) ctx;
                Intent detailIntent = new Intent(main, SubscribeDetailActivity.class);
                detailIntent.putExtra("subId", object.getSubId());
                detailIntent.putExtra("source", "views");
                main.startActivity(detailIntent);
            }
        });

        galleryView2.setGalleryClickListener(new Gallery.GalleryClickListener() {
            @Override
            public void onSubScribeCilckListener(SubscribeObject object) {
                if (object != null && object.getIsCollect()) {
                    subscribeRequest("2", object.getSubId());
                    _type = "2";
                } else {
                    _type = "1";
                    subscribeRequest("1", object.getSubId());
                }
                _id = object.getSubId();
            }

            @Override
            public void onSubscribeImageClickListener(SubscribeObject object) {
                Main main = (Main) ctx;
                Intent detailIntent = new Intent(main, SubscribeDetailActivity.class);
                detailIntent.putExtra("subId", object.getSubId());
                detailIntent.putExtra("source", "views");
                main.startActivity(detailIntent);
            }
        });
        galleryView3.setGalleryClickListener(new Gallery.GalleryClickListener() {
            @Override
            public void onSubScribeCilckListener(SubscribeObject object) {
                if (object != null && object.getIsCollect()) {
                    subscribeRequest("2", object.getSubId());
                    _type = "2";
                } else {
                    _type = "1";
                    subscribeRequest("1", object.getSubId());
                }
                _id = object.getSubId();
            }

            @Override
            public void onSubscribeImageClickListener(SubscribeObject object) {
                Main main = (Main) ctx;
                Intent detailIntent = new Intent(main, SubscribeDetailActivity.class);
                detailIntent.putExtra("subId", object.getSubId());
                detailIntent.putExtra("source", "views");
                main.startActivity(detailIntent);
            }
        });
        // Registers for login changes so onUserLoginChanged can replay a pending tap; onDestroy
        // unregisters.
        LoginListenManager.registerItemState(this);
    }

    /**
     * 订阅请求，type 为 "1" 订阅，"2" 取消订阅
     */
    private void subscribeRequest(final String type, final String id) {
        // 判断登陆状态
        if (!CommonUtil.isLogin()) {
            // When logged out, only login is started and nothing is sent; the gallery listener has
            // stored the op and id, and onUserLoginChanged sends them after login.
            CommonUtil.login((Main) ctx);
        } else {
            // Request body: user token, op ("1" subscribe, "2" unsubscribe) and the account id as
            // ownerid.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("token", MyApplication.getUserToken());
                jsonObject.put("op", type);
                jsonObject.put("ownerid", id);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            HttpManagerUtil.Builder builder = new HttpManagerUtil.Builder(act);
            builder.setOnNextListener(new HttpOnNextListener() {
                @Override
                public void onNext(JSONObject object, String url) {
                    // Any response clears the pending operation so it is not replayed after a
                    // later login.
                    _type = "";
                    _id = "";
                    String info = "";
                    try {
                        // rc 0 applies the requested state to the galleries, and rc 1 marks the
                        // account as subscribed; any other rc leaves info empty and the galleries
                        // unchanged.
                        int rc = object.getInt("rc");
                        if (rc == 0) {
                            if (type.equals("2")) {
                                info = ctx.getString(R.string.subscribe_cancle);
                                setSubscribeListStatusChanged(id, "2");
                            } else {
                                setSubscribeListStatusChanged(id, "1");
                                info = ctx.getString(R.string.subscribe_success);
                            }
                        } else if (rc == 1) {// 已经订阅了
                            setSubscribeListStatusChanged(id, "1");
                            info = ctx.getString(R.string.subscribe_success);
                        }
                        // When the response carries credit data, the credit and message are shown
                        // and UserSubscribeManager is told the subscription state changed.
                        Credits c = GsonTools.changeGsonToBean(
                                GsonTools.removeBeanInfo(object), Credits.class);
                        if (c != null) {
                            CommonUtil.creditShowInfoCenter(ctx, c.getCredits(), info);
                            UserSubscribeManager.changeSubscribeState();
                        }
                    } catch (JSONException e) {
                        // A missing or unreadable rc shows the retry toast instead of updating
                        // anything.
                        e.printStackTrace();
                        ToastTool.showToast("连接超时，请重试！");
                    }
                }

                @Override
                public void onError(Exception e, String url) {
                    // A failed request also clears the pending operation.
                    _type = "";
                    _id = "";
                }
            });
            HttpManagerUtil build = builder.create();
            build.excute(HttpManagerUtil.createService(NewsService.class).
                    handleSubscribe(HttpUtil.getRequestBody(jsonObject)));
        }
    }

    @Override
    public void preLazyLoad() {
        rvSubscribeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Stored for the attach listener in initView, which animates rows only when this
                // is positive.
                scrollDy = dy;

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    //上次记录的第一个完全可见item位置
                    int firstVisibleItemPosition = findFirstCompletelyVisibleItemPosition;

                    //当前第一个完全可见的位置比记录的位置靠后超过5项时更新记录
                    int findFirstCompletelyVisibleItemPos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    // Example: with 2 recorded, a current position of 9 is 7 ahead and replaces
                    // it, while 6 is only 4 ahead and does not.
                    if (findFirstCompletelyVisibleItemPos > firstVisibleItemPosition && (findFirstCompletelyVisibleItemPos - firstVisibleItemPosition) > 5) {
                        findFirstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    }
                    // 向上滑动时 预加载
                    if (dy > 0) {
                        int lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        // Preloads when fewer than five items remain past the last visible one:
                        // with 40 items and the last visible at 36, 40 - 36 = 4 triggers loadMore,
                        // whose own flag blocks repeats while that request is pending.
                        if (list != null
                                && list.size() - lastPosition < 5
                                && bgarefreshLayout != null
                                && MyApplication.getInstance().getNetState() == NetState.HAS_CONNECTED) {
                            loadMore();// 预处理
                        }
                    }
                }
            }
        });
    }

    /**
     * 列表项进入动画
     */
    private void setAnimation(View view) {
        // Loads the bottom_in2 animation from the row's own context and starts it on the row.
        Animation leftAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.bottom_in2);
        view.startAnimation(leftAnimation);
    }

    /**
     * 列表项点击监听 处理方法
     */
    public class OnItemClickListener implements RecyclerOnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            // 点击的item下标
            mPosition = position;

            // Adapter position 1 maps to list index 0 because of the top entry set in initView.
            News news = list.get(position - 1);

            String detailUrl = "";
            if (!CommonUtil.isEmpty(news.getDetailurl())) {
                detailUrl = news.getDetailurl();
            }
            // The content type string is parsed as an int; a non-numeric value throws
            // NumberFormatException here, before any screen opens.
            int viewType = Integer.parseInt(news.getConenttype());

            Intent intent = null;
            // Marks the item as clicked and redraws the row at its adapter position, not its list
            // index.
            if (adapter != null) {
                news.setIsClick(true);
                adapter.notifyItemChanged(position);//更新 position 位置项 数据
            }

            // Each known content type picks a detail screen and extras; any type not listed leaves
            // intent null, so nothing is started.
            switch (viewType) {
                case 1:
                    intent = new Intent(ctx, NewsNormalDetailActivity.class);
                    intent.putExtra("newsid", String.valueOf(news.getConentid()));
                    intent.putExtra("newstype", viewType);
                    intent.putExtra("detailUrl", detailUrl);
                    break;
                case 2:
                    intent = new Intent(ctx, NewsImageDetailActivity.class);
                    intent.putExtra("newsid", String.valueOf(news.getConentid()));

                    break;
                case 3:
                    intent = new Intent(ctx, VideoDetailActivity.class);
                    intent.putExtra("newsid", String.valueOf(news.getConentid()));
                    intent.putExtra("newstype", viewType);
                    intent.putExtra("detailUrl", detailUrl);
                    intent.putExtra("videoUrl", news.getVideoUrl());
                    break;
                case 4:
                    intent = new Intent(ctx, SubjectActivity.class);
                    intent.putExtra("newsid", String.valueOf(news.getConentid()));
                    break;
                case 5:
                    intent = new Intent(ctx, GoodsDetailActivity.class);
                    intent.putExtra("newsid", String.valueOf(news.getConentid()));
                    break;
                case 6:
                    intent = new Intent(ctx, ActivitesDetailActivity.class);
                    intent.putExtra("newsid", String.valueOf(news.getConentid()));
                    break;
                case 7:
                    intent = new Intent(ctx, TopicDetailActivity.class);
                    intent.putExtra("topicId", String.valueOf(news.getConentid()));// 专题ID
                    break;
                case 8:// 图文直播
                    Logger.d("-------------点击进入直播界面----------------" + viewType);
                    intent = new Intent(ctx, LiveImageTextActivity.class);
                    intent.putExtra("newsid", String.valueOf(news.getConentid()));
                    intent.putExtra("newstype", viewType);
                    break;
                case 9:
                    intent = new Intent(ctx, NewsImageDetailActivity.class);
                    intent.putExtra("newsid", String.valueOf(news.getConentid()));
                    break;
                case 10:// 视频直播
                    Logger.d("-------------点击进入视频直播界面----------------" + viewType);
                    // Live statuses "1" and "4" need a network and go through confirmLiveStatus
                    // with the content and contact ids instead of an intent; other statuses open
                    // the replay screen.
                    if (news.getStatus().equals("1") || news.getStatus().equals("4")) {
                        if (!CommonUtil.isNetworkConnected(ctx)) {
                            ToastTool.showToast("网络异常，请检查网络");
                            return;
                        }
                        // 判断直播是否关闭
                        confirmLiveStatus(String.valueOf(news.getConentid()), news.getContactid());
                    } else {
                        intent = new Intent(ctx, LiveBackPlayActivity.class);
                        intent.putExtra("live_id", news.getContactid());
                        intent.putExtra("contentid", String.valueOf(news.getConentid()));
                    }
                    break;
                case 1000:
                    // Type 1000 items are read as Banner: banner type "12" opens AdActivity with
                    // the URL and title, "6" opens the activity detail page, and every banner
                    // click is counted, even when no screen opens.
                    Banner banner = (Banner) news;
                    if (banner.getType().equals(String.valueOf(12))) {
                        intent = new Intent(ctx, AdActivity.class);
                        intent.putExtra("url", news.getDetailurl());
                        intent.putExtra("title", news.getConenttitle());
                        intent.putExtra("backtomain", false);
                    } else if (banner.getType().equals(String.valueOf(6))) {
                        intent = new Intent(ctx, ActivitesDetailActivity.class); //轮播图跳转
                        intent.putExtra("newsid", String.valueOf(banner.getSourceid()));
                    }
                    // 点击计数
                    countClickNum(String.valueOf(banner.getSourceid()));
                    break;
                default:
                    break;
            }
            // Only the cases above that built an intent start a screen.
            if (intent != null) {
                ctx.startActivity(intent);
            }
        }
    }

}
