/*
 * Shows the beauty channel as a pull-to-refresh, load-more RecyclerView list backed by a server
 * feed and a SharedPreferences cache. initData either shows the cached list and schedules a
 * refresh, or requests page one, or shows the failure view when offline. Server replies flow
 * through diffData, which cleans and deduplicates against dataList, then fillJsonData, which
 * updates the adapter, and onLoaded, which stops the indicators. pageNum and isLoadSuccess are
 * shared state that the layout callbacks, the reload action and the network listener all read to
 * decide which page to request again.
 */
package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.BeautyChannelAdapter;
import cn.com.renrano.qiluyidian.control.NetStateManager;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.listener.OnNetStateChangeListener;
import cn.com.renrano.qiluyidian.obj.BeautyChannelObj;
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

/**
 * Description：美女频道
 */

public class BeautyChannelView extends NewsView implements AdapterView.OnItemClickListener {

    /**
     * Upper bound on pageNum; load-more stops requesting once pageNum reaches 500.
     */
    private static final int PAGE_MAX_SIZE = 500;
    /**
     * Sent as channelid in every request and used as the key for registering and removing the
     * network listener.
     */
    private static final String BEAUTY_CHANNEL_ID = "100";

    private BeautyChannelAdapter adapter;
    private BGANormalRefreshViewHolder bgHolder;
    private BGARefreshLayout bgarefreshLayout;
    private DbFunction dbFunction;
    private LoadingControl loadingControl;
    private RecyclerView recyclerView;
    private RelativeLayout noDataLayout;

    /**
     * Single list backing the adapter: refresh replaces its contents, load-more appends to it, and
     * wipeOffRepeat2 may swap entries in place.
     */
    private List<BeautyChannelObj> dataList = new ArrayList<>();
    /**
     * Items requested per page.
     */
    private int PAGE_SIZE = 10;
    /**
     * 1-based page of the last request; refresh resets it to 1 and load-more increments it before
     * requesting, so a failed page stays current for retries.
     */
    private int pageNum = 1;

    /**
     * Bound to the constructing thread's Looper, so all delayed refresh and indicator work runs on
     * that thread.
     */
    private Handler mHandler = new Handler();

