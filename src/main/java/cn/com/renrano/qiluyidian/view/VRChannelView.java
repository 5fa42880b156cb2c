/*
 * Shows the VR channel's paged content list in a RecyclerView inside a pull-to-refresh layout.
 * initData first fills the list from JSON cached in shared preferences and then schedules a
 * refresh, or, with no cache, asks the server for the current page. A pull-down resets pageNum to
 * 1 and calls requestNewestData, which replaces the list and rewrites the cache. A pull-up raises
 * pageNum and calls requestNextPageData, which drops items already shown through diffData and
 * appends the rest. dataList is the same list the adapter shows, and pageNum and the inherited
 * isLoadSuccess flag decide what the reload button and the reconnect listener request again.
 */
package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ViewsPage;
import cn.com.renrano.qiluyidian.control.NetStateManager;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.listener.OnNetStateChangeListener;
import cn.com.renrano.qiluyidian.obj.VideoChannelObj;
import cn.com.renrano.qiluyidian.ui.VRPlay.adapter.VRChannelAdapter;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGANormalRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VRChannelView extends NewsView {

    /**
     * Vertical list; its adapter is built in initView over dataList.
     */
    private RecyclerView recyclerView;
    private BGANormalRefreshViewHolder bgHolder;
    private BGARefreshLayout bgarefreshLayout;
    private LoadingControl loadingControl;
    private RelativeLayout noDataLayout;
    /**
     * Sent as "pagesize"; a refresh returning fewer items than this is taken as the last page and
     * turns load-more off.
     */
    private int PAGE_SIZE = 10;
    /**
     * One-based page index sent as "pageno"; a pull-down resets it to 1 and a successful or first
     * pull-up raises it.
     */
    private int pageNum = 1;
    /**
     * The adapter receives this same list instance, so every change here must be followed by a
     * notify call on the adapter.
     */
    private List<VideoChannelObj> dataList = new ArrayList<>();
    private VRChannelAdapter adapter;
    private Handler mHandler = new Handler();
    private DbFunction dbFunction;
    /**
     * Count of items new to the list, set by diffData and requestNewestData; the refresh header
     * text is built from it.
     */
    private int diffNum = 0;
    private static final int PAGE_MAX_SIZE = 500;//至多翻页到多少页
    /**
     * Delay in milliseconds before the spinners are closed in onLoaded and before the first
     * refresh after a cache fill.
     */
    private static final int onDelayTime = 500;

    @Override
    public void notifyNewsFavorState(int count) {

    }

    @Override
    public void notifyCommentCount() {

    }

    public VRChannelView(Context ctx, String channel_id) {
        super(ctx, channel_id);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.video_channel_news_list, null);
        bgHolder = new BGANormalRefreshViewHolder(ctx, true);
        bgHolder.setRefreshViewBackgroundColorRes(R.color.refresh_bg_color);
        bgarefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_recycler_refresh);
        bgarefreshLayout.setRefreshViewHolder(bgHolder);
        bgarefreshLayout.setDelegate(this);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
        noDataLayout.setVisibility(View.GONE);

        noDataLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
        noDataLayout.setVisibility(View.GONE);

        // On reload with a connection, the request follows pageNum, so a failed pull-up retries
        // its page rather than the first one. Offline, the error state stays only when nothing is
        // shown yet on the first page; otherwise the loading cover is cleared.
        loadingControl = new LoadingControl(
                bgarefreshLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (CommonUtil.isNetworkConnected(ctx)) {
                    if (pageNum == 1) {
                        requestNewestData();
                    } else {
                        requestNextPageData();
                    }
                } else {
                    if (pageNum <= 1 && (dataList == null || dataList.size() <= 0))
                        loadingControl.fail();
                    else
                        loadingControl.success();
                }
            }
        });
        loadingControl.show();

        recyclerView = (RecyclerView) view.findViewById(R.id.video_news);
        // Keeps up to 10 recycled holders of view type 0.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(ctx);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        DbUtils db = MyApplication.getInstance().getDbUtils();
        dbFunction = new DbFunction(db);
        adapter = new VRChannelAdapter(ctx, dataList);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void initData() {
        // The listener is registered under VR_CHANNEL_ID, the same id onDestroy unregisters.
        NetStateManager.registerOnNetStateChangeListener(ViewsPage.VR_CHANNEL_ID, new NewsViewOnNetStateChange());
        // "vr_key" is written by requestNewestData with the contentlist JSON of the last
        // successful refresh, so the cache holds only that page.
        String cacheJson = SharePrefUtil.getString(ctx, "vr_key", null);
        if (!CommonUtil.isEmpty(cacheJson)) {
            List<VideoChannelObj> mlist = GsonTools.changeGsonToList(cacheJson, VideoChannelObj.class);
            // The third argument makes fillJsonData start a network refresh shortly after the
            // cached items are shown.
            fillJsonData(true, mlist, true);
            loadingControl.success();
        } else {
            if (CommonUtil.isNetworkConnected(ctx)) {
                requestNewestData();
            } else {
                loadingControl.fail();
            }
        }
    }

    /**
     * Same as the three-argument form with isFirstLoadCase false, so the spinners are closed
     * through onLoaded.
     */
    private void fillJsonData(boolean isRefresh, List<VideoChannelObj> objLs) {
        fillJsonData(isRefresh, objLs, false);
    }

    /**
     * With isRefresh the given list replaces dataList; without it the list is appended after the
     * current items. A null list leaves dataList as it is, and the spinners are still closed,
     * except after a cache fill, which instead starts a refresh once onDelayTime has passed.
     */
    private void fillJsonData(boolean isRefresh, List<VideoChannelObj> objLs, boolean isFirstLoadCase) {
        if (isRefresh) {
            if (objLs != null && objLs.size() >= 0) {
                dataList.clear();
                dataList.addAll(objLs);
                adapter.setList(dataList);
                adapter.notifyDataSetChanged();
            }
            if (isFirstLoadCase) {
                /**
                 * 第一次加载刷新列表
                 */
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
     * Parses a page of JSON and sets diffNum. An empty page yields null and diffNum 0. If nothing
     * is shown yet, every item counts as new. When isFash is true the list is returned whole and
     * only counted by wipeOffRepeat1. Otherwise wipeOffRepeat2 swaps matching items into dataList
     * and returns only the unseen ones.
     */
    private List<VideoChannelObj> diffData(String json, boolean isFash) {
        if (Logger.isDebug && json.contains("null")) {
            ToastTool.showToast("服务器返回的视频频道列表中含有null,请检查");
        }
        // The raw JSON is parsed as returned, so null fields keep Gson's defaults.
        List<VideoChannelObj> mlist = GsonTools.changeGsonToList(json, VideoChannelObj.class);
        // Its return value is not used here and it removes nothing.
        wipeOffRepeat0(mlist);
        if (mlist == null || mlist.size() == 0) {
            diffNum = 0;
            mlist = null;
        } else if (dataList == null || dataList.size() == 0) {
            diffNum = mlist.size();
        } else {
            if (isFash) {
                diffNum = wipeOffRepeat1(dataList, mlist);
            } else {
                // This call also changes dataList, since matching entries there are swapped for
                // the newer objects.
                ArrayList<VideoChannelObj> noReapt = wipeOffRepeat2(dataList, mlist);
                diffNum = noReapt.size();
                mlist = noReapt;
            }
        }
        return mlist;
    }

    /**
     * 遍历列表，不删除任何数据
     *
     * @return 始终为0
     */
    public static int wipeOffRepeat0(List<VideoChannelObj> ns) {
        // Walks the list without changing it and returns 0 in every case.
        Iterator<VideoChannelObj> iterator = ns.iterator();
        while (iterator.hasNext()) {
            VideoChannelObj news0Object = iterator.next();
        }
        return 0;
    }

    /**
     * 统计下拉刷新获得的新的内容列表中与已存在内容主键不重复的条数
     *
     * @return 得到共有多少条新的数据，与刷新结果的结果集长度直接有点区别
     */
    public static int wipeOffRepeat1(List<VideoChannelObj> oldNews, List<VideoChannelObj> news) {
        // Starts from the new list's size and subtracts one for each new item whose getConentid()
        // equals, by ==, that of an old item. Example: old ids 1, 2, 3 and new ids 3, 4, 5 give 3
        // - 1 = 2. Neither list is changed.
        int newLength = news.size();
        int oldLength = oldNews.size();
        Iterator<VideoChannelObj> iterator = news.iterator();
        while (iterator.hasNext()) {
            VideoChannelObj newsObject = iterator.next();
            for (int i = 0; i < oldLength; i++) {
                VideoChannelObj oldNewsObject = oldNews.get(i);
                if (newsObject.getConentid() == (oldNewsObject.getConentid())) {
                    newLength--;
                    // The break counts a new item at most once, even if several old items share
                    // its id.
                    break;
                }
            }
        }
        return newLength;
    }

    /**
     * 上拉刷新获得的新的内容列表中干掉已存在的相同的主键的内容，并用新内容替换旧列表中的对应项
     *
     * @return 去重后的新数据列表
     */
    public static ArrayList<VideoChannelObj> wipeOffRepeat2(List<VideoChannelObj> oldNews, List<VideoChannelObj> news) {
        // Each new item that matches an old one by getConentid() with == takes that old item's
        // place at the same index and is removed from news through the iterator. Example: old [1,
        // 2, 3] and new [2, 4] leave old as [1, 2', 3], where 2' is the new object, and return
        // [4].
        int oldLength = oldNews.size();
        Iterator<VideoChannelObj> iterator = news.iterator();
        while (iterator.hasNext()) {
            VideoChannelObj newsObject = iterator.next();
            for (int i = 0; i < oldLength; i++) {
                VideoChannelObj oldNewsObject = oldNews.get(i);
                if (newsObject.getConentid() == (oldNewsObject.getConentid())) {
                    // Inserting at i and then removing i + 1 keeps the old list's length and
                    // order, so oldLength and the indexes stay valid inside the loop.
                    oldNews.add(i, newsObject);
                    oldNews.remove(i + 1);
                    iterator.remove();
                    break;
                }
            }
        }
        // The result is a fresh ArrayList, but news has already been cut down by the iterator
        // removals above.
        ArrayList<VideoChannelObj> noRepeat = new ArrayList<>();
        noRepeat.addAll(news);
        return noRepeat;
    }


    @Override
    public void requestNewestData() {//_______________第一次加载或者下拉刷新
        // Turns load-more back on, since an earlier short page or an empty next page may have
        // turned it off.
        bgarefreshLayout.releaseLoadMore();
        JSONObject j = new JSONObject();
        try {
            j.put("channelid", ViewsPage.VR_CHANNEL_ID);
            // pageNum is 1 here after a pull-down; when called from reload or reconnect it stays
            // at whatever value it already had.
            j.put("pageno", pageNum);
            j.put("pagesize", PAGE_SIZE);
            j.put("token", MyApplication.getUserToken());
            j.put("version", "4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpManagerUtil httpManagerUtil = new HttpManagerUtil.Builder(act).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String api) {
                Logger.d("视频频道列表----------------------:" + response.toString());
                loadingControl.success();
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only rc "0" counts as success; a missing rc leaves rc null and takes the error
                // branch, which shows the server's "des" text.
                if (TextUtils.equals(rc, "0")) {
                    String json = GsonTools.removeServerInfo(response, "contentlist");
                    isLoadSuccess = true;
                    // An empty result does not overwrite the cache, so the last non-empty refresh
                    // stays available for the next start.
                    if (!CommonUtil.isEmpty(json))
                        SharePrefUtil.saveString(ctx, "vr_key", json);
                    List<VideoChannelObj> objLs = GsonTools.changeGsonToList(json, VideoChannelObj.class);
                    // diffNum counts the items whose ids are not shown yet.
                    diffNum = wipeOffRepeat1(dataList, objLs);
                    if (diffNum > 0)
                        bgHolder.setResultInfo("更新了" + diffNum + "条新闻");
                    // A short page means there is nothing further to load, so pull-up is turned
                    // off until the next refresh.
                    if (objLs != null && objLs.size() < PAGE_SIZE) {
                        bgarefreshLayout.forbidLoadMore();
                    }

                    // Replaces the whole list with this page, even when diffNum is 0.
                    fillJsonData(true, objLs);
                } else {
                    onLoaded();
                    try {
                        String errorText = response.getString("des");
                        ToastTool.showToast(errorText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Exception e, String api) {
                // Items already on screen stay visible after a failed request; the error state is
                // shown only when the list is empty.
                if (dataList.size() > 0) {
                    loadingControl.success();
                } else {
                    loadingControl.fail();
                }
                // With the flag cleared, the next pull-up asks for the same page again, and a
                // reconnect or a tab reselection retries the load.
                isLoadSuccess = false;
                onLoaded();
            }
        }).create();
        // Both request methods use getNewsList with the same body fields and differ only in how
        // the reply is merged.
        httpManagerUtil.excute(HttpManagerUtil.createService(NewsService.class).getNewsList(
                HttpUtil.getRequestBody(j)));
    }

    private void requestNextPageData() {
        //_________________________上拉加载时使用
        JSONObject j = new JSONObject();
        try {
            j.put("channelid", ViewsPage.VR_CHANNEL_ID);
            j.put("pageno", pageNum);
            j.put("pagesize", PAGE_SIZE);
            j.put("token", MyApplication.getUserToken());
            j.put("version", "4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpManagerUtil httpManagerUtil = new HttpManagerUtil.Builder(act).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String api) {
                loadingControl.success();
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {
                    String json = GsonTools.removeServerInfo(response, "contentlist");
                    isLoadSuccess = true;
                    // An empty page ends paging: load-more is turned off and only the spinners are
                    // closed.
                    if (json == null || json.equals("[]")) {
                        bgarefreshLayout.forbidLoadMore();
                        onLoaded();
                    } else {
                        // Items already shown are swapped in place inside dataList by diffData,
                        // and only the unseen ones are passed on to be appended.
                        List<VideoChannelObj> objLs = diffData(json, false);
                        //每页接口只能获取最多PAGE_SIZE来个数据
                        fillJsonData(false, objLs);
                    }
                } else {
                    onLoaded();
                    try {
                        String errorText = response.getString("des");
                        ToastTool.showToast(errorText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Exception e, String api) {
                // Same error handling as the refresh request, so a failed pull-up keeps the items
                // already loaded.
                if (dataList.size() > 0) {
                    loadingControl.success();
                } else {
                    loadingControl.fail();
                }
                isLoadSuccess = false;
                onLoaded();
            }
        }).create();
        httpManagerUtil.excute(HttpManagerUtil.createService(NewsService.class).getNewsList(
                HttpUtil.getRequestBody(j)));
    }

    /**
     * Closes both the pull-down and pull-up indicators after onDelayTime, so each request path,
     * whether it succeeds, fails or is skipped, calls this once to end the spinner the layout
     * started.
     */
    private void onLoaded() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bgarefreshLayout.endRefreshing();
                bgarefreshLayout.endLoadingMore();
            }
        }, onDelayTime);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Offline, the spinner is still closed so the header does not stay open.
        if (CommonUtil.isNetworkConnected(ctx)) {
            pageNum = 1;
            requestNewestData();
        } else {
            onLoaded();
            ToastTool.showToast(ctx.getString(R.string.network_fail_info));
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (CommonUtil.isNetworkConnected(ctx)) {
            // pageNum goes up before the request unless the last load failed, and stays there on
            // failure, so reload, reconnect and the next pull-up retry that same page. Paging
            // stops at PAGE_MAX_SIZE.
            if (pageNum < PAGE_MAX_SIZE) {
                if (isLoadSuccess || pageNum == 1)
                    pageNum++;
                requestNextPageData();
            } else {
                onLoaded();
            }
        } else {
            onLoaded();
            ToastTool.showToast(ctx.getString(R.string.network_fail_info));
        }
        // Returning true tells BGARefreshLayout that this callback handles the load-more; onLoaded
        // ends it later.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        NetStateManager.unRegisterOnNetStateChangeListener(ViewsPage.VR_CHANNEL_ID);
        super.onDestroy();
    }


    @Override
    public void setAdapterState(Object... objects) {
        if (recyclerView != null) {
            if (Logger.isDebug)
                Logger.i("###$$---> smoothScrollToPosition(0)");
            // With more than 15 items and the view past item 10, it first jumps to position 9 so
            // that the smooth scroll to the top covers only a short distance.
            if (recyclerView.getAdapter().getItemCount() > 15) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();//获得LayoutManager
                if (manager.findLastVisibleItemPosition() > 10)
                    recyclerView.scrollToPosition(9);//如果此时停留再较后面的item，瞬间回滚到第10个item
            }
            recyclerView.smoothScrollToPosition(0);
            // If the last request failed, a refresh starts 200 ms after the scroll begins.
            if (!isLoadSuccess) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bgarefreshLayout.beginRefreshing(false);
                    }
                }, 200);
            }
            // A first argument equal to 43981 also starts a refresh, whether or not the last load
            // succeeded.
            if (objects.length != 0 && objects[0] instanceof Integer)
                if ((Integer) objects[0] == 43981) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bgarefreshLayout.beginRefreshing(false);
                        }
                    }, 200);
                }
        }
    }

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

        /**
         * Retries only a failed load; as with reload, pageNum picks between the first-page and
         * next-page request.
         */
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
