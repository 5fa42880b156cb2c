/*
 * Shows a pull-to-refresh list of activities, with a header of top items and two tabs: a hot list
 * and an all list that loads in pages. initData requests the top list, and its handler dealData
 * then requests the list for the current tab. Each successful response is cached in shared
 * preferences and replayed when a later request fails. The shared fields type, currentPage,
 * isPullRefresh and isCanload decide which list a response fills and whether loading more is
 * allowed. Pull refresh and a change of city reset all four together. Taps on rows or header items
 * open the detail screen with the chosen object passed as JSON.
 */
package cn.com.renrano.qiluyidian;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.renrano.qiluyidian.adapter.ActivitysAdapter;
import cn.com.renrano.qiluyidian.base.BasePage;
import cn.com.renrano.qiluyidian.holder.ActivitiesHeaderHolder;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.ActivityObject;
import cn.com.renrano.qiluyidian.obj.Channel;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPage extends BasePage implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private RecyclerView rvList;
    /**
     * Next page to request for the all tab. It starts at 1 and moves on only after a full page of
     * PAGE_SIZE items arrives.
     */
    private int currentPage = 1;
    private ArrayList<ActivityObject> hotList = null;
    /**
     * Pages of the all tab are appended here; null means no all-tab page has been loaded since the
     * last reset.
     */
    private ArrayList<ActivityObject> allList = null;
    private ArrayList<ActivityObject> topList = null;
    private ActivityObject currentObject;
    /**
     * Stays true while more all-tab pages may exist; it is cleared once a page shorter than
     * PAGE_SIZE arrives.
     */
    private boolean isCanload = true;
    private ActivitysAdapter listAdapter;
    private LoadingControl loadingControl;
    private Channel channelObject;
    /**
     * 0 selects the hot tab and 1 the all tab; the request sends them as ishot "1" and "2".
     */
    private int type = 0;
    private Main mActivity;
    private MyApplication app;
    private String imageUrlParams = "-ioshdslider";
    BGARefreshLayout bgarefreshLayout;
    public static final int PAGE_SIZE = 20;
    /**
     * When true, a list response replaces hotList and the header; when false, it is appended to
     * allList, but only while type is 1.
     */
    private boolean isPullRefresh = true;

    public ActivityPage(Context ctx) {
        super(ctx);
        // The context must be the Main activity, and its application must be MyApplication, or
        // these casts throw.
        mActivity = (Main) ctx;
        app = (MyApplication) mActivity.getApplication();
    }

    /**
     * 选中活动界面的时候处理
     */
    public void selectActivityPage() {
        try {
            Channel current = app.getCurrentCityChannel();
            // Reloads only when the app's city channel differs by id from the one shown. If
            // channelObject is still null because initData never ran, the equals call throws and
            // the catch below swallows it, so nothing reloads.
            if (current !=null && !current.channelid.equals(channelObject.channelid)) {
                channelObject = current;
                type = 0;
                currentPage = 1;
                isPullRefresh = true;
                allList = null;
                isCanload = true;
                listAdapter.notifyDataSetChanged();
                initData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_page_activity, null);
        bgarefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_recycler_refresh);
        bgarefreshLayout.setRefreshViewHolder(new BGACustomRefreshViewHolder(ctx, true));
        bgarefreshLayout.setDelegate(this);
        // The loading-more footer starts hidden because the hot tab, shown first, does not page.
        bgarefreshLayout.setIsShowLoadingMoreView(false);
        rvList = (RecyclerView) view.findViewById(R.id.rv_activity_list);
        //设置布局管理器
        final LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
        rvList.setLayoutManager(layoutManager);
        rvList.setHasFixedSize(true);
        // Lets the pool keep up to 100 recycled rows of view type 0 for reuse.
        rvList.getRecycledViewPool().setMaxRecycledViews(0, 100);
        //设置Item增加、移除动画
        rvList.setItemAnimator(new DefaultItemAnimator());
        // The overlay covers the refresh layout, and its reload action simply reruns initData.
        loadingControl = new LoadingControl(bgarefreshLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        });
        loadingControl.show();
        listAdapter = new ActivitysAdapter(ctx);
        rvList.setAdapter(listAdapter);
        return view;
    }

    @Override
    protected void disposeClick(View v) {
    }

    @Override
    public void initData() {
        // Without a network connection, only the failure state of the overlay is shown.
        if (CommonUtil.isNetworkConnected(ctx)) {
            // The channel is picked once (isLoadSuccess comes from BasePage), falling back to
            // channel "34" when the app has none. After that, only selectActivityPage replaces it.
            if (!isLoadSuccess) {
                channelObject = app.getCurrentCityChannel();
                if (channelObject == null) {
                    channelObject = new Channel("34", "济南");
                }
                isLoadSuccess = true;
            }
            //设置刷新的类型
            type = 0;
            ///进行数据请求
            reqActivityTopList();
            //设置每条的点击事件
            listAdapter.setOnItemClickListener(new RecyclerOnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Row positions are shifted by one for the header row, so adapter position 1
                    // maps to index 0 of the list.
                    if (type == 0) {
                        currentObject = hotList.get(position - 1);
                    } else {
                        currentObject = allList.get(position - 1);
                    }
                    if (currentObject != null) {
                        showDetail(currentObject);
                    }
                }
            });
            //设置头部点击事件
            listAdapter.setOnHeaderListener(new ActivitiesHeaderHolder.ActivityHeaderListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Header items are indexed straight into topList, with no offset.
                    currentObject = topList.get(position);
                    if (currentObject != null) {
                        showDetail(currentObject);
                    }
                }

                @Override
                public void onHotClick() {
                    // Switching to hot sends no request; it only redisplays the hotList already
                    // held.
                    type = 0;
                    isPullRefresh = false;
                    bgarefreshLayout.setIsShowLoadingMoreView(false);
                    listAdapter.setType(type);
                    if (hotList != null) {
                        listAdapter.setHeader(topList);
                        listAdapter.setItems(hotList);
                        listAdapter.notifyDataSetChanged();
                        Logger.e("热门点击");
                    }
                }

                @Override
                public void onAllClick() {
                    // The all tab shows the load-more footer. It requests a page only when allList
                    // is null, and because isPullRefresh is false, that response is appended to
                    // allList.
                    type = 1;
                    isPullRefresh = false;
                    bgarefreshLayout.setIsShowLoadingMoreView(true);
                    listAdapter.setType(type);
                    if (allList != null) {
                        listAdapter.setHeader(topList);
                        listAdapter.setItems(allList);
                        listAdapter.notifyDataSetChanged();
                        Logger.e("全部点击");
                    } else {
                        reqActivitList();
                    }
                }
            });
            // This ends the refresh indicator at once, while the requests started above are still
            // running.
            bgarefreshLayout.endRefreshing();
        } else {
            loadingControl.fail();
        }
    }

    /**
     * 获取活动中的top数据
     */
    private void reqActivityTopList() {
        JSONObject object = new JSONObject();
        try {
            object.put("channelid", channelObject.channelid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getACTIVITY_TOPLIST(), object, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The raw response is cached under "activity_header_list" so that a later failure
                // can replay it.
                dealData(jsonObject);
                SharePrefUtil.saveString(ctx, "activity_header_list", jsonObject.toString());
            }

            @Override
            public void onErrorResponse(VolleyError error) {

                // On failure the cached header response is replayed. An empty cache, or one that
                // does not parse, shows the failure state instead.
                String responseString = SharePrefUtil.getString(ctx, "activity_header_list", "");
                if (CommonUtil.isEmpty(responseString)) {
                    loadingControl.fail();
                } else {
                    try {
                        JSONObject object = new JSONObject(responseString);
                        dealData(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadingControl.fail();
                    }
                }
            }
        });
    }

    private void dealData(JSONObject jsonObject) {

        // When the "toplist" part is empty, the page fails and the list request is skipped.
        // Otherwise topList is replaced only if parsing gives a list, and then reqActivitList is
        // chained, so the tab list always loads after the header.
        String topStr = GsonTools.removeServerInfo(jsonObject, "toplist");
        if (CommonUtil.isEmpty(topStr)) {
            loadingControl.fail();
        } else {
            final ArrayList<ActivityObject> list = (ArrayList<ActivityObject>) GsonTools.changeGsonToList(topStr, ActivityObject.class);
            if (list != null) {
                topList = list;
            }
            bgarefreshLayout.endRefreshing();
            bgarefreshLayout.endLoadingMore();
            loadingControl.success();
            reqActivitList();
        }
    }

    /**
     * 获取活动列表数据
     * ishot  1：热门，2：全部
     */
    private void reqActivitList() {
        JSONObject json = new JSONObject();
        try {
            json.put("channelid", channelObject.channelid);
            // For example, the all tab on page 3 sends ishot "2", pageno "3" and pagesize "20".
            // The hot tab sends an empty pagesize.
            json.put("ishot", type == 0 ? "1" : "2");
            json.put("pageno", String.valueOf(currentPage));
            json.put("pagesize", type == 0 ? "" : String.valueOf(PAGE_SIZE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getACTIVITY_LIST(), json, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                dealListData(jsonObject);
                // Hot responses are always cached, but all-tab responses only for page 1, so the
                // offline fallback restores only the first page.
                if (type == 0) {
                    SharePrefUtil.saveString(ctx, "activity_hot_list", jsonObject.toString());
                } else {
                    if (currentPage == 1) {
                        SharePrefUtil.saveString(ctx, "activity_all_list", jsonObject.toString());
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                String key;
                if (type == 0) {
                    key = "activity_hot_list";
                } else {
                    key = "activity_all_list";
                }
                // When a later all-tab page fails, there is no cache fallback. Since currentPage
                // is unchanged, the next load-more asks for the same page again.
                if (type == 1 && currentPage > 1) {
                    bgarefreshLayout.endLoadingMore();
                    ToastTool.showToast(ctx.getString(R.string.network_fail_check));
                    return;
                }
                // With nothing cached, the empty string fails to parse, the indicators are ended
                // and a message is shown.
                String  resStr = SharePrefUtil.getString(ctx, key, "");
                try {
                    JSONObject object = new JSONObject(resStr);
                    dealListData(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                    bgarefreshLayout.endRefreshing();
                    bgarefreshLayout.endLoadingMore();
                    ToastTool.showToast(ctx.getString(R.string.network_fail_check));
                }
            }
        });
    }

    /**
     * 处理服务器获得的数据
     * @param jsonObject JSONObject
     */
    private void dealListData(JSONObject jsonObject) {
        String listStr = GsonTools.removeServerInfo(jsonObject, "activelist");
        // A response without an "activelist" part changes no data; only the indicators below are
        // ended.
        if (!(listStr == null || listStr.isEmpty())) {
            final ArrayList<ActivityObject> list = (ArrayList<ActivityObject>) GsonTools.changeGsonToList(listStr, ActivityObject.class);
            // In pull-refresh mode the response always goes into hotList and the header is reset,
            // whatever the current tab.
            if (isPullRefresh) {
                hotList = list;
                listAdapter.setType(type);
                listAdapter.setHeader(topList);
                listAdapter.setItems(hotList);
                listAdapter.notifyDataSetChanged();
            } else {
                if (type == 1) {
                    if (allList == null) {
                        allList = new ArrayList<>();
                    }
                    allList.addAll(list);
                    listAdapter.setItems(allList);
                    listAdapter.notifyDataSetChanged();
                    // A full page of 20 moves currentPage, for example from 1 to 2, and keeps
                    // loading allowed. A page of 13 stops further loading.
                    if (list.size() == PAGE_SIZE) {
                        currentPage++;
                        isCanload = true;
                    } else {
                        isCanload = false;
                    }
                }
            }
        }
        // Both indicators are ended on every path, including an empty or ignored response.
        bgarefreshLayout.endRefreshing();
        bgarefreshLayout.endLoadingMore();
    }

    private void showDetail(ActivityObject object) {
        // Opening details needs a connection. The object goes to the detail screen as a JSON
        // string under "data", with "need" set to false.
        if (!CommonUtil.isNetworkConnected(ctx.getApplicationContext())) {
            ToastTool.showToast(ctx.getString(R.string.network_fail_info));
            return;
        }
        Intent intent = new Intent(mActivity, ActivitesDetailActivity.class);
        intent.putExtra("need", false);
        intent.putExtra("data", GsonTools.createGsonString(object));
        mActivity.startActivity(intent);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull refresh returns to the hot tab at page 1, drops allList, re-enables and hides
        // load-more, then reruns initData to fetch the header and hot list again. When offline, it
        // only stops the indicators and shows a toast.
        if (CommonUtil.isNetworkConnected(ctx)) {
            isPullRefresh = true;
            currentPage = 1;
            type = 0;
            allList = null;
            isCanload = true;
            bgarefreshLayout.releaseLoadMore();
            bgarefreshLayout.setIsShowLoadingMoreView(false);
            initData();
        } else {
            bgarefreshLayout.endRefreshing();
            bgarefreshLayout.endLoadingMore();
            ToastTool.showToast(ctx.getString(R.string.network_fail_check));
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Loading more works only on the all tab while more pages may exist; clearing
        // isPullRefresh makes the response append to allList.
        if (isCanload && type == 1) {
            isPullRefresh = false;
            reqActivitList();
        } else {
            bgarefreshLayout.forbidLoadMore();
            // Otherwise load-more is forbidden, and the loading view is ended 300 ms later through
            // a Handler bound to the calling thread's looper.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    bgarefreshLayout.endLoadingMore();
                }
            }.sendEmptyMessageDelayed(0, 300);
        }
        return true;
    }
}