    public BeautyChannelView(Context ctx, String channelId) {
        super(ctx, channelId);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.beauty_channel_news_list, null);
        bgHolder = new BGANormalRefreshViewHolder(ctx, true);
        bgHolder.setRefreshViewBackgroundColorRes(R.color.refresh_bg_color);
        bgarefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_recycler_refresh);
        bgarefreshLayout.setRefreshViewHolder(bgHolder);
        bgarefreshLayout.setDelegate(this);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
        noDataLayout.setVisibility(View.GONE);
        // Reload action for the loading view: online it retries the page pageNum points to;
        // offline it shows failure only if nothing has loaded, otherwise it just hides the loading
        // view over the existing list.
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
                    if (pageNum <= 1 && (dataList == null || dataList.size() <= 0)) {
                        loadingControl.fail();
                    } else {
                        loadingControl.success();
                    }
                }
            }
        });
        loadingControl.show();

        recyclerView = (RecyclerView) view.findViewById(R.id.beauty_news);
        // Keeps up to 10 recycled holders of view type 0.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(ctx);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The app-wide DbUtils is wrapped once and the same DbFunction is handed to the adapter.
        DbUtils db = MyApplication.getInstance().getDbUtils();
        dbFunction = new DbFunction(db);
        adapter = new BeautyChannelAdapter(ctx, dbFunction);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void initData() {
        // Registered under the channel id so onDestroy can remove it by the same key; it retries
        // failed loads when the network returns.
        NewsViewOnNetStateChange stateChange = new NewsViewOnNetStateChange();
        NetStateManager.registerOnNetStateChangeListener(BEAUTY_CHANNEL_ID, stateChange);
        // The cache holds the raw contentlist JSON saved by requestNewestData; it is parsed
        // directly, without the null replacement and content-type filtering that diffData applies.
        String cacheJson = SharePrefUtil.getString(ctx, "beauty_cache", null);
        if (!CommonUtil.isEmpty(cacheJson)) {
            List<BeautyChannelObj> mlist = GsonTools.changeGsonToList(cacheJson, BeautyChannelObj.class);
            // isFirstLoadCase true makes fillJsonData schedule an automatic refresh, so cached
            // items show at once and fresh data follow.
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

    @Override
    protected void disposeClick(View v) {
        v.getId();
    }

    /**
     * Overload for server responses, which never take the first-load path.
     */
    private void fillJsonData(boolean isRefresh, List<BeautyChannelObj> objLs) {
        fillJsonData(isRefresh, objLs, false);
    }

    /**
     * isRefresh true replaces dataList and false appends to it; a null or empty list leaves
     * dataList untouched in both cases, so a refresh returning nothing keeps the old items on
     * screen.
     */
    private void fillJsonData(boolean isRefresh, List<BeautyChannelObj> objLs, boolean isFirstLoadCase) {
        if (isRefresh) {
            if (objLs != null && objLs.size() > 0) {
                dataList.clear();
                dataList.addAll(objLs);
                adapter.setList(dataList);
                adapter.notifyDataSetChanged();
            }
            // When loading from cache, the refresh layout is started 500 ms later instead of
            // calling onLoaded, so the cached list gets replaced by a network refresh.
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
     * Delay in milliseconds before starting or ending the refresh indicators.
     */
    private static final int onDelayTime = 500;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private int diffNum = 0;

    /**
     * Cleans a contentlist JSON array and compares it with dataList, e.g. {"a":null,"b":[null]} is
     * parsed as {"a":0,"b":[0]}. With isFash true (refresh) the whole parsed list is returned and
     * diffNum counts items not already shown; with false (load-more) items already shown are
     * replaced inside dataList and only the new ones are returned. An empty result gives null and
     * diffNum 0.
     */
    private List<BeautyChannelObj> diffData(String json, boolean isFash) {
        // Any occurrence of the text null, even inside a string value, triggers this debug-only
        // toast.
        if (Logger.isDebug && json.contains("null")) {
            Toast.makeText(ctx, "服务器返回的美女频道列表中含有null,请检查", Toast.LENGTH_SHORT).show();
        }
        // Every JSON null value in the response is replaced with 0 before parsing.
        List<BeautyChannelObj> mlist = GsonTools.changeGsonToList(json.replaceAll("(?<=[:\\[,])\\s*null(?=\\s*[,}\\]])", "0"), BeautyChannelObj.class);
        // Drops items whose conenttype is not "1" before any comparison, so diffNum counts only
        // kept items.
        wipeOffRepeat0(mlist);
        if (mlist != null && mlist.size() != 0) {
            if (dataList != null && dataList.size() != 0) {
                if (isFash) {
                    // Refresh keeps the full list, so fillJsonData replaces dataList with it;
                    // diffNum only records how many items are new.
                    diffNum = wipeOffRepeat1(dataList, mlist);
                } else {
                    // Load-more keeps only items not already in dataList, so appending creates no
                    // duplicates.
                    ArrayList<BeautyChannelObj> noReapt = wipeOffRepeat2(dataList, mlist);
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

    /**
     * 过滤conenttype不为1的数据
     *
     * @param list
     */
    public static int wipeOffRepeat0(List<BeautyChannelObj> list) {
        // Removes items in place through the iterator; the return value is always 0.
        Iterator<BeautyChannelObj> iterator = list.iterator();
        while (iterator.hasNext()) {
            BeautyChannelObj newsObject = iterator.next();
            if (!newsObject.getConenttype().equals("1")) {
                iterator.remove();
            }
        }

        return 0;
    }

    /**
     * 统计不在已有列表中的新闻数目,下拉刷新
     *
     * @param oldNews
     * @param news
     * @return 新增新闻数目
     */
    public static int wipeOffRepeat1(List<BeautyChannelObj> oldNews, List<BeautyChannelObj> news) {
        // Starts from the full count and subtracts one for each new item whose conentid matches
        // any old item; neither list is changed. Example: old ids 1,2,3 and new ids 3,4,5 give 3 -
        // 1 = 2.
        int newLength = news.size(), oldLength = oldNews.size();
        Iterator<BeautyChannelObj> iterator = news.iterator();
        while (iterator.hasNext()) {
            BeautyChannelObj newsObject = iterator.next();
            for (int i = 0; i < oldLength; i++) {

                BeautyChannelObj oldNewsObject = oldNews.get(i);

                if (newsObject.getConentid() == oldNewsObject.getConentid()) {
                    newLength--;
                    break;
                }
            }
        }

        return newLength;
    }

    /**
     * 用新数据替换已存在的新闻，并返回新增新闻列表,上拉加载
     *
     * @param oldNews
     * @param news
     * @return 新增新闻列表
     */
    public static ArrayList<BeautyChannelObj> wipeOffRepeat2(List<BeautyChannelObj> oldNews, List<BeautyChannelObj> news) {
        // Old items with a matching conentid are overwritten by the new object at the same index,
        // and that object is dropped from news. Example: old ids 1,2 and new ids 2,3 leave old as
        // 1,2(new) and return [3].
        int oldLength = oldNews.size();
        Iterator<BeautyChannelObj> iterator = news.iterator();
        while (iterator.hasNext()) {
            BeautyChannelObj newsObject = iterator.next();
            for (int i = 0; i < oldLength; i++) {

                BeautyChannelObj oldNewsObject = oldNews.get(i);
                if (newsObject.getConentid() == oldNewsObject.getConentid()) {
                    // Inserting at i and then removing i + 1 swaps the element while keeping the
                    // size, so oldLength stays valid for the loop.
                    oldNews.add(i, newsObject);
                    oldNews.remove(i + 1);
                    iterator.remove();
                    break;
                }
            }
        }
        // Copies what remains of news, which the loop has already pruned in place.
        ArrayList<BeautyChannelObj> noRepeat = new ArrayList<>();
        noRepeat.addAll(news);
        return noRepeat;
    }

    @Override
    public void requestNewestData() {

        // pageno is the current pageNum; the pull-down path sets it to 1 before calling.
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("channelid", BEAUTY_CHANNEL_ID);
            requestJson.put("pageno", pageNum);
            requestJson.put("pagesize", PAGE_SIZE);
            requestJson.put("token", MyApplication.getUserToken());
            requestJson.put("version", "4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(act)
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        Logger.d("美女频道列表----------------------:"
                                + response.toString());
                        // The loading view is hidden on any reply, before rc is checked; a missing
                        // rc stays null and is treated as a server error.
                        loadingControl.success();
                        String rc = null;
                        try {
                            rc = response.getString("rc");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.equals(rc, "0")) {
                            String json = GsonTools.removeServerInfo(response,
                                    "contentlist");
                            // Marks the channel as loaded so setAdapterState and the reconnect
                            // listener skip their automatic retry.
                            isLoadSuccess = true;
                            // The cache is written with the raw JSON before diffData filters it.
                            if (!CommonUtil.isEmpty(json)) {
                                SharePrefUtil.saveString(ctx, "beauty_cache", json);
                            }
                            List<BeautyChannelObj> objLs = diffData(json, true);
                            fillJsonData(true, objLs);
                        } else {
                            // On a non-zero rc the indicators are stopped and the des text is
                            // shown if present; a missing des only prints a stack trace.
                            onLoaded();
                            String errorText;
                            try {
                                errorText = response.getString("des");
                                ToastTool.showToast(errorText);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e, String url) {
                        // Shows the failure view only when nothing is on screen, otherwise the
                        // existing list stays visible; isLoadSuccess false lets a reconnect or a
                        // scroll-to-top retry the load.
                        if (dataList.size() <= 0) {
                            loadingControl.fail();
                        } else {
                            loadingControl.success();
                        }
                        isLoadSuccess = false;
                        onLoaded();
                    }
                }).create().excute(HttpManagerUtil.createService(NewsService.class).getNewsList(HttpUtil.getRequestBody(requestJson)));
    }

    @Override
    public void notifyCommentCount() {
        adapter.notifyP();
    }

    @Override
    public void notifyNewsFavorState(int favorState) {
        adapter.notifyP(favorState);
    }

    /**
     * Fetches the page pageNum already points to; onBGARefreshLayoutBeginLoadingMore increments it
     * first, and it is not rolled back on failure, so retries reload the same page.
     */
    private void requestNextPageData() {

        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("channelid", BEAUTY_CHANNEL_ID);
            requestJson.put("pageno", pageNum);
            requestJson.put("pagesize", PAGE_SIZE);
            requestJson.put("token", MyApplication.getUserToken());
            requestJson.put("version", "4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(act)
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        loadingControl.success();
                        String rc = null;
                        try {
                            rc = response.getString("rc");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.equals(rc, "0")) {
                            String json = GsonTools.removeServerInfo(response,
                                    "contentlist");
                            isLoadSuccess = true;
                            // A null or empty array means no more pages: load-more is disabled and
                            // nothing is appended.
                            if (json == null || json.equals("[]")) {
                                //没有更多数据
                                bgarefreshLayout.forbidLoadMore();
                                onLoaded();
                            } else {
                                List<BeautyChannelObj> objLs = diffData(json, false);
                                fillJsonData(false, objLs);
                            }
                        } else {
                            onLoaded();
                            String errorText;
                            try {
                                errorText = response.getString("des");
                                ToastTool.showToast(errorText);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e, String url) {
                        if (dataList.size() <= 0) {
                            loadingControl.fail();
                        } else {
                            loadingControl.success();
                        }
                        isLoadSuccess = false;
                        onLoaded();
                    }
                }).create().excute(HttpManagerUtil.createService(NewsService.class).getNewsList(HttpUtil.getRequestBody(requestJson)));

    }

    /**
     * Every request outcome ends here; after 500 ms it stops both the refresh and load-more
     * indicators, whichever was running, and then calls releaseLoadMore.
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
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-down always restarts from page one; offline it just ends the indicator and shows
        // the network error text.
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
            // pageNum stops at 500: at 499 it becomes 500 and that page is requested, and the next
            // call only ends the indicator.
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
        // Returns true in every branch.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Removes the listener registered in initData under the same channel id.
        NetStateManager.unRegisterOnNetStateChangeListener(BEAUTY_CHANNEL_ID);
        super.onDestroy();
    }

    @Override
    public void setAdapterState(Object... objects) {
        if (recyclerView != null) {
            if (Logger.isDebug)
                Logger.i("###$$---> smoothScrollToPosition(0)");
            // With more than 15 items and the view past position 10, it jumps to position 9 first,
            // so the smooth scroll to the top animates over about ten rows rather than the whole
            // list.
            if (recyclerView.getAdapter().getItemCount() > 15) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (manager.findLastVisibleItemPosition() > 10) {
                    recyclerView.scrollToPosition(9);
                }
            }
            recyclerView.smoothScrollToPosition(0);

            // If the last load failed, scrolling to the top also triggers a refresh 200 ms later;
            // after a success it refreshes only when the first argument is the Integer 43981.
            if (!isLoadSuccess) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bgarefreshLayout.beginRefreshing(false);
                    }
                }, 200);
            } else {
                if (objects.length != 0 && objects[0] instanceof Integer
                        && ((Integer) objects[0]).intValue() == 43981) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bgarefreshLayout.beginRefreshing(false);
                        }
                    }, 200);
                }
            }
        }
    }

    /**
     * 网络恢复后重新请求未加载成功的数据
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

        /**
         * Only this callback acts: it requests page one or the current page again, and only if the
         * last load failed.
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
