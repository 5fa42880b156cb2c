/*
 * Shows a channel's news feed in a pull-to-refresh RecyclerView, backed by a local News table that
 * acts as a cache. On first use the list is filled from the newest cached rows, or from the server
 * if the table is empty. A pull-down request compares the server page with the last fetched page
 * and stores the new items with the highest ids. It then puts them at the top of the list.
 * Load-more pages come only from the table, offset past the rows that refreshes have added. Item
 * clicks open a detail screen chosen by the item's numeric content type.
 */
package cn.com.renrano.qiluyidian.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.com.renrano.qiluyidian.ActivitesDetailActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.SubjectActivity;
import cn.com.renrano.qiluyidian.TopicDetailActivity;
import cn.com.renrano.qiluyidian.adapter.RecommandNewsViewAdapter;
import cn.com.renrano.qiluyidian.control.NetStateManager;
import cn.com.renrano.qiluyidian.control.NewsPageManager;
import cn.com.renrano.qiluyidian.fragment.NewsToolFragment;
import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.listener.OnNetStateChangeListener;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.obj.NewsPage;
import cn.com.renrano.qiluyidian.obj.TopNews;
import cn.com.renrano.qiluyidian.ui.Live.LiveBackPlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.LiveImageTextActivity;
import cn.com.renrano.qiluyidian.ui.Live.LivePlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.model.Live;
import cn.com.renrano.qiluyidian.ui.News.NewsImageDetailActivity;
import cn.com.renrano.qiluyidian.ui.News.NewsNormalDetailActivity;
import cn.com.renrano.qiluyidian.ui.video.VideoDetailActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.utils.UserBehaviorObserver;
import cn.com.renrano.qiluyidian.view.BAG.BGANormalRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Acts as the refresh layout's delegate, so pull-down gesture callbacks land in
 * onBGARefreshLayoutBeginRefreshing and load-more gesture callbacks land in
 * onBGARefreshLayoutBeginLoadingMore.
 */
