/*
 * Shows a paged list of springs, with pull-to-refresh and load-more, and opens a detail screen or
 * a map from it. initView registers for sticky EventBus events and reads the share link, then
 * initUI builds the list and the loading overlay and starts the first request. loadData posts the
 * current pageNum and PAGE_SIZE, and its callback replaces the list on page 1 or appends to it on
 * later pages, then rebinds the adapter. The refresh and load-more callbacks change pageNum and
 * hasMore before each request, and onLoaded or forbidLoad close the indicators afterwards. Sign
 * events raise the count on the matching item.
 */
package cn.com.renrano.qiluyidian.ui.Spring;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.ui.Spring.adapter.SpringsAdapter;
import cn.com.renrano.qiluyidian.ui.Spring.model.EventBusObj;
import cn.com.renrano.qiluyidian.ui.Spring.model.SpringsObj;
import cn.com.renrano.qiluyidian.ui.Spring.util.DashlineItemDivider;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.view.BAG.BGANormalRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 泉水列表Activity
 */
public class Springs extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener {

    /**
     * Backing list shared with the adapter; page 1 replaces it with a new list, so the adapter
     * must be given the new reference through initData.
     */
    List<SpringsObj> objs = new ArrayList<>();
    SpringsAdapter adapter;
    private FrameLayout contentView;
    private LoadingControl loadingControl;
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener = new OnItemClickListener();
    private BGARefreshLayout bgarefreshLayout;
    private BGANormalRefreshViewHolder bgHolder;
    private int PAGE_SIZE = 10;
    /**
     * 1-based page sent as "pageno"; refresh resets it to 1, load-more raises it by one, and
     * failures on later pages lower it again.
     */
    private int pageNum = 1;
    private int onDelayTime = 500;
    /**
     * Cleared when a page comes back empty, which makes later load-more calls only call
     * forbidLoad; pull-to-refresh sets it again.
     */
    boolean hasMore = true;
    private ImageButton showBtn;
    /**
     * Stays empty unless the launching intent carries "share_url"; it is used for sharing and
     * passed on to the map screen.
     */
    String share_url = "";

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setBack();
        setTitle(R.string.jinan_springs);
        setRight(R.drawable.btn_share_selector);
        // Registered as sticky, so an EventBusObj posted before this screen opened is still
        // delivered to onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().registerSticky(this);
        if (getIntent().hasExtra("share_url")) {
            share_url = getIntent().getExtras().getString("share_url");
        }
        initUI();
        initData();
    }

    @Override
    protected void doRightButtonEvent() {
        super.doRightButtonEvent();
        // The same derived share URL is passed for both link arguments of shareNews.
        shareNews(getString(R.string.spring_share_title), getShareUrl(share_url), getShareUrl(share_url), 4);
    }

    public void initUI() {
        contentView = (FrameLayout) findViewById(R.id.content_view);
        bgarefreshLayout = (BGARefreshLayout) findViewById(R.id.bga_recycler_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.springs);
        // Lets the pool for view type 0, the only type SpringsAdapter uses, keep up to 10 spare
        // item views.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DashlineItemDivider(this));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new SpringsAdapter(this, objs);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(onItemClickListener);

        bgHolder = new BGANormalRefreshViewHolder(this, true);
        bgHolder.setRefreshViewBackgroundColorRes(R.color.refresh_bg_color);
        bgarefreshLayout = (BGARefreshLayout) findViewById(R.id.bga_recycler_refresh);
        bgarefreshLayout.setRefreshViewHolder(bgHolder);
        bgarefreshLayout.setDelegate(this);
        // The overlay's reload action retries the request only while a network is present,
        // otherwise it goes straight back to the failed state.
        loadingControl = new LoadingControl(contentView, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (CommonUtil.isNetworkConnected(Springs.this)) {
                    loadData();
                } else {
                    loadingControl.fail();
                }
            }
        }, false);

        // The overlay is shown before the first request, and each response path later calls
        // success or fail on it.
        loadingControl.show();
        if (!CommonUtil.isNetworkConnected(this)) {
            loadingControl.fail();
        } else {
            loadData();
        }
        findViewById(R.id.btn_show_in_map).setOnClickListener(this);
    }

    public void initData() {
        adapter.setList(objs);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_springs;
    }

    /**
     * Builds the body {"pageno": pageNum, "pagesize": 10}; for example, after two load-mores from
     * a fresh start it sends pageno 3.
     */
    public void loadData() {
        JSONObject j = new JSONObject();
        try {
            j.put("pageno", pageNum);
            j.put("pagesize", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork("https://api.news-app.example:8443/app/springList.do", j, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {

                Logger.d("泉水列表----------------------:" + response.toString());
                loadingControl.success();
                // rc stays null if the key is missing, and TextUtils.equals(null, "0") is false,
                // so such a response takes the error branch.
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {
                    String json = GsonTools.removeServerInfo(response, "records");
                    // An empty or "[]" page ends paging. This path skips onLoaded, so the
                    // load-more indicator is closed by forbidLoad's delayed handler.
                    if (CommonUtil.isEmpty(json) || json.equals("[]")) {
                        hasMore = false;
                        forbidLoad();
                        bgarefreshLayout.endRefreshing();
                        return;
                    }
                    // Page 1 swaps in a new list object, which is why initData must run next to
                    // hand that reference to the adapter; later pages append in place.
                    if (pageNum == 1) {
                        objs = GsonTools.changeGsonToList(json, SpringsObj.class);
                    } else {
                        objs.addAll(GsonTools.changeGsonToList(json, SpringsObj.class));
                    }
                    initData();
                    onLoaded();
                } else {
                    // A non-"0" rc undoes the load-more increment, so the next load-more asks for
                    // the same page again; page 1 is never lowered.
                    if (pageNum > 1) {
                        --pageNum;
                    }
                    onLoaded();
                    try {
                        // The "des" text is shown as the error message; if it is missing, the
                        // JSONException is caught and no toast appears.
                        String errorText = response.getString("des");
                        CommonUtil.showCustomToast(Springs.this, errorText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a transport error, items already on screen stay visible; only an empty list
                // shows the failed overlay with its reload action.
                if (objs.size() > 0) {
                    loadingControl.success();
                } else {
                    loadingControl.fail();
                }
                if (pageNum > 1) {
                    --pageNum;
                }
                onLoaded();
            }
        });
    }

    /**
     * Closes both indicators and re-enables load-more after onDelayTime (500 ms), on a Handler
     * bound to the calling thread's looper.
     */
    private void onLoaded() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bgarefreshLayout.endRefreshing();
                bgarefreshLayout.endLoadingMore();
                bgarefreshLayout.releaseLoadMore();
            }
        }, onDelayTime);

    }

    /**
     * Disables load-more at once, then ends the load-more indicator 300 ms later through a Handler
     * on the current looper.
     */
    public void forbidLoad() {
        bgarefreshLayout.forbidLoadMore();

        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                bgarefreshLayout.endLoadingMore();
            }
        }.sendEmptyMessageDelayed(0, 300);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_show_in_map:
                // The list is copied into an ArrayList because putParcelableArrayListExtra takes
                // that type; the map screen gets the items under SpringsObj's simple class name,
                // along with share_url.
                ArrayList<SpringsObj> obs = new ArrayList<>();
                obs.addAll(objs);
                startActivity(new Intent(Springs.this, ShowSpringOnMap.class)
                        .putParcelableArrayListExtra(SpringsObj.class.getSimpleName(), obs).putExtra("share_url", share_url));
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Re-enables paging before the request, so a list that reached its end can load more again
        // after a refresh.
        hasMore = true;
        bgarefreshLayout.releaseLoadMore();
        if (CommonUtil.isNetworkConnected(this)) {
            pageNum = 1;
            loadData();
        } else {
            // Offline refresh leaves pageNum and the list unchanged and only closes the indicators
            // and shows a toast.
            onLoaded();
            CommonUtil.showCustomToast(this, getString(R.string.network_fail_info));
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns true on every path; the request, forbidLoad or onLoaded decides how the
        // indicator ends.
        if (CommonUtil.isNetworkConnected(this)) {
            if (hasMore) {
                // Incremented before the request. A failed request or an error code decrements
                // it again.
                pageNum++;
                loadData();
            } else {
                forbidLoad();
            }
        } else {
            onLoaded();
            CommonUtil.showCustomToast(this, getString(R.string.network_fail_info));
        }

        return true;
    }

    /**
     * Finds the first item whose innerid equals the event's springid and adds one to its string
     * signcount, for example "7" becomes "8", then redraws the list and stops searching.
     */
    public void onEventMainThread(EventBusObj event) {
        for (int i = 0; i < objs.size(); i++) {
            if ((event.getSpringid()).equals(objs.get(i).getInnerid())) {
                objs.get(i).setSigncount("" + (Integer.parseInt(objs.get(i).getSigncount()) + 1));
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public class OnItemClickListener implements RecyclerOnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            // Reads objs at tap time, so the position refers to whichever list is current; the
            // item is passed under SpringsObj's simple class name.
            startActivity(new Intent(Springs.this, SpringCard.class).
                    putExtra(SpringsObj.class.getSimpleName(), objs.get(position)));

        }
    }

}
