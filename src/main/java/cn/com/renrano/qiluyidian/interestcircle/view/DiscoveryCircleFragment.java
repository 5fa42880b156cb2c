/*
 * Shows a refreshable list of circle items under a header model, loading cache first: JSON stored
 * under the preference keys discovery_header and discovery_item fills the adapter before network
 * responses replace it. onCreateView sets up the refresh layout, the RecyclerView and its
 * DiscoveryCircleAdapter, then runs initLoad, which needs all of them. Pull-to-refresh requests
 * page 1 of both the header and the item list, and load-more requests the next item page.
 * pagePostNum, noMore and diffNum carry paging and update-count state between those callbacks. The
 * item-list response paths end in onLoaded, which stops the refresh and load-more animations after
 * a short delay.
 */
package cn.com.renrano.qiluyidian.interestcircle.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.interestcircle.adapter.DiscoveryCircleAdapter;
import cn.com.renrano.qiluyidian.interestcircle.model.DiscoveryFooterModel;
import cn.com.renrano.qiluyidian.interestcircle.model.DiscoveryHeaderChildModel;
import cn.com.renrano.qiluyidian.interestcircle.model.DiscoveryItemModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedRoundModel;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryCircleFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private RecyclerView recyclerView;
    private DiscoveryCircleAdapter adapter;
    private Context context;
    private LoadingControl loadingControl;//动画控制
    public BGARefreshLayout bgarefreshLayout;//刷新控件
    private BGACustomRefreshViewHolder bgHolder;
    private SelectedRoundModel headerModel;
    private ArrayList<DiscoveryItemModel> itemModelLs;
    private DiscoveryFooterModel footerModel;
    public static final int PAGE_HEAD_SIZE = 10;
    public static final int PAGE_POST_SIZE = 10;
    public static final int PAGE_SIZE = 10;
    private static final int PAGE_MAX_SIZE = 200;
    private Handler mHandler = new Handler();
    /**
     * 1-based number of the last item page requested. It is reset to 1 on refresh, raised before a
     * next-page request and lowered again by notifyPage when that request fails.
     */
    private int pagePostNum = 1;
    /**
     * How many items a response adds compared with the list on screen, set by diffData and shown
     * in the refresh header after a refresh.
     */
    private int diffNum = 0;
    /**
     * Set once the server returns an empty item list. It blocks further next-page requests until a
     * pull-to-refresh clears it.
     */
    private boolean noMore = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.circle_discovery_view, container, false);
        initTitle();
        initBg(view);
        initAdapter();
        initLoad();
        return view;
    }

    private void initTitle() {

    }

    private void initBg(View view) {
        bgHolder = new BGACustomRefreshViewHolder(context, true);
        bgHolder.setRefreshViewBackgroundColorRes(R.color.refresh_bg_color);
        bgarefreshLayout = (BGARefreshLayout) view.findViewById(R.id.circle_discovery_bga_recycler_refresh);
        bgarefreshLayout.setRefreshViewHolder(bgHolder);
        // Routes the layout's refresh and load-more callbacks to the two onBGARefreshLayout
        // methods below.
        bgarefreshLayout.setDelegate(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.circle_discovery_item_list);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    private void initAdapter() {
        headerModel = new SelectedRoundModel();
        itemModelLs = new ArrayList<DiscoveryItemModel>();
        footerModel = new DiscoveryFooterModel();
        // headerModel and itemModelLs are later changed in place by fillHeader and fillItemer,
        // which hand them to setHeader and setItems again before notifying the adapter.
        adapter = new DiscoveryCircleAdapter(context, headerModel, itemModelLs, footerModel);
        recyclerView.setAdapter(adapter);
        adapter.setHeader(headerModel);
        adapter.setItems(itemModelLs);
    }

    private void initLoad() {
        loadingControl = new LoadingControl(bgarefreshLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                // A reload refetches when online. Offline, it shows the fail state only when
                // neither the header nor the item list has any data.
                if (CommonUtil.isNetworkConnected(context)) {
                    loadNet(true);
                } else if (!isHaveHeaders() && !isHaveItems()) {
                    loadingControl.fail();
                } else {
                    loadingControl.success();
                }
            }
        });
        loadingControl.show();
        // The cache is read first so stored data shows before the network answers. Success shows
        // as soon as either list is non-empty, and fail only when both are empty and there is no
        // network. Otherwise the loading state stays until requestNewestDataItemer reports.
        loadCache();
        if (isHaveHeaders() || isHaveItems()) {
            loadingControl.success();
        } else {
            if (!CommonUtil.isNetworkConnected(context)) {
                loadingControl.fail();
            }
        }
        if (CommonUtil.isNetworkConnected(context)) {
            loadNet(true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Clearing noMore lets load-more work again after an earlier empty page.
        noMore = false;
        if (CommonUtil.isNetworkConnected(context)) {
            loadNet(true);
        } else {
            ToastTool.showToast(getString(R.string.network_fail_info));
            onLoaded();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(final BGARefreshLayout refreshLayout) {
        if (CommonUtil.isNetworkConnected(context)) {
            // With no more pages, load-more is forbidden and its animation is ended after 300 ms,
            // without sending a request.
            if (noMore) {
                bgarefreshLayout.forbidLoadMore();
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        bgarefreshLayout.endLoadingMore();
                    }
                }.sendEmptyMessageDelayed(0, 300);
            } else {
                loadNet(false);
            }
        } else {
            ToastTool.showToast(getString(R.string.network_fail_info));
            onLoaded();
        }
        return true;
    }

    private boolean isHaveHeaders() {
        if (headerModel.getModels().size() > 0)
            return true;
        else
            return false;
    }

    private boolean isHaveItems() {
        if (itemModelLs.size() > 0)
            return true;
        else
            return false;
    }

    private void loadCache() {
        // The cached strings are the contentlist arrays saved by the newest-page requests. Each is
        // filled with isFresh true, so it replaces the current contents.
        String cacheJson = SharePrefUtil.getString(context, "discovery_header", null);
        if (!CommonUtil.isEmpty(cacheJson)) {
            fillHeader(true, cacheJson);
        }
        String cacheJsonPost = SharePrefUtil.getString(context, "discovery_item", null);
        if (!CommonUtil.isEmpty(cacheJsonPost)) {
            fillItemer(true, cacheJsonPost);
        }
    }

    private void loadNet(boolean isFresh) {
        // A fresh load issues the page-1 header and item requests one after the other without
        // waiting. A non-fresh load only requests the next item page.
        if (isFresh) {
            requestNewestDataHeader();
            requestNewestDataItemer();
        } else {
            requestNextPageDataItemer();
        }
    }

    private void onLoaded() {
        // Stops the refresh and load-more animations 300 ms later through mHandler, and calls
        // releaseLoadMore.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bgarefreshLayout.endRefreshing();
                bgarefreshLayout.endLoadingMore();
                bgarefreshLayout.releaseLoadMore();
            }
        }, 300);
    }

    private void fillHeader(boolean isFresh, String json) {
        List<DiscoveryHeaderChildModel> objLs = GsonTools.changeGsonToList(json, DiscoveryHeaderChildModel.class);
        // A null or empty parse leaves the current header as it is, so a bad cache or empty
        // response does not clear shown data. isFresh true replaces the children and false appends
        // to them.
        if (objLs != null && objLs.size() > 0) {
            List<DiscoveryHeaderChildModel> childModels = headerModel.getModels();
            if (isFresh) {
                childModels.clear();
            }
            childModels.addAll(objLs);
            adapter.setHeader(headerModel);
            adapter.notifyDataSetChanged();
        }
    }

    private void fillItemer(boolean isFresh, String json) {
        List<DiscoveryItemModel> objLs = GsonTools.changeGsonToList(json, DiscoveryItemModel.class);
        // Same replace-or-append rule as fillHeader, but onLoaded runs even when nothing was
        // parsed, so the animations always stop.
        if (objLs != null && objLs.size() > 0) {
            if (isFresh) {
                itemModelLs.clear();
            }
            itemModelLs.addAll(objLs);
            adapter.setItems(itemModelLs);
            adapter.notifyDataSetChanged();
        }
        onLoaded();
    }

    public void requestNewestDataHeader() {
        JSONObject j = new JSONObject();
        try {
            j.put("pageno", 1);
            j.put("pagesize", PAGE_HEAD_SIZE);
            j.put("token", MyApplication.getUserToken());
            j.put("version", "4.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getFIND_TOP_IMG(), j, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("发现轮播图列表----------------------:" + response.toString());
                // rc stays null when the field is missing, and TextUtils.equals(null, "0") is
                // false, so such a response is not applied. Header errors and other codes are
                // ignored.
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (TextUtils.equals(rc, "0")) {
                    String json = GsonTools.removeServerInfo(response, "contentlist");
                    if (!CommonUtil.isEmpty(json)) {
                        SharePrefUtil.saveString(context, "discovery_header", json);
                    }
                    fillHeader(true, json);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    public void requestNewestDataItemer() {
        // Paging restarts at page 1 here, so a later next-page call asks for page 2.
        pagePostNum = 1;
        JSONObject j = new JSONObject();
        try {
            j.put("pageno", pagePostNum);
            j.put("pagesize", PAGE_POST_SIZE);
            j.put("token", MyApplication.getUserToken());
            j.put("version", "4.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getCIRCLE_GROUP_CONTENT_LIST(), j, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("我的圈子列表----------------------:" + response.toString());
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {
                    loadingControl.success();
                    String json = GsonTools.removeServerInfo(response, "contentlist");
                    if (!CommonUtil.isEmpty(json)) {
                        SharePrefUtil.saveString(context, "discovery_item", json);
                        // diffData runs before fillItemer so it compares against the list still on
                        // screen. For example, 10 fetched items of which 7 share a contentid with
                        // shown ones give diffNum 3, and the header reports 3 updates.
                        diffData(json, true);
                        if (diffNum > 0) {
                            bgHolder.setResultInfo("更新了" + diffNum + "条圈子");
                        }
                        fillItemer(true, json);
                    } else {
                        // An empty contentlist on the first page means there is no data at all, so
                        // load-more is blocked.
                        noMore = true;
                        bgarefreshLayout.forbidLoadMore();
                        onLoaded();
                    }
                } else {
                    // notifyLoadAni keeps success if cached or earlier data is on screen, and
                    // fails otherwise. The des field carries the server's error text for the
                    // toast.
                    notifyLoadAni();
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
            public void onErrorResponse(VolleyError error) {
                notifyLoadAni();
                onLoaded();
            }
        });
    }

    public void requestNextPageDataItemer() {
        // The page number is raised before the request. On failure notifyPage lowers it, so if
        // page 3 fails, the next load-more asks for page 3 again.
        pagePostNum++;
        JSONObject j = new JSONObject();
        try {
            j.put("pageno", pagePostNum);
            j.put("pagesize", PAGE_POST_SIZE);
            j.put("token", MyApplication.getUserToken());
            j.put("version", "4.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getCIRCLE_GROUP_CONTENT_LIST(), j, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("帖子列表----------------------:" + response.toString());
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {
                    String json = GsonTools.removeServerInfo(response, "contentlist");
                    // Both an empty string and a literal empty array mark the end of the list.
                    if (!CommonUtil.isEmpty(json) && !json.equals("[]")) {
                        // In paging mode diffData drops fetched items whose contentid is already
                        // shown, replacing those entries in place, and returns only the rest to
                        // append. A null result means nothing was parsed.
                        List<DiscoveryItemModel> unseen = diffData(json, false);
                        if (unseen != null) {
                            itemModelLs.addAll(unseen);
                        }
                        adapter.setItems(itemModelLs);
                        adapter.notifyDataSetChanged();
                        onLoaded();
                    } else {
                        // Shows the footer and blocks load-more once a page comes back empty.
                        adapter.setFooter(footerModel);
                        noMore = true;
                        bgarefreshLayout.forbidLoadMore();
                        onLoaded();
                    }
                } else {
                    notifyPage();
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
            public void onErrorResponse(VolleyError error) {
                notifyPage();
                onLoaded();
            }
        });
    }

    private List<DiscoveryItemModel> diffData(String json, boolean isFash) {
        // Returns null with diffNum 0 when the parse is null or empty. With nothing on screen,
        // every parsed item counts as new. Otherwise refresh mode only counts the unseen items and
        // returns the full list, while paging mode filters out duplicates and returns just the
        // unseen ones.
        List<DiscoveryItemModel> mlist = null;
        mlist = GsonTools.changeGsonToList(json, DiscoveryItemModel.class);
        if (mlist != null && mlist.size() != 0) {
            if (!isHaveItems()) {
                diffNum = mlist.size();
            } else {
                if (isFash) {
                    diffNum = wipeOffRepeat1(itemModelLs, mlist);
                } else {
                    ArrayList<DiscoveryItemModel> noReapt = wipeOffRepeat2(itemModelLs, mlist);
                    diffNum = noReapt.size();
                    mlist = noReapt;
                }
            }
        } else {
            diffNum = 0;
            mlist = null;
        }
        return mlist;
    }

    public static int wipeOffRepeat1(
            List<DiscoveryItemModel> oldNews,
            List<DiscoveryItemModel> news) {
        // Starts from news.size() and subtracts one for each news item whose contentid matches any
        // old item, leaving both lists unchanged. The break counts each news item at most once.
        // Example: 10 news items with 4 ids already in oldNews give 6.
        int newLength = news.size();
        final int oldLength = oldNews.size();
        for (Iterator<DiscoveryItemModel> iterator = news.iterator();
             iterator.hasNext(); ) {
            DiscoveryItemModel newsObject = iterator.next();
            for (int i = 0; i < oldLength; i++) {
                DiscoveryItemModel oldNewsObject = oldNews.get(i);
                if (newsObject.getContentid().equals(oldNewsObject.getContentid())) {
                    newLength--;
                    break;
                }
            }
        }
        return newLength;
    }

    public static ArrayList<DiscoveryItemModel> wipeOffRepeat2(
            List<DiscoveryItemModel> oldNews,
            List<DiscoveryItemModel> news) {
        // Changes both lists. Each news item whose contentid already exists in oldNews replaces
        // that old entry at the same index (add then remove keeps size and order) and is removed
        // from news through the iterator. The result is a new list of what remains. Example: old
        // ids A,B and new ids B,C leave oldNews as A and the new B, and return C.
        final int oldLength = oldNews.size();
        for (Iterator<DiscoveryItemModel> iterator = news.iterator();
             iterator.hasNext(); ) {
            DiscoveryItemModel newsObject = iterator.next();
            for (int i = 0; i < oldLength; i++) {
                DiscoveryItemModel oldNewsObject = oldNews.get(i);
                if (newsObject.getContentid().equals(oldNewsObject.getContentid())) {
                    oldNews.add(i, newsObject);
                    oldNews.remove(i + 1);
                    iterator.remove();
                    break;
                }
            }
        }
        ArrayList<DiscoveryItemModel> noRepeat = new ArrayList<>();
        noRepeat.addAll(news);
        return noRepeat;
    }

    public void notifyAdapterState() {
        // Scrolls back to the first row only when the list has child views laid out. CirclePage
        // calls this when the same tab is tapped again.
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            recyclerView.smoothScrollToPosition(0);
        }
    }


    /*######################服务逻辑处理##########################*/
    private void notifyLoadAni() {
        // Picks the loading state after a failed refresh: any header or item data on screen means
        // success, and none means the fail view.
        if (isHaveHeaders() || isHaveItems()) {
            loadingControl.success();
        } else {
            loadingControl.fail();
        }
    }

    private void notifyPage() {
        // Undoes the increment from requestNextPageDataItemer after a failure, never going below
        // page 1.
        pagePostNum--;
        if (pagePostNum < 1) {
            pagePostNum = 1;
        }
    }
}