public class RecommandNewsView extends NewsView implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Rows per server request and per page read from the local table; also used as the page stride
     * when computing load-more offsets.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * Upper bound on rows kept in the News table; manageCacheSize trims back to this after every
     * save.
     */
    public static final int MAX_NEWS_DB_SIZE = 1000;
    /**
     * Highest load-more page number; pages 1 to 50 are read, after which load-more only ends the
     * spinner.
     */
    private static final int PAGE_MAX_SIZE = 50;
    /**
     * Delay in milliseconds before refresh and load-more indicators are closed and before the
     * no-more banner hides.
     */
    private static final int onDelayTime = 500;
    public RecommandNewsViewAdapter adapter;
    public BGARefreshLayout bgarefreshLayout;
    private int pageNum = 0;
    private RecyclerView recyclerView;
    private LoadingControl loadingControl;
    private MyApplication application;
    private RecommandNewsView.OnItemClickListener onItemClickListener = new RecommandNewsView.OnItemClickListener();
    /**
     * Last first-fully-visible position that was reported to UserBehaviorObserver; the scroll
     * listener reads and advances it.
     */
    private int findFirstCompletelyVisibleItemPosition;
    private LinearLayout noMoreLayout;
    private Handler mHandler = new Handler();
    private BGANormalRefreshViewHolder bgHolder;
    private News news;
    private int commentCount;
    private int mPosition;
    /**
     * Page object re-read from NewsPageManager only when newsList is null, as a fallback source
     * for exposure reporting.
     */
    private NewsPage page;
    private List<News> newsList = new ArrayList<>();
    /**
     * Last page parsed from a successful refresh; diffData compares new responses against it, and
     * onError uses its null state to tell "nothing ever loaded" apart from "refresh failed".
     */
    private NewsPage newsPage;
    private String channelId;
    boolean isFirstRefresh = false;
    /**
     * Count of rows saved by refreshes since this view was built; requestNextPageData adds it to
     * the offset so those newer rows are not read again as older pages.
     */
    int refreshCountSize = 0;
    // 是否还有更多的数据
    boolean hasMore = true;
    /**
     * Used by the type 11 click: after the synthetic entry is removed, the delayed message jumps
     * to the top and starts a refresh.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            recyclerView.scrollToPosition(0);
            bgarefreshLayout.beginRefreshing(false);
        }
    };

    public RecommandNewsView(Context ctx) {
        super(ctx);
    }

    /**
     * Binds the view to one channel. Only channel "5" gets the synthetic recObj entry with content
     * type "11", so recObj stays null for every other channel.
     */
    public RecommandNewsView(Context ctx, String channelId) {
        super(ctx);
        this.channelId = channelId;
        application = (MyApplication) ((Activity) ctx).getApplication();
        if (channelId.equals("5")) {
            recObj = new News();
            recObj.setConenttype("11");
            recObj.setRecType("11");
            bgHolder.setEndFreshVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the layout, refresh header, list and loading overlay, and installs the detach and
     * scroll listeners. It also creates the fade animations that showNoMoreLayout uses.
     */
    @Override
    protected View initView(LayoutInflater inflater) {
        View view;
        view = inflater.inflate(R.layout.view_news_list, null);
        bgHolder = new BGANormalRefreshViewHolder(ctx, true);
        bgHolder.setRefreshViewBackgroundColorRes(R.color.refresh_bg_color);
        bgarefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_recycler_refresh);
        bgarefreshLayout.setRefreshViewHolder(bgHolder);
        bgarefreshLayout.setDelegate(this);
        noMoreLayout = (LinearLayout) view.findViewById(R.id.no_more_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_news);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0,10);//如果有多个 ViewHolder，可以改变 viewType 参数
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager manager = new LinearLayoutManager(ctx);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.rl_content_layout);
        // A reload from the loading overlay reruns initData, which does nothing once isLoadSuccess
        // is true.
        loadingControl = new LoadingControl(frameLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Releases playback only when a view of type 3 leaves the screen while a player
                // exists, that player's state is 2, and the item's start button is hidden.
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                int i = manager.getItemViewType(view);
                // 视频条目移出屏幕且正在播放时释放播放器
                if (JCVideoPlayerManager.listener() != null && i == 3) {
                    int vi = view.findViewById(R.id.start).getVisibility();
                    JCVideoPlayer videoPlayer = (JCVideoPlayer) JCVideoPlayerManager.listener();
                    if (videoPlayer.currentState == 2 && (vi == View.INVISIBLE || vi == View.GONE)) {
                        JCVideoPlayer.releaseAllVideos();
                    }
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Exposure reporting fires only after the first fully visible item moves more than
                // five rows past the last recorded position. For example, with s=0 a scroll to p=6
                // reports range 0..6 and stores 6, while p=5 reports nothing. Scrolling back up
                // never lowers the stored value, so a later report needs to go five rows past it
                // again.
                int s = findFirstCompletelyVisibleItemPosition;
                int p = manager.findFirstCompletelyVisibleItemPosition(); // 当开始显示新item时调用接口
                if (p > s) {
                    if (p - s > 5) {
                        findFirstCompletelyVisibleItemPosition = manager.findFirstCompletelyVisibleItemPosition();
                        if (newsList == null) {
                            page = NewsPageManager.getPageInstance(channelId);
                            newsList = (page != null) ? page.getContentNewsList() : null;
                        }
                        if (newsList != null) {
                            UserBehaviorObserver.getInstance().showNewsNum(channelId, newsList, s, p,act);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // These fades are built here rather than beside their field declarations because
        // showNoMoreLayout needs them ready once the view exists.
        mShowAction = new AlphaAnimation(0f, 1f);
        mHiddenAction = new AlphaAnimation(1f, 0f);
        mShowAction.setDuration(500);
        mHiddenAction.setDuration(500);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs only until a load succeeds. When the table has any rows, the list is filled from the
     * ten highest ids and no network request is made here. When the table is empty, the loading
     * overlay is shown and the server is asked for the newest page.
     */
    @Override
    public void initData() {
        if (!isLoadSuccess) {
            // Registered under the channel id so a reconnect can retry the request while no load
            // has succeeded.
            RecommandNewsView.NewsViewOnNetStateChange stateChange = new RecommandNewsView.NewsViewOnNetStateChange();
            NetStateManager.registerOnNetStateChangeListener(channelId, stateChange);
            adapter = new RecommandNewsViewAdapter(newsList, ctx, application);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(onItemClickListener);
            int count = DataSupport.count(News.class);
            if (count > 0) {
                // The guard keeps a second call from appending the same cached rows again when the
                // list was already filled.
                if (newsList.isEmpty()) {
                    newsList.addAll(DataSupport.limit(PAGE_SIZE).order("id desc").find(News.class));
                }
                adapter.setItems(newsList);
                isLoadSuccess = true;
            } else {
                // Set only on the empty-cache path.
                isFirstRefresh = true;
                loadingControl.show();
                refreshNewsList();
            }
        }
    }

    @Override
    protected void disposeClick(View v) {

    }

    /**
     * 下拉刷新最新数据
     *
     * @param refreshLayout
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        boolean flag = CommonUtil.isNetworkConnected(ctx);
        if (flag) {
            refreshNewsList();
        } else {
            bgarefreshLayout.endRefreshing();
            bgarefreshLayout.endLoadingMore();
            ToastTool.showToast(ctx.getString(R.string.network_fail_info));
        }
    }

    /**
     * Without a channel id no request is made and the refresh indicator is left as it is.
     */
    @Override
    public void refreshNewsList() {
        if (channelId != null) {
            requestNewestData();
        }
    }

    /**
     * 加载更多
     *
     * @param refreshLayout
     * @return
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (pageNum < PAGE_MAX_SIZE) {
            pageNum++;
            requestNextPageData(pageNum);
        } else {
            bgarefreshLayout.endLoadingMore();
        }
        return true;
    }

    /**
     * Asks the server for the newest page of this channel, always from endid "0" with page size
     * 10. Any JSON put failure is only printed, and the request is still sent with whatever was
     * put.
     */
    @Override
    public void requestNewestData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channelid", channelId);
            jsonObject.put("pagesize", String.valueOf(PAGE_SIZE));
            jsonObject.put("version", "4");
            jsonObject.put("token", MyApplication.getUserToken());
            String endid = "0";
            jsonObject.put("endid", endid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(act).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                loadingControl.success();
                Logger.i("requestNewestData Response --------- " + response.toString());
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String data = null;
                int diffNum;
                // An rc of "0" counts as success, and a missing rc is treated like any other
                // failure code. diffData runs before fillJsonData because it must compare against
                // the previous newsPage, which fillJsonData replaces.
                if (TextUtils.equals(rc, "0")) {
                    try {
                        data = response.getString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    isLoadSuccess = true;
                    diffNum = diffData(data);
                    // When nothing new arrived, the list and table are left unchanged and only the
                    // header message and indicator closing happen.
                    if (diffNum > 0) {
                        bgHolder.setResultInfo("为您推荐了" + diffNum + "条新闻");
                        fillJsonData(true, data, false);
                    } else {
                        bgHolder.setResultInfo("没有更多新闻，过会看看");
                        onLoaded();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Non-zero rc: the server's "des" text is shown and both indicators are
                    // closed; isLoadSuccess keeps its previous value.
                    try {
                        String errorText = response.getString("des");
                        bgarefreshLayout.endRefreshing();
                        bgarefreshLayout.endLoadingMore();
                        ToastTool.showToast(errorText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Exception e, String url) {
                // If no page has ever been fetched, the overlay shows its failure state with
                // reload. Otherwise the loaded content stays visible. Clearing isLoadSuccess lets
                // the reconnect listener and initData try again.
                if (newsPage == null) {
                    loadingControl.fail();
                } else {
                    loadingControl.success();
                }
                isLoadSuccess = false;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bgarefreshLayout.endRefreshing();
                        bgarefreshLayout.endLoadingMore();
                    }
                }, onDelayTime);
            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).getRecommandNewsList(HttpUtil.getRequestBody(jsonObject)));
    }

    /**
     * 创建一个频道前的预加载view
     */
    @Override
    public void preLazyLoad() {

    }

    /**
     * Ignores its arguments; only scrolls the list smoothly to the top when the list exists.
     */
    public void setAdapterState(Object... objects) {
        if (recyclerView != null) {
            // 刷新列表，置顶
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Counts the content and top items in the response that newsPage does not already hold; all
     * content items count when newsPage is null, and an unparsable response counts 0. Every
     * channel except "5" gets one extra. For example, 10 items with no previous page gives 11 on
     * channel "3" but 10 on channel "5".
     */
    private int diffData(String data) {
        NewsPage news = GsonTools.changeGsonToBean(data, NewsPage.class);
        int diffNum = 0;
        if (news == null) {
            diffNum = 0;
        } else {
            if (newsPage == null) {
                diffNum = news.getContentNewsList().size();
            } else {
                ArrayList<News> noReapt = NewsPageManager.wipeOffRepeat(newsPage.getContentNewsList(), news.getContentNewsList());
                diffNum = noReapt.size();
                ArrayList<TopNews> noReaptT = NewsPageManager.wipeOffRepeatTop(newsPage.getTopNewsList(), news.getTopNewsList());
                diffNum += noReaptT.size();
            }
        }
        if(channelId != null && !channelId.equals("5")){
            diffNum = diffNum +1;
        }
        return diffNum;
    }

    /**
     * 表数据大于1000条删除最旧的n条
     */
    public void manageCacheSize() {
        // Past 1000 rows, this deletes the rows from the first row up to, but not including, the
        // row at offset count - 1000, so the table is brought back to 1000 rows. Example: with
        // 1010 rows, reading ids 1 and 11 deletes ids 1 to 10, 10 rows. That offset always exists
        // here because count is over 1000.
        int count = DataSupport.count(News.class);
        if (count > MAX_NEWS_DB_SIZE) {
            News newItem1 = DataSupport.findFirst(News.class);
            List<News> tempList = DataSupport.limit(1).offset(count - MAX_NEWS_DB_SIZE).find(News.class);
            DataSupport.deleteAll(News.class, "id >= ? and id < ?", String.valueOf(newItem1.getId()), String.valueOf(tempList.get(0).getId()));
        }
    }

    /**
     * Reads the next page from the local table, not the server, after a 200 ms delay. The offset
     * is pageNum * 10 plus refreshCountSize; with pageNum 2 and 7 refreshed rows it reads ten rows
     * starting at offset 27, newest id first.
     */
    private void requestNextPageData(final int pageNum) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 加载更多
                int num = pageNum * PAGE_SIZE + refreshCountSize;
                List<News> tempList = DataSupport.limit(PAGE_SIZE).offset(num).order("id desc").find(News.class);
                newsList.addAll(tempList);
                adapter.setItems(newsList);
                // An empty page shows the no-more banner. A short page only clears hasMore, and a
                // full page clears the adapter footer.
                if (tempList.size() == 0) {
                    showNoMoreLayout();
                }
                if (tempList.size() < PAGE_SIZE) {
                    hasMore = false;
                } else {
                    hasMore = true;
                    adapter.setFooter(null);
                }
                adapter.notifyDataSetChanged();
                bgarefreshLayout.forbidLoadMore();
                bgarefreshLayout.endLoadingMore();
                bgarefreshLayout.releaseLoadMore();
            }
        }, 200);
    }

    AlphaAnimation mShowAction;
    AlphaAnimation mHiddenAction;

    /**
     * 没更多显示逻辑处理
     */
    public void showNoMoreLayout() {
        noMoreLayout.setAnimation(mShowAction);
        noMoreLayout.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                noMoreLayout.setAnimation(mHiddenAction);
                noMoreLayout.setVisibility(View.GONE);
            }
        },onDelayTime);
    }

    /**
     * Adds one to the comment count of the item last clicked and redraws that row. It relies on
     * onItemClick having set news, commentCount and mPosition; before any click the exception is
     * caught and only printed.
     */
    public @Override
    void notifyCommentCount() {
        try {
            commentCount += 1;
            news.setCommentcount(String.valueOf(commentCount));
            adapter.notifyItemChanged(mPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 直播状态接口请求
     */
    @Override
    public void confirmLiveStatus(final String liveId, final String contactId) {
        JSONObject j = new JSONObject();
        try {
            // The token is always sent as an empty string here, unlike requestNewestData, which
            // sends the user token.
            j.put("token", "");
            j.put("live_id", liveId);
            j.put("contactid", contactId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(act).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {
                    Live live = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Live.class);
                    if (live.getStatus().equals("1") || live.getStatus().equals("4")) {
                        ctx.startActivity(new Intent(ctx, LivePlayActivity.class).putExtra("live_id", contactId).putExtra("contentid", liveId));
                    } else {
                        ctx.startActivity(new Intent(ctx, LiveBackPlayActivity.class).putExtra("live_id", contactId).putExtra("contentid", liveId));
                    }
                } else {
                    try {
                        String errorText = response.getString("des");
                        CommonUtil.showCustomToast(ctx, errorText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Failures are ignored here: no screen opens and no message is shown.
            @Override
            public void onError(Exception e, String url) {

            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).getLiveInfo(HttpUtil.getRequestBody(j)));
    }

    /**
     * add data
     */
    private void fillJsonData(boolean isRefresh, String jsonData, boolean isFirstLoadCase) {
        newsPage = GsonTools.changeGsonToBean(jsonData, NewsPage.class);
        List<News> list = newsPage.getContentNewsList();
        ArrayList<News> noRepeat = NewsPageManager.wipeOffRepeat(newsList, list);
        Collections.reverse(noRepeat);
        refreshCountSize += noRepeat.size();
        DataSupport.saveAll(noRepeat);
        manageCacheSize();
        Collections.reverse(noRepeat);
        // Only the newest batch may carry the reWre mark, so marks from earlier refreshes are
        // cleared first.
        for (int i =0;i<newsList.size();i++){
            News newsTemp = newsList.get(i);
            if (newsTemp.isReWre()) {
                newsTemp.setReWre(false);
            }
        }
        // The synthetic entry is taken out and put back at index 0 only when the list has more
        // than one item. The new batch is then inserted in front of it, so it ends up between new
        // and old items. With 3 new and 10 old items, recObj lands at index 3.
        if (newsList.contains(recObj)) {
            newsList.remove(recObj);
        }
        if (recObj != null && newsList.size() > 1) {
            newsList.add(0, recObj);
        }
        // 为动画展示做接口数据组装
        if (noRepeat != null && noRepeat.size() > 0) {
            News ns = noRepeat.get(noRepeat.size() - 1);
            ns.setReWre(true);
        }
        newsList.addAll(0, noRepeat);
        adapter.setItems(newsList);
        // With isFirstLoadCase the list jumps to the top and a new refresh starts after the delay;
        // otherwise the indicators are closed.
        if (isFirstLoadCase) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(0);
                    bgarefreshLayout.beginRefreshing(false);
                }
            }, onDelayTime);
        } else {
            onLoaded();
        }
    }

    /**
     * Closing is delayed by onDelayTime so the header's result text stays visible before the
     * header collapses.
     */
    private void onLoaded() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bgarefreshLayout.endRefreshing();
                bgarefreshLayout.endLoadingMore();
                bgarefreshLayout.releaseLoadMore();
            }
        }, onDelayTime);

    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    /**
     * Only a reconnect acts, and only while no load has succeeded; the other state changes are
     * just logged.
     */
    class NewsViewOnNetStateChange implements OnNetStateChangeListener {
        @Override
        public void onNoConnection() {
            Logger.d("NewsView ------ id=" + channelId + " onNoConnection");
        }

        @Override
        public void onConnecting() {
            Logger.d("NewsView ------ id=" + channelId + " onConnecting");
        }

        @Override
        public void onConnectionInterrupted() {
            Logger.d("NewsView ------ id=" + channelId + " onConnectionInterrupted");
        }

        @Override
        public void onReConnected() {
            Logger.d("NewsView ------ id=" + channelId + " onReConnected");
            if (!isLoadSuccess) {
                refreshNewsList();
            }
        }
    }

    /**
     * Stores the clicked item and its position for notifyCommentCount, marks the item as clicked,
     * then opens a screen by content type. The content type must parse as an integer or the click
     * throws. Types without a case open nothing.
     */
    public class OnItemClickListener implements RecyclerOnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            mPosition = position;
            news = newsList.get(position);
            String detailUrl = "";
            if (!CommonUtil.isEmpty(news.getDetailurl())) {
                detailUrl = news.getDetailurl();
            }
            String cStr = news.getCommentcount();
            // An empty count counts as 0 and a non-numeric count as 1000, so notifyCommentCount
            // always starts from a number.
            if (TextUtils.isEmpty(cStr)) {
                cStr = "0";
            }
            boolean is = NewsToolFragment.isNumeric(cStr);
            if (is) {
                commentCount = Integer.parseInt(cStr);
            } else {
                commentCount = 1000;
            }
            int viewType = Integer.parseInt(news.getConenttype());
            Intent intent = null;
            if (adapter != null) {
                news.setIsClick(true);
                adapter.notifyItemChanged(position);
            }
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
                case 9:
                    intent = new Intent(ctx, NewsImageDetailActivity.class);
                    intent.putExtra("newsid", String.valueOf(news.getConentid()));
                    break;
                case 3:
                    intent = new Intent(ctx, VideoDetailActivity.class);
                    intent.putExtra("newsid", String.valueOf(news.getConentid()));
                    intent.putExtra("newstype", viewType);
                    intent.putExtra("detailUrl", detailUrl);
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
                    intent.putExtra("topicId", String.valueOf(news.getConentid()));
                    break;
                case 8:
                    intent = new Intent(ctx, LiveImageTextActivity.class);
                    intent.putExtra("newsid", String.valueOf(news.getConentid()));
                    intent.putExtra("newstype", viewType);
                    break;
                case 10:
                    // Status "1" or "4" needs network, and the screen is then picked by
                    // confirmLiveStatus from the server's answer. Any other status opens replay
                    // directly with no request.
                    if (news.getStatus().equals("1") || news.getStatus().equals("4")) {
                        if (!CommonUtil.isNetworkConnected(ctx)) {
                            // 没有网络
                            ToastTool.showToast("网络异常，请检查网络");
                            return;
                        }
                        confirmLiveStatus(String.valueOf(news.getConentid()), news.getContactid());
                    } else {
                        intent = new Intent(ctx, LiveBackPlayActivity.class);
                        intent.putExtra("live_id", news.getContactid());
                        intent.putExtra("contentid", String.valueOf(news.getConentid()));
                    }
                    break;
                // The synthetic refresh entry: it is removed from the last fetched page's list,
                // not from newsList, then the list scrolls to the top and a refresh starts after
                // 100 ms.
                case 11:
                    List<News> cls = newsPage.getContentNewsList();
                    if (cls.contains(recObj)) {
                        cls.remove(recObj);
                    }
                    adapter.notifyDataSetChanged();
                    handler.sendMessageDelayed(handler.obtainMessage(),100);
                    break;
            }
            if (intent != null) {
                ctx.startActivity(intent);
            }
        }
    }

    /**
     * Synthetic content type "11" entry, set only for channel "5"; fillJsonData keeps it at the
     * boundary between new and old items.
     */
    News recObj;
}
