/*
 * Shows a paged list of food coupons in a pull-to-refresh RecyclerView and fetches pages from the
 * server as JSON POST requests. The refresh layout calls back into the delegate methods, which
 * check connectivity and go through loadNet to either the first-page request or the next-page
 * request. Successful responses are parsed from the "contentlist" field into itemModels, the list
 * handed to the adapter, and each completion path ends in onLoaded to stop the refresh and
 * load-more indicators. pageNum, noMore and diffNum carry paging and count state between these
 * calls.
 */
package cn.com.renrano.qiluyidian.food;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.food.adapter.MyFoodCouponListAdapter;
import cn.com.renrano.qiluyidian.food.model.MyFoodCouponListModel;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 我的饭票
 */
public class MyFoodCouponListActivity extends Activity implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener {
    private Context ctx;
    private TextView topTitle;
    private ImageButton backIBtn;
    private ImageView titleLine;
    private ImageButton shareBtn;

    public BGARefreshLayout bgarefreshLayout;
    private RecyclerView recyclerView;
    private BGACustomRefreshViewHolder bgHolder;
    private LoadingControl loadingControl;
    private MyFoodCouponListAdapter adapter;
    /**
     * Sent as "pagesize" in both requests and also used as the cap on recycled item views of view
     * type 0.
     */
    public static final int PAGE_SIZE = 10;
    private static final int PAGE_MAX_SIZE = 200;
    /**
     * 1-based page index: reset to 1 by a refresh, incremented before each next-page request and
     * stepped back by notifyPage when that request fails.
     */
    private int pageNum = 1;
    /**
     * Number of items in the latest refresh whose id was not already listed; diffData writes it
     * and the refresh callback reads it right after to build the banner text.
     */
    private int diffNum = 0;
    private List<MyFoodCouponListModel> itemModels;
    /**
     * Set when a next-page response comes back empty; while it is true, load-more gestures send no
     * request. A pull-to-refresh clears it.
     */
    private boolean noMore = false;
    /**
     * Created during activity construction on the main thread, so the delayed runnables posted by
     * onLoaded run on that thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.food_my_coupon_list);

        // initBg must run before initAdapter, because initAdapter sets the adapter on
        // recyclerView, which initBg looks up.
        initTitle();
        initBg();
        initAdapter();
        initOptView();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A manual refresh starts paging over, so the end-of-data flag is cleared even when
        // offline.
        noMore = false;
        // Offline, no request is sent; onLoaded only stops the refresh header after its delay.
        if (CommonUtil.isNetworkConnected(ctx)) {
            loadNet(true);
        } else {
            onLoaded();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (CommonUtil.isNetworkConnected(this)) {
            // Loading more needs both unseen pages and at least one listed item; otherwise
            // load-more is disabled and the footer is ended 300 ms later through a one-off
            // Handler.
            if (!noMore && itemModels.size() != 0) {
                loadNet(false);
            } else {
                bgarefreshLayout.forbidLoadMore();
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        bgarefreshLayout.endLoadingMore();
                    }
                }.sendEmptyMessageDelayed(0, 300);

            }
        } else {
            onLoaded();
        }
        // Returns true whichever branch ran.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    private void initTitle() {
        topTitle = (TextView) findViewById(R.id.txt_title);
        topTitle.setText("我的饭票");
        backIBtn = (ImageButton) findViewById(R.id.btn_back);
        backIBtn.setOnClickListener(this);
        titleLine = (ImageView) findViewById(R.id.line_img);
        shareBtn = (ImageButton) findViewById(R.id.btn_right);
        // The right-hand title button is hidden; only the back button gets a click listener,
        // handled in onClick.
        shareBtn.setVisibility(View.GONE);
    }

    private void initBg() {
        bgHolder = new BGACustomRefreshViewHolder(ctx, true);
        bgHolder.setRefreshViewBackgroundColorRes(R.color.refresh_bg_color);

        bgarefreshLayout = (BGARefreshLayout) findViewById(R.id.bga_recycler_refresh);
        bgarefreshLayout.setRefreshViewHolder(bgHolder);
        bgarefreshLayout.setDelegate(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_list);
        // Lets the pool keep up to one page of item views of view type 0 for reuse.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, PAGE_SIZE);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(ctx);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    private void initAdapter() {
        adapter = new MyFoodCouponListAdapter(this);
        itemModels = new ArrayList<MyFoodCouponListModel>();
        // itemModels starts with five fixed entries built here, so the list is non-empty before
        // any response and the size check in onBGARefreshLayoutBeginLoadingMore passes.
        for (int i =0;i<5;i++){
            MyFoodCouponListModel m = new MyFoodCouponListModel();
            m.setCoupcon("4.5");
            m.setDate("有效期至：2016-2-11");
            m.setTitle("城南往事");
            m.setTitleUrl("http://image.example/1473954348359.jpg");
            itemModels.add(m);
        }
        adapter.setItems(itemModels);
        recyclerView.setAdapter(adapter);
    }


    private void initOptView() {

    }

    private void initLoad(){
        getIntent();
        // The reload callback repeats the connectivity check: online it requests the first page
        // again, offline it marks the loading view as failed.
        loadingControl = new LoadingControl(bgarefreshLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (CommonUtil.isNetworkConnected(ctx)) {
                    loadNet(true);
                } else {
                    loadingControl.fail();
                }
            }
        });
        loadingControl.show();
        // The loading view is shown before the connectivity check, so both outcomes act on a
        // visible loading view.
        if (!CommonUtil.isNetworkConnected(this)) {
            loadingControl.fail();
        } else {
            loadNet(true);
        }
    }
    //加载网络
    private void loadNet(boolean isFresh) {
        if (isFresh) {
            requestNewestDataItemer();
        } else {
            requestNextPageDataItemer();
        }
    }
    //刷新最新帖子列表
    public void requestNewestDataItemer() {
        // A refresh always asks for page 1, so a following next-page request continues from page
        // 2.
        pageNum = 1;
        JSONObject j = new JSONObject();
        try {
            j.put("pageno", pageNum);
            j.put("pagesize", PAGE_SIZE);
            j.put("token", MyApplication.getUserToken());
            j.put("version", "5.3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getPOST_COMMENTLIST(), j, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("----------------------:" + response.toString());
                String rc = null;
                try {
                    // A missing "rc" leaves rc null, and TextUtils.equals(null, "0") is false, so
                    // such a response is handled as an error.
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {//rc为0表示成功
                    // loadingControl is only created by initLoad, hence the null check.
                    if (loadingControl != null) {
                        loadingControl.success();
                    }
                    String json = GsonTools.removeServerInfo(response, "contentlist");
                    // An empty result or "[]" means no items came back; the current list is kept
                    // and only the indicators are stopped.
                    if (CommonUtil.isEmpty(json) || json.equals("[]")) {
                        onLoaded();
                    } else {
                        adapter.notifyDataSetChanged();
                        // diffData must run before fillItemer: it compares the response with the
                        // items still listed, and fillItemer(true) then clears and replaces them.
                        // Example: listed ids 1,2,3 and response ids 2,3,4,5 give diffNum 2 and
                        // the banner "更新了2商品".
                        diffData(json, true);
                        if (diffNum > 0) {
                            bgHolder.setResultInfo("更新了" + diffNum + "商品");
                        }
                        fillItemer(true, json);
                    }
                } else {
                    // On an error code the loading view is settled by whether items are already
                    // shown, then the server's "des" text is toasted; a missing "des" is only
                    // logged.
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
    //计算新数据中与已有数据不重复的条数
    private List<MyFoodCouponListModel> diffData(String json, boolean isFash) {
        // A null or empty parse sets diffNum to 0 and returns null; with no listed items every
        // parsed item counts as new. The refresh path ignores the return value and reads only
        // diffNum.
        List<MyFoodCouponListModel> mlist = GsonTools.changeGsonToList(json, MyFoodCouponListModel.class);
        if (mlist == null || mlist.size() == 0) {
            diffNum = 0;
            mlist = null;
            return null;
        } else {
            if (!isHaveItems()) {
                diffNum = mlist.size();
            } else {
                if (isFash) {
                    // Refresh path: only counts, leaving both lists untouched.
                    diffNum = wipeOffRepeat1(itemModels, mlist);
                } else {
                    // Other path: wipeOffRepeat2 also rewrites itemModels in place, and mlist
                    // becomes just the unseen items.
                    ArrayList<MyFoodCouponListModel> noReapt = wipeOffRepeat2(itemModels, mlist);
                    diffNum = noReapt.size();
                    mlist = noReapt;
                }
            }
        }
        return mlist;
    }
    //统计新数据中id未在旧数据中出现的条数
    public static int wipeOffRepeat1(List<MyFoodCouponListModel> oldNews, List<MyFoodCouponListModel> news) {
        // Starts from the full size of news and subtracts one per item whose id matches some item
        // in oldNews; the break makes a match count once even if oldNews holds that id twice.
        // Neither list is changed. Each item in news needs a non-null id, since equals is called
        // on it.
        int newLength = news.size();
        int oldLength = oldNews.size();

        Iterator<MyFoodCouponListModel> iterator = news.iterator();
        while (iterator.hasNext()) {
            MyFoodCouponListModel newsObject = iterator.next();

            for (int i = 0; i < oldLength; i++) {
                MyFoodCouponListModel oldNewsObject = oldNews.get(i);
                if (newsObject.getId().equals(oldNewsObject.getId())) {
                    newLength--;
                    break;
                }
            }
        }
        return newLength;
    }
    // 过滤重复新闻 并返回过滤后的数据
    public static ArrayList<MyFoodCouponListModel> wipeOffRepeat2(List<MyFoodCouponListModel> oldNews, List<MyFoodCouponListModel> news) {
        // Read once; the add-then-remove pair below keeps the size of oldNews unchanged, so this
        // bound stays valid.
        int oldLength = oldNews.size();

        Iterator<MyFoodCouponListModel> iterator = news.iterator();
        while (iterator.hasNext()) {
            MyFoodCouponListModel newsObject = iterator.next();

            for (int i = 0; i < oldLength; i++) {
                MyFoodCouponListModel oldNewsObject = oldNews.get(i);
                if (newsObject.getId().equals(oldNewsObject.getId())) {
                    // Inserting at i and removing the shifted old object at i+1 swaps the matched
                    // entry for the newer copy at the same position.
                    oldNews.add(i, newsObject);
                    oldNews.remove(i + 1);
                    // Removing through the iterator shortens the caller's news list safely during
                    // iteration. Example: old ids 1,2 and new ids 2,3 leave old as 1 and the new
                    // 2, news as 3, and return [3].
                    iterator.remove();
                    break;
                }
            }
        }
        ArrayList<MyFoodCouponListModel> noRepeat = new ArrayList<MyFoodCouponListModel>();
        noRepeat.addAll(news);
        return noRepeat;
    }
    //加载下一页帖子信息
    public void requestNextPageDataItemer() {
        // The page number advances before the request is sent; notifyPage undoes it on failure so
        // the same page is asked for next time.
        pageNum++;
        JSONObject j = new JSONObject();
        try {
            j.put("pageno", pageNum);
            j.put("pagesize", PAGE_SIZE);
            j.put("token", MyApplication.getUserToken());
            j.put("version", "4.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getPOST_COMMENTLIST(), j, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("帖子列表----------------------:" + response.toString());
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {//rc为0表示成功
                    String json = GsonTools.removeServerInfo(response, "contentlist");
                    if (CommonUtil.isEmpty(json) || json.equals("[]")) {
                        // An empty page marks the end of data; noMore stays true until the next
                        // pull-to-refresh.
                        noMore = true;
                        bgarefreshLayout.forbidLoadMore();
                        adapter.notifyDataSetChanged();
                        onLoaded();
                    } else {
                        // Next pages are appended as received, without the id check used on
                        // refresh, so an item repeated across pages is listed twice.
                        fillItemer(false, json);
                    }
                } else {
                    // Unlike the refresh path, errors here roll back pageNum instead of touching
                    // the loading view.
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
    //集体加载分页信息
    private void fillItemer(boolean isFresh, String json) {
        // Parses the JSON again; a null parse leaves itemModels as it was, but the adapter is
        // still notified and the indicators still stopped.
        List<MyFoodCouponListModel> objLs = GsonTools.changeGsonToList(json, MyFoodCouponListModel.class);
        if (objLs != null) {
            if (isFresh) {
                // A refresh replaces the whole list, including the initial entries from
                // initAdapter; a next page is appended.
                itemModels.clear();
            }
            itemModels.addAll(objLs);
        }
        adapter.setItems(itemModels);
        adapter.notifyDataSetChanged();
        onLoaded();
    }
    //通知加载动画
    private void notifyLoadAni() {
        // Requires loadingControl, which only initLoad creates; with items present the loading
        // view is marked successful, otherwise failed.
        if (isHaveItems()) {
            loadingControl.success();
        } else {
            loadingControl.fail();
        }
    }
    //重置页数
    private void notifyPage() {
        // Clamped at 1: a failure at page 2 returns to 1, and a drop from 1 to 0 is reset to 1.
        pageNum--;
        if (pageNum < 1) {
            pageNum = 1;
        }
    }
    //判断是否已经存在启动数据
    private boolean isHaveItems() {
        // Null-safe, so it is false before initAdapter creates the list as well as when the list
        // is empty.
        return itemModels != null && itemModels.size() > 0;
    }
    //延迟结束下拉刷新和加载更多状态
    private void onLoaded() {
        // Each request outcome ends here. After 300 ms the refresh header and the load-more footer
        // are both ended and load-more is released, whichever was active; noMore, not the layout
        // state, is what stops further page requests.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bgarefreshLayout.endRefreshing();
                bgarefreshLayout.endLoadingMore();
                bgarefreshLayout.releaseLoadMore();
            }
        }, 300);
    }
}
