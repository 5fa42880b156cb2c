/*
 * Shows one group's goods in a paged list with pull-to-refresh and load-more, fed by JSON from the
 * circle HTTP service. onCreateView builds the refresh layout, list and adapter, then asks for
 * page 1. Pull-to-refresh, refresh() and onResume also fetch page 1, and load-more fetches the
 * next page. The models list is shared with the adapter, and the paging state is pagePostNum,
 * noMore and diffNum. setGroupId and setIsCollect must be called before onCreateView, because
 * initAdapter copies both values into the adapter once; collect changes after that come through
 * the StateListener registration held from onCreate to onDestroy.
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
import android.widget.RelativeLayout;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.CircleService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.StateListener;
import cn.com.renrano.qiluyidian.interestcircle.adapter.SingleProfitGoodsAdapter;
import cn.com.renrano.qiluyidian.interestcircle.model.SingleProfitFooterModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SingleProfitGoodsModel;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleProfitGoodsFragment extends Fragment implements  BGARefreshLayout.BGARefreshLayoutDelegate, StateListener.OnStateChangeListener {

    private static final int PAGE_MAX_SIZE = 200;
    public static final int PAGE_POST_SIZE = 10;

    public BGARefreshLayout bgarefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Sent as "pagesize" in both the page-1 request and the next-page request.
     */
    public static final int PAGE_SIZE = 10;

    private LoadingControl loadingControl;
    private Context ctx;
    private BGACustomRefreshViewHolder bgHolder;

    /**
     * This is the same list instance handed to the adapter. fillItemer clears or appends to it in
     * place, and wipeOffRepeat2 can swap entries inside it.
     */
    private ArrayList<SingleProfitGoodsModel> models;
    private SingleProfitGoodsAdapter adapter;

    private Handler mHandler = new Handler ();
    /**
     * Holds the last page number asked for. requestNextPageDataItemer raises it before sending,
     * notifyPage lowers it again on failure, and a non-empty page 1 resets it to 1.
     */
    private int pagePostNum = 1;
    /**
     * Set by diffData and read only to build the refresh header text after a fresh load.
     */
    private int diffNum = 0;

    private RelativeLayout noDataLayout;

    private String groupid;
    private String isCollect;

    /**
     * Sent as the "type" request field; nothing in this class assigns it after this declaration.
     */
    private int type=1;

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        // The host must be an RxAppCompatActivity, because both request builders cast ctx to that
        // type.
        ctx = getActivity ();
        // Paired with unRegisterItemState in onDestroy, so onStateChanged(String) can reach this
        // fragment while it exists.
        StateListener.registerItemState (this);
    }

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate (R.layout.circle_multi_profit_goods_view, container, false);
        noDataLayout = (RelativeLayout) view.findViewById (R.id.circle_select_empty_layout);
        // Order matters: initAdapter uses the recyclerView that initBg finds, and initLoad wraps
        // the bgarefreshLayout that initBg sets up.
        initTitle ();
        initBg (view);
        initAdapter ();
        initLoad ();
        return view;
    }

    private void initTitle () {

    }

    private void initBg (View view) {
        bgHolder = new BGACustomRefreshViewHolder (ctx, true);
        bgHolder.setRefreshViewBackgroundColorRes (R.color.refresh_bg_color);
        bgarefreshLayout = (BGARefreshLayout) view.findViewById (R.id.bga_recycler_refresh);
        bgarefreshLayout.setRefreshViewHolder (bgHolder);
        bgarefreshLayout.setDelegate (this);

        recyclerView = (RecyclerView) view.findViewById (R.id.recycle_view);

        // Keeps at most 10 spare row holders for view type 0.
        recyclerView.getRecycledViewPool ().setMaxRecycledViews (0, 10);
        recyclerView.setHasFixedSize (true);
        LinearLayoutManager manager = new LinearLayoutManager (ctx);
        manager.setOrientation (LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager (manager);
    }

    private void initAdapter () {
        models = new ArrayList<> ();
        adapter = new SingleProfitGoodsAdapter(ctx,models);
        recyclerView.setAdapter (adapter);
        adapter.setGroupId (groupid);
        adapter.setIsCollect (isCollect);
    }

    private void initLoad () {
        // The reload callback retries page 1 when the network is up; otherwise it only resets the
        // loading view through notifyLoadAni.
        loadingControl = new LoadingControl (bgarefreshLayout, new LoadingReloadListener () {
            @Override
            public void onReload () {
                if (CommonUtil.isNetworkConnected (ctx)) {
                    loadNet (true);
                } else {
                    notifyLoadAni ();
                }
            }
        });
        // With no network the fail view shows at once and no request is made.
        loadingControl.show ();
        if (!CommonUtil.isNetworkConnected (ctx)) {
            loadingControl.fail ();
        } else {
            loadNet (true);
        }
    }

    public void setGroupId (String groupId) {
        this.groupid = groupId;
    }

    public void setIsCollect (String isCollect) {
        this.isCollect = isCollect;
    }


    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated (view, savedInstanceState);
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated (savedInstanceState);
    }

    @Override
    public void onResume () {
        super.onResume ();
        // This runs on every resume, including right after onCreateView, so the first display
        // sends page 1 from both initLoad and here.
        if (CommonUtil.isNetworkConnected (ctx)) {
            loadNet (true);
        } else {
            onLoaded ();
        }

    }

    @Override
    public void onDestroy () {
        StateListener.unRegisterItemState (this);
        super.onDestroy ();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing (BGARefreshLayout refreshLayout) {
        // Pull-to-refresh clears noMore right away. Other fresh loads clear it once page 1 arrives.
        noMore = false;
        if (CommonUtil.isNetworkConnected (ctx)) {
            loadNet (true);
        } else {
            onLoaded ();
        }
    }

    public void refresh () {
        if (CommonUtil.isNetworkConnected (ctx)) {
            loadNet (true);
        } else {
            onLoaded ();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore (BGARefreshLayout refreshLayout) {
        if (CommonUtil.isNetworkConnected (ctx)) {
            // noMore is set when a next page comes back empty. Load-more is then shut and its
            // indicator ends after 300 ms without a request.
            if (noMore) {
                bgarefreshLayout.forbidLoadMore ();
                // A Handler created here is bound to the calling thread's looper, so
                // endLoadingMore runs back on that same thread.
                new Handler () {
                    @Override
                    public void handleMessage (Message msg) {
                        super.handleMessage (msg);
                        bgarefreshLayout.endLoadingMore ();
                    }
                }.sendEmptyMessageDelayed (0, 300);
            } else {
                loadNet (false);
            }
        } else {
            onLoaded ();
        }
        // Returns true in every branch.
        return true;
    }

    private boolean isHaveItems () {
        return models.size () > 0;
    }

    /**
     * true loads page 1 and replaces the list; false appends the next page.
     */
    private void loadNet (boolean isFresh) {
        if (isFresh) {
            requestNewestDataItemer ();
        } else {
            requestNextPageDataItemer ();
        }
    }

    private void onLoaded () {
        // Stops all three refresh-layout indicators after 300 ms, whatever state each one is in.
        mHandler.postDelayed (new Runnable () {
            @Override
            public void run () {
                bgarefreshLayout.endRefreshing ();
                bgarefreshLayout.endLoadingMore ();
                bgarefreshLayout.releaseLoadMore ();
            }
        }, 300);
    }

    /**
     * A null or empty parsed list leaves models as they were; a fresh load replaces the list, and
     * otherwise every parsed item is appended as it comes. onLoaded runs in every case.
     */
    private void fillItemer(boolean isFresh, String json) {
        List<SingleProfitGoodsModel> objLs = GsonTools.changeGsonToList (json, SingleProfitGoodsModel.class);
        if (null != objLs && objLs.size () > 0) {
            if (isFresh) {
                models.clear ();
            }
            models.addAll (objLs);
            adapter.setItems (models);
            adapter.notifyDataSetChanged ();
        }
        onLoaded ();
    }

    public void requestNewestDataItemer () {
        // A fresh load always asks for page 1. Paging restarts only once that page replaces the list.
        JSONObject params = new JSONObject ();
        try {
            params.put ("groupid", groupid);
            params.put ("type", type);
            params.put ("pageno", 1);
            params.put ("pagesize", PAGE_SIZE);
            params.put ("token", MyApplication.getUserToken ());
            params.put ("version", "4.8");
        } catch (JSONException e) {
            e.printStackTrace ();
        }
        new HttpManagerUtil.Builder ((RxAppCompatActivity)ctx).setUrl ("activieslistmore.do?temp=2").setOnNextListener (new HttpOnNextListener () {
            @Override
            public void onNext (JSONObject response, String url) {
                Logger.d ("列表----------------------:" + response.toString ());
                // If "rc" is missing, getString throws and rc stays null. TextUtils.equals then
                // gives false, so the error branch runs.
                String rc = null;
                try {
                    rc = response.getString ("rc");
                } catch (JSONException e) {
                    e.printStackTrace ();
                }
                if (TextUtils.equals (rc, "0")) {
                    loadingControl.success ();
                    String json = GsonTools.removeServerInfo (response, "contentlist");
                    // An empty page 1 keeps any items already shown. The empty layout appears, and
                    // load-more stops, only when the list has no items at all.
                    if (CommonUtil.isEmpty (json) || json.equals ("[]")) {
                        onLoaded ();
                        if (!isHaveItems ()) {
                            bgarefreshLayout.setStopLoadMore (true);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Undoes the empty state set above, so load-more works again once data
                        // arrives.
                        if(noDataLayout.getVisibility()==View.VISIBLE){
                            bgarefreshLayout.setStopLoadMore (false);
                            noDataLayout.setVisibility (View.GONE);
                        }
                        // Must run before fillItemer, while models still holds the old rows.
                        // Example: old ids {a,b,c} and new page {b,c,d,e} give diffNum 2, so the
                        // header reports 2 updated goods. The return value is not used here.
                        diffData (json, true);
                        if (diffNum > 0) {
                            bgHolder.setResultInfo ("更新了" + diffNum +"条商品");
                        }
                        pagePostNum = 1;
                        noMore = false;
                        fillItemer (true,json);
                    }
                } else {
                    // On a server error, any items already shown stay visible and the server's
                    // "des" text is shown as a toast.
                    notifyLoadAni ();
                    onLoaded ();
                    try {
                        String errorText = response.getString ("des");
                        ToastTool.showToast (errorText);
                    } catch (JSONException e) {
                        e.printStackTrace ();
                    }
                }
            }

            @Override
            public void onError (Exception e, String url) {
                // A transport failure gets the same view handling as a server error, but no toast.
                notifyLoadAni ();
                onLoaded ();
            }
        }).create ().excute (HttpManagerUtil.createService (CircleService.class).getCircleGoodsList (HttpUtil.getRequestBody (params)));
    }

    public void requestNextPageDataItemer () {
        // Raised before the request so the params carry the new number. Example: after page 1 this
        // asks for page 2, and if that fails notifyPage sets it back to 1, so a retry asks for
        // page 2 again.
        pagePostNum++;
        JSONObject params = new JSONObject ();
        try {
            params.put ("groupid", groupid);
            params.put ("type", type);
            params.put ("pageno", pagePostNum);
            params.put ("pagesize", PAGE_SIZE);
            params.put ("token", MyApplication.getUserToken ());
            params.put ("version", "4.8");
        } catch (JSONException e) {
            e.printStackTrace ();
        }
        // Calls a different endpoint and service method from the page-1 request, with the same
        // parameter set apart from pageno.
        new HttpManagerUtil.Builder ((RxAppCompatActivity)ctx).setUrl ("activieslistmore.do?temp=1").setOnNextListener (new HttpOnNextListener () {
            @Override
            public void onNext (JSONObject response, String url) {
                Logger.d ("帖子列表----------------------:" + response.toString ());
                String rc = null;
                try {
                    rc = response.getString ("rc");
                } catch (JSONException e) {
                    e.printStackTrace ();
                }
                if (TextUtils.equals (rc, "0")) {
                    String json = GsonTools.removeServerInfo (response, "contentlist");
                    if (CommonUtil.isEmpty (json) || json.equals ("[]")) {
                        // noMore is cleared by pull-to-refresh or a fresh page 1. Until then,
                        // load-more just closes itself without a request.
                        noMore = true;
                        // The footer is added only when more than 2 items are shown. pagePostNum
                        // keeps the empty page's number until a fresh page 1 resets it.
                        if(models.size()>2){
                            adapter.setFooter (new SingleProfitFooterModel (  ));
                        }
                        adapter.notifyDataSetChanged ();
                        bgarefreshLayout.forbidLoadMore ();
                        onLoaded ();
                    } else {
                        fillItemer (false,json);
                    }
                } else {
                    // Rolls back the page number raised above, so the failed page is asked for
                    // again on the next load-more.
                    notifyPage ();
                    onLoaded ();
                    try {
                        String errorText = response.getString ("des");
                        ToastTool.showToast (errorText);
                    } catch (JSONException e) {
                        e.printStackTrace ();
                    }
                }
            }

            @Override
            public void onError (Exception e, String url) {
                notifyPage ();
                onLoaded ();
            }
        }).create ().excute (HttpManagerUtil.createService (CircleService.class).getCircleActivityListMore (HttpUtil.getRequestBody (params)));
    }

    /**
     * Returns null for an empty parse. With no current items, every parsed item counts as new.
     * With isFash true, it returns the count of contentids not already in models; otherwise it
     * uses wipeOffRepeat2, which also changes models, and returns only the unseen items.
     */
    private List<SingleProfitGoodsModel> diffData (String json, boolean isFash) {
        List<SingleProfitGoodsModel> mlist = GsonTools.changeGsonToList (json, SingleProfitGoodsModel.class);
        if (null == mlist || mlist.size () == 0) {
            diffNum = 0;
            mlist = null;
        } else {
            if (!isHaveItems ()) {
                diffNum = mlist.size ();
            } else {
                if (isFash) {
                    diffNum = wipeOffRepeat1 (models, mlist);
                } else {
                    ArrayList<SingleProfitGoodsModel> noReapt = wipeOffRepeat2 (models, mlist);
                    diffNum = noReapt.size ();
                    mlist = noReapt;
                }
            }
        }
        return mlist;
    }

    private boolean noMore = false;  // 判断是否在没有更多

    /**
     * 计算下拉刷新新增数据
     */
    public static int wipeOffRepeat1 (List<SingleProfitGoodsModel> oldNews, List<SingleProfitGoodsModel> news) {
        // Compares every new item against every old one by contentid. Each new item is subtracted
        // at most once because of the break, so duplicates inside news are counted one by one. A
        // null contentid on a new item throws.
        int newNum = 0;
        int newLength = news.size ();
        int oldLength = oldNews.size ();
        Iterator<SingleProfitGoodsModel> iterator = news.iterator ();
        while (iterator.hasNext ()) {
            SingleProfitGoodsModel newsObject = iterator.next ();
            for (int i = 0; i < oldLength; i++) {
                SingleProfitGoodsModel oldNewsObject = oldNews.get (i);
                if (newsObject.getContentid ().equals (oldNewsObject.getContentid ())) {
                    newLength--;
                    break;
                }
            }
        }
        newNum = newLength;
        return newNum;
    }

    /**
     * 去除两个列表中的重复项,并更新原有数据
     *
     * @param oldNews 原列表
     * @param news    新加数据列表
     * @return 返回没有与之前重复部分(即新加部分)
     */
    public static ArrayList<SingleProfitGoodsModel> wipeOffRepeat2 (List<SingleProfitGoodsModel> oldNews, List<SingleProfitGoodsModel> news) {
        // The add at i followed by remove(i + 1) puts the incoming object in the old one's slot,
        // keeping size and order. Matched items are also removed from news itself. Example: old
        // [a,b], new [b',c] gives old [a,b'], news [c], and a returned copy [c].
        int oldLength = oldNews.size ();
        Iterator<SingleProfitGoodsModel> iterator = news.iterator ();
        while (iterator.hasNext ()) {
            SingleProfitGoodsModel newsObject = iterator.next ();
            for (int i = 0; i < oldLength; i++) {
                SingleProfitGoodsModel oldNewsObject = oldNews.get (i);
                if (newsObject.getContentid ().equals (oldNewsObject.getContentid ())) {
                    oldNews.add (i, newsObject);
                    oldNews.remove (i + 1);
                    iterator.remove ();
                    break;
                }
            }
        }
        ArrayList<SingleProfitGoodsModel> noRepeat = new ArrayList<> ();
        noRepeat.addAll (news);
        return noRepeat;
    }


    /**
     * With items shown, any loading overlay gives way to the list. With none, the fail view shows
     * and the empty layout is hidden so the two don't overlap.
     */
    private void notifyLoadAni () {
        if (isHaveItems ()) {
            loadingControl.success ();
        } else {
            loadingControl.fail();
            noDataLayout.setVisibility (View.GONE);
        }
    }

    /**
     * Never lets the page number drop below 1, even after repeated failures.
     */
    private void notifyPage () {
        pagePostNum--;
        if (pagePostNum < 1) {
            pagePostNum = 1;
        }
    }

    /**
     * The no-argument notice does nothing here; only the variant carrying a collect value changes
     * the list.
     */
    @Override
    public void onStateChanged () {

    }

    @Override
    public void onStateChanged (String collect) {
        // Stores the new value so the adapter and this field agree, then redraws every row, since
        // any row may show the collect state.
        this.isCollect = collect;
        adapter.setIsCollect (isCollect);
        adapter.notifyDataSetChanged ();
    }

}
