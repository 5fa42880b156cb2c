/*
 * Shows the video channel as a pull-to-refresh list that pages through server results, keeps the
 * first page cached and tracks which row is playing. initData shows the cached first page if there
 * is one and then starts a refresh. Pull-down and load-more set pageNum and send the same request;
 * onNext or onError then merges the reply through diffData and fillJsonData into dataList, the
 * list the adapter also holds. Player events from EventBus and row-detach callbacks keep
 * currentPos and the adapter's play position in step.
 */
package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.VideoChannelAdapter;
import cn.com.renrano.qiluyidian.control.NetStateManager;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.listener.OnNetStateChangeListener;
import cn.com.renrano.qiluyidian.obj.VideoChannelObj;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.HandlerUtil;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.ScrollSpeedLinearLayoutManager;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGANormalRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.EventCenter;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoChannelView extends NewsView implements HttpOnNextListener {

    /**
     * Upper bound on pageNum; once it is reached, load-more only closes its indicator and sends no
     * request.
     */
    private static final int PAGE_MAX_SIZE = 500;//最大页数
    /**
     * Channel id sent in every list request, and the key under which the network-state listener is
     * registered and removed.
     */
    private static final String VIDEO_CHANNEL_ID = "101";
    private DbFunction dbFunction;
    ScrollSpeedLinearLayoutManager manager;
    private BGANormalRefreshViewHolder bgHolder;
    private BGARefreshLayout bgarefreshLayout;
    private RelativeLayout noDataLayout;
    private LoadingControl loadingControl;
    private RecyclerView recyclerView;
    /**
     * Rows currently shown; the adapter is given this same list, and wipeOffRepeat2 edits it in
     * place when a later page repeats items.
     */
    private List<VideoChannelObj> dataList = new ArrayList<>();
    private VideoChannelAdapter adapter;
    private int PAGE_SIZE = 10;
    /**
     * 1-based page of the pending or last request. Pull-down resets it to 1 and load-more
     * increments it before requesting, so after a failure it still names the page to retry.
     */
    private int pageNum = 1;
    /**
     * Handler bound to the looper of the thread that builds the view, used for the delayed refresh
     * starts and indicator closing.
     */
    private Handler mHandler = new Handler();

    /**
     * Delay in ms before the indicators close or before the refresh that follows a cached first
     * load starts.
     */
    private static final int onDelayTime = 500;
    /**
     * Number of genuinely new items found by the last diffData call; it is shown in the refresh
     * header when above zero.
     */
    private int diffNum = 0;

    public VideoChannelView(Context ctx, String channelId) {
        super(ctx, channelId);
    }

    @Override
    protected View initView(LayoutInflater layoutInflater) {
        final View view = layoutInflater.inflate(R.layout.video_channel_news_list, null);
        bgHolder = new BGANormalRefreshViewHolder(ctx, true);
        bgHolder.setRefreshViewBackgroundColorRes(R.color.refresh_bg_color);
        bgarefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_recycler_refresh);
        bgarefreshLayout.setRefreshViewHolder(bgHolder);
        bgarefreshLayout.setDelegate(this);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
        noDataLayout.setVisibility(View.GONE);
        // On reload, retries whichever page pageNum points at. When offline, it clears the loading
        // screen if rows exist or a later page was reached, and otherwise shows failure.
        loadingControl = new LoadingControl(bgarefreshLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (CommonUtil.isNetworkConnected(ctx)) {
                    if (pageNum == 1) {
                        requestNewestData();
                    } else {
                        requestNextPageData();
                    }
                } else {
                    if (pageNum > 1 || (dataList != null && dataList.size() > 0)) {
                        loadingControl.success();
                    } else {
                        loadingControl.fail();
                    }
                }
            }
        });
        loadingControl.show();
        recyclerView = (RecyclerView) view.findViewById(R.id.video_news);
        // Keeps up to 10 spare views of view type 0 in the recycle pool.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recyclerView.setHasFixedSize(true);
        manager = new ScrollSpeedLinearLayoutManager(ctx);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Slow scrolling is the default; setAdapterState switches to fast only briefly.
        manager.setSpeedSlow();
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            // When a row leaves the window and holds the current JCVideoPlayer in state 2, all
            // videos are released and the play position is cleared to -1, so no off-screen row
            // keeps playing. The cast assumes every row root is a ViewGroup.
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if (JCVideoPlayerManager.listener() != null) {
                    final JCVideoPlayer videoPlayer = (JCVideoPlayer) JCVideoPlayerManager.listener();
                    if (((ViewGroup) view).indexOfChild(videoPlayer) != -1) { //当前释放掉的ItemView里面有正在播放的视频
                        if (videoPlayer.currentState == 2) { //正在播放的状态
                            JCVideoPlayer.releaseAllVideos();
                            currentPos = -1;
                            adapter.setPlayPos(currentPos);
                        }
                    }
                }
            }
        });
        DbUtils db = MyApplication.getInstance().getDbUtils();
        dbFunction = new DbFunction(db);
        adapter = new VideoChannelAdapter(ctx, dbFunction);
        recyclerView.setAdapter(adapter);
        // Registration lets onEventMainThread receive the player's EventCenter events.
        EventBus.getDefault().register(this);//注册eventbus
        return view;
    }

    @Override
    public void initData() {
        // Registered under the channel id so a reconnection can retry a failed load; onDestroy
        // removes it with the same id.
        NewsViewOnNetStateChange stateChange = new NewsViewOnNetStateChange();
        NetStateManager.registerOnNetStateChangeListener(VIDEO_CHANNEL_ID, stateChange);
        // The cache holds the last successful first page saved by onNext. When it is present it is
        // shown at once, and isFirstLoadCase makes fillJsonData start a network refresh after the
        // delay.
        String cacheJson = SharePrefUtil.getString(ctx, "video_key", null);
        List<VideoChannelObj> mlist;
        if (!CommonUtil.isEmpty(cacheJson)) {
            mlist = GsonTools.changeGsonToList(cacheJson, VideoChannelObj.class);
            fillJsonData(true, mlist, true);
            loadingControl.success();
        } else if (CommonUtil.isNetworkConnected(ctx)) {
            requestNewestData();
        } else {
            loadingControl.fail();
        }
    }

    private void fillJsonData(boolean isRefresh, List<VideoChannelObj> objLs) {
        fillJsonData(isRefresh, objLs, false);
    }

    /**
     * Applies a parsed page to dataList. A refresh replaces the list only when the page is
     * non-empty, so an empty reply keeps the old rows; a later page is appended. It then either
     * starts a delayed refresh (the cached first load) or closes the indicators through onLoaded.
     * Both branches accept a null objLs.
     */
    private void fillJsonData(boolean isRefresh, List<VideoChannelObj> objLs, boolean isFirstLoadCase) {
        if (objLs != null) {
            for (int i = 0; i < objLs.size(); i++) {
                Logger.d("item -- " + objLs.get(i));
            }
        }
        if (isRefresh) {
            if (objLs != null && objLs.size() > 0) {
                dataList.clear();
                dataList.addAll(objLs);
                adapter.setList(dataList);
                adapter.notifyDataSetChanged();
            }
            if (isFirstLoadCase) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bgarefreshLayout.beginRefreshing(false);
                    }
                }, onDelayTime);
            } else {
                onLoaded();
            }
        } else {
            if (objLs != null && objLs.size() > 0) {
                dataList.addAll(objLs);
                adapter.setList(dataList);
                adapter.notifyDataSetChanged();
            }
            onLoaded();
        }
    }

    /**
     * Parses the contentlist JSON and sets diffNum. With isFash (page 1) the parsed list is
     * returned whole, and diffNum counts items whose conentid is not already shown. Otherwise
     * repeats are swapped into dataList and only new items are returned for appending. If nothing
     * is shown yet, every item counts as new; an empty parse yields null and diffNum 0.
     */
    private List<VideoChannelObj> diffData(String json, boolean isFash) {
        List<VideoChannelObj> mlist;
        if (Logger.isDebug && json.contains("null")) {
            ToastTool.showToast("服务器返回的视频频道列表中含有null,请检查");
        }
        // Every JSON null value is rewritten to 0 before parsing.
        mlist = GsonTools.changeGsonToList(json.replaceAll("(?<=[:\\[,])\\s*null(?=\\s*[,}\\]])", "0"), VideoChannelObj.class);
        wipeOffRepeat0(mlist);
        if (mlist != null && mlist.size() != 0) {
            if (dataList != null && dataList.size() != 0) {
                if (isFash) {
                    diffNum = wipeOffRepeat1(dataList, mlist);
                } else {
                    ArrayList<VideoChannelObj> noReapt = wipeOffRepeat2(dataList, mlist);
                    diffNum = noReapt.size();
                    mlist = noReapt;
                }
            } else {
                diffNum = mlist.size();
            }
        } else {
            diffNum = 0;
            mlist = null;
        }
        return mlist;
    }

    public static int wipeOffRepeat0(List<VideoChannelObj> ns) {
        Iterator<VideoChannelObj> it = ns.iterator();
        while (it.hasNext()) {
            VideoChannelObj obj = it.next();
        }
        return 0;
    }

    /**
     * Counts the items of news whose conentid matches none in oldNews, comparing with ==, and
     * changes neither list. Example: old ids 1,2,3 and new ids 3,4 start newLength at 2; the match
     * on 3 lowers it to 1.
     */
    public static int wipeOffRepeat1(List<VideoChannelObj> oldNews,
                                     List<VideoChannelObj> news) {
        int newLength = news.size();
        int oldLength = oldNews.size();
        for (Iterator<VideoChannelObj> iterator = news.iterator(); iterator.hasNext(); ) {
            VideoChannelObj newsObject = iterator.next();
            for (int i = 0; i < oldLength; i++) {
                VideoChannelObj oldNewsObject = oldNews.get(i);
                if (newsObject.getConentid() == oldNewsObject.getConentid()) {
                    --newLength;
                    break;
                }
            }
        }
        return newLength;

    }


    /**
     * For each new item whose conentid equals an old one, the new object takes the old one's slot
     * in oldNews and is removed from news; the remaining items are copied into a fresh list. Both
     * arguments are modified. Example: old [A(1), B(2)] and new [B'(2), C(3)] leave old as [A, B']
     * and return [C].
     */
    public static ArrayList<VideoChannelObj> wipeOffRepeat2(List<VideoChannelObj> oldNews,
                                                            List<VideoChannelObj> news) {
        int oldLength = oldNews.size();
        for (Iterator<VideoChannelObj> iterator = news.iterator(); iterator.hasNext(); ) {
            VideoChannelObj newsObject = iterator.next();
            for (int i = 0; i < oldLength; i++) {
                VideoChannelObj oldNewsObject = oldNews.get(i);
                if (newsObject.getConentid() == oldNewsObject.getConentid()) {
                    // Inserting at i and then removing i+1 swaps the object while keeping the size
                    // and order, so oldLength and the later indexes stay valid.
                    oldNews.add(i, newsObject);
                    oldNews.remove(i + 1);
                    iterator.remove();
                    break;
                }
            }
        }
        ArrayList<VideoChannelObj> noRepeat = new ArrayList<VideoChannelObj>();
        noRepeat.addAll(news);
        return noRepeat;
    }

    /**
     * Requests the page held in pageNum and does not reset it, so a caller that wants the first
     * page sets pageNum to 1 first, as the pull-down handler does. The reply arrives in onNext or
     * onError under the same url name.
     */
    @Override //请求最新数据
    public void requestNewestData() {
        JSONObject j = new JSONObject();
        try {
            j.put("channelid", VIDEO_CHANNEL_ID);
            j.put("pageno", pageNum);
            j.put("pagesize", PAGE_SIZE);
            j.put("token", MyApplication.getUserToken());
            j.put("version", "4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(act)
                .setUrl("channel_contentlist.do")
                .setOnNextListener(this)
                .create()
                .excute(HttpManagerUtil.createService(NewsService.class)
                        .getNewsList(HttpUtil.getRequestBody(j)));
    }

    @Override
    public void notifyCommentCount() {
        adapter.notifyP();
    }

    @Override
    public void notifyNewsFavorState(int s) {
        adapter.notifyP(s);
    }

    /**
     * Builds the same body as requestNewestData; the page differs only because load-more has
     * already advanced pageNum.
     */
    private void requestNextPageData() {
        JSONObject j = new JSONObject();
        try {
            j.put("channelid", VIDEO_CHANNEL_ID);
            j.put("pageno", pageNum);
            j.put("pagesize", PAGE_SIZE);
            j.put("token", MyApplication.getUserToken());
            j.put("version", "4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(act)
                .setUrl("channel_contentlist.do")
                .setOnNextListener(this)
                .create()
                .excute(HttpManagerUtil.createService(NewsService.class)
                        .getNewsList(HttpUtil.getRequestBody(j)));
    }

    /**
     * Closes the pull-down and load-more indicators after onDelayTime; every finished or skipped
     * request ends here.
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

    /**
     * Pull-down always restarts from page 1. When offline it only closes the indicator and shows a
     * toast.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        if (CommonUtil.isNetworkConnected(ctx)) {
            pageNum = 1;
            requestNewestData();
        } else {
            onLoaded();
            ToastTool.showToast(ctx.getString(R.string.network_fail_info));
        }
    }

    /**
     * Returns true in every branch; each branch ends either in a request or in onLoaded closing
     * the indicator.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        isManuOP = true;
        if (CommonUtil.isNetworkConnected(ctx)) {
            if (pageNum < PAGE_MAX_SIZE) {
                pageNum++;
                requestNextPageData();
            } else {
                onLoaded();
            }
        } else {
            onLoaded();
            ToastTool.showToast(ctx.getString(R.string.network_fail_info));
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        NetStateManager.unRegisterOnNetStateChangeListener(VIDEO_CHANNEL_ID);
        super.onDestroy();
    }

    /**
     * Any list reply marks LoadingControl as success. When rc is "0", page 1 is cached, diffData
     * filters the page, and fillJsonData applies it in refresh mode when pageNum is 1. Otherwise
     * the indicators close and the server's des text is shown as a toast.
     */
    @Override
    public void onNext(JSONObject jsonObject, String apiName) {
        switch (apiName) {
            case "channel_contentlist.do": {
                Logger.d("视频频道列表----------------------" + ":" + jsonObject.toString());
                loadingControl.success();
                String rc = null;
                try {
                    rc = jsonObject.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {
                    String json = GsonTools.removeServerInfo(jsonObject, "contentlist");
                    isLoadSuccess = true;
                    // Only page 1 is cached, which matches what initData restores.
                    if (!CommonUtil.isEmpty(json) && pageNum == 1) {
                        SharePrefUtil.saveString(ctx, "video_key", json);
                    }
                    List<VideoChannelObj> objLs = diffData(json, pageNum == 1);
                    if (diffNum > 0) {
                        bgHolder.setResultInfo("更新了" + diffNum + "条新闻");
                    }
                    fillJsonData(pageNum == 1, objLs);
                } else {
                    onLoaded();
                    String errorText = null;
                    try {
                        errorText = jsonObject.getString("des");
                        ToastTool.showToast(errorText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            break;
        }
    }

    /**
     * A failed request shows the error screen only when no rows exist. It also clears
     * isLoadSuccess, so a reconnection or setAdapterState retries.
     */
    @Override
    public void onError(Exception e, String apiName) {
        switch (apiName) {
            case "channel_contentlist.do": {
                if (dataList.size() == 0) {
                    loadingControl.fail();
                } else {
                    loadingControl.success();
                }
                isLoadSuccess = false;
                onLoaded();
            }
            break;
        }
    }

    boolean isManuOP = true;

    /**
     * 重置RecyclerView状态，从最新处开始刷新数据
     */
    @Override
    public void setAdapterState(Object... args) {
        // Acts only when rows are shown. With more than 10 items and the last visible row past 5,
        // it first jumps to row 4 so the remaining scroll is short. It then sets the manager to
        // fast, reattaches it, jumps to row 0 and restores slow after 200 ms. A refresh starts 200
        // ms later if the last load failed or if the first argument is the Integer 43981.
        if (recyclerView != null && dataList != null && dataList.size() > 0) {
            if (Logger.isDebug) {
                Logger.i("###$$---> smoothScrollToPosition(0)");
            }
            if (recyclerView.getAdapter().getItemCount() > 10) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (manager.findLastVisibleItemPosition() > 5) {
                    recyclerView.scrollToPosition(4);
                }
            }
            this.manager.setSpeedFast();
            recyclerView.setLayoutManager(this.manager);
            recyclerView.scrollToPosition(0);
            HandlerUtil.getInstance(ctx).postDelayed(new Runnable() {
                @Override
                public void run() {
                    manager.setSpeedSlow();
                    recyclerView.setLayoutManager(manager);
                }
            }, 200);
            if (!isLoadSuccess) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bgarefreshLayout.beginRefreshing(false);
                    }
                }, 200);
            } else if (args.length != 0 && args[0] instanceof Integer && ((Integer) args[0]) == 43981) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bgarefreshLayout.beginRefreshing(false);
                    }
                }, 200);
            }
        }
    }


    /**
     * Index in dataList of the row that is playing or is next to play; -1 means none.
     */
    public int currentPos;

    /**
     * Called by EventBus on the main thread. Code 222 moves to the next row while one remains,
     * marks it as the play position and scrolls to it. Code 234 finds the row by the URL in the
     * event data. Code 235 clears the position to -1.
     */
    public void onEventMainThread(EventCenter event) {
        if (event.getEventCode() == 222) {
            isManuOP = false;
            if (dataList.size() > 0 && currentPos < (dataList.size() - 1)) {
                currentPos++;
                adapter.setPlayPos(currentPos);
                ToastTool.showToast("下一个视频");
                recyclerView.smoothScrollToPosition(currentPos);
            }
        } else if (event.getEventCode() == 234) {
            String url = (String) event.getData();
            currentPos = getCurrentPos(url);
            Logger.i("currentPos -- JCVideoPlayerStatus.NOTIFYURL " + currentPos);
        } else if (event.getEventCode() == 235) {
            currentPos = -1;
            Logger.i("currentPos -- JCVideoPlayerStatus.RELEASE " + currentPos);
            adapter.setPlayPos(currentPos);
        }
    }

    /**
     * Returns the index of the first row whose video URL equals url, or -1 for an empty url or no
     * match.
     */
    public int getCurrentPos(String url) {
        if (!TextUtils.isEmpty(url) && dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                if (url.equals(dataList.get(i).getVideo_url())){
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Only reconnection acts: if the last load failed, it retries the page in pageNum.
     */
    class NewsViewOnNetStateChange implements OnNetStateChangeListener {

        @Override
        public void onNoConnection() {
        }

        @Override
        public void onConnecting() {

        }

        @Override
        public void onConnectionInterrupted() {

        }

        @Override
        public void onReConnected() {
            if (!isLoadSuccess) {
                if (pageNum == 1) {
                    requestNewestData();
                } else {
                    requestNextPageData();
                }
            }
        }
    }
}
