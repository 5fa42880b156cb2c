/*
 * Shows the signed-in user's spring records as a paged, pull-to-refresh list with the user's
 * profile block as its header. Every load goes through loadData, which posts the token to a
 * profile endpoint and, when rc is "0", fills the header and then calls loadList for the page held
 * in pageNum. loadList replaces the list for page 1 and appends for later pages. pageNum, hasMore
 * and notes are shared between the refresh-layout callbacks and the network callbacks: load-more
 * increments pageNum before requesting, and any failure rolls it back. onLoaded and forbidLoad
 * close the layout's spinners after a short delay.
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

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.ui.Spring.adapter.SpringNoteAdapter;
import cn.com.renrano.qiluyidian.ui.Spring.model.EnjoyUsrInfo;
import cn.com.renrano.qiluyidian.ui.Spring.model.SpringNote;
import cn.com.renrano.qiluyidian.ui.Spring.util.DashlineItemDivider;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.view.BAG.BGANormalRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MySpringNote extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    BGARefreshLayout bgaRefreshLayout;
    RecyclerView recyclerView;
    SpringNoteAdapter adapter;
    BGANormalRefreshViewHolder bgHolder;
    /**
     * Backing list handed to the adapter; loadList swaps in a new list on page 1, so initData must
     * pass it to the adapter again each time.
     */
    List<SpringNote> notes = new ArrayList<>();
    OnItemClickListener onItemClickListener = new OnItemClickListener();
    private LoadingControl loadingControl; //加载页面辅助类
    private int PAGE_SIZE = 10;  //列表页每页要加载的个数
    private int pageNum = 1;    //加载第几页
    private int onDelayTime = 500;    //刷新或者更多完成后延时设置
    /**
     * Cleared when a page comes back empty and set again on pull-to-refresh; while false,
     * load-more only closes the footer.
     */
    boolean hasMore = true;
    /**
     * Profile parsed from the loadData response and shown as the adapter header; null until the
     * first successful load.
     */
    EnjoyUsrInfo enjoyUsrInfo;
    /**
     * Optional link from the launching Intent, used by the share button; stays empty when the
     * extra is absent.
     */
    String share_url = "";

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setBack();
        setTitle(R.string.my_spring_note);
        setRight(R.drawable.btn_share_selector);
        if (getIntent().hasExtra("share_url")) {
            share_url = getIntent().getExtras().getString("share_url");
        }
        initUI();
    }

    public void initUI() {

        bgaRefreshLayout = findViewById(R.id.bga_recycler_refresh);
        recyclerView = findViewById(R.id.springs);
        // Keeps up to 10 recycled views of view type 0, so scrolling a long list reuses more rows
        // before inflating new ones.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0,10);
        recyclerView.setHasFixedSize(true);
        //LinearLayoutManager
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        //Divider
        recyclerView.addItemDecoration(new DashlineItemDivider(this));
        // An empty SpringNote is passed to the adapter alongside the list, separate from the notes
        // it displays.
        SpringNote note = new SpringNote();
        //Adapter
        adapter = new SpringNoteAdapter(notes,note,this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(onItemClickListener);

        // 为BGARefreshLayout设置自定义的下拉刷新和加载更多的样式
        bgHolder = new BGANormalRefreshViewHolder(this, true);
        bgHolder.setRefreshViewBackgroundColorRes(R.color.refresh_bg_color);
        bgaRefreshLayout = findViewById(R.id.bga_recycler_refresh);
        bgaRefreshLayout.setRefreshViewHolder(bgHolder);
        // 设置下拉刷新和上拉加载更多的回调
        bgaRefreshLayout.setDelegate(this);

        // Retry from the loading/failed page re-runs the full loadData chain, or shows failure
        // again if there is still no network.
        loadingControl = new LoadingControl(bgaRefreshLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if(CommonUtil.isNetworkConnected(MySpringNote.this)) {
                    loadData();
                } else {
                    loadingControl.fail();
                }
            }
        },false);
        // The loading page is shown first so either branch below can switch it to fail or, via the
        // network callbacks, to success.
        loadingControl.show();
        if(!CommonUtil.isNetworkConnected(this)){
            loadingControl.fail();
        } else {
            loadData();
        }

    }

    @Override
    protected void doRightButtonEvent() {
        super.doRightButtonEvent();
        // Shares the same URL for both link arguments, built from the Intent's share_url.
        shareNews(getString(R.string.spring_share_title),getShareUrl(share_url),getShareUrl(share_url),4);
    }

    //初始化界面数据
    public void initData() {
        // Rebinds items and header together and redraws the whole list, so it is called after both
        // the profile and each list page arrive.
        adapter.setItems(notes);
        adapter.setHeader(enjoyUsrInfo);
        adapter.notifyDataSetChanged();
    }

    //加载个人数据,成功后加载泉记列表
    public void loadData() {
        // Builds the profile request; a JSONException from put is only printed and the request is
        // still sent.
        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
            j.put("type", "0");
            j.put("mobile", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkConnect.GetInstance().postNetwork("https://api.news.example:8443/app/mySpringRecord.do", j, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("我的泉记----------------------:" + response.toString());
                // Marks the loading page successful on any HTTP response, even when rc reports an
                // error below.
                loadingControl.success();

                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // TextUtils.equals tolerates the null rc left when the field is missing, so a
                // missing rc falls to the error branch.
                if (TextUtils.equals(rc, "0")) {
                    enjoyUsrInfo = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), EnjoyUsrInfo.class);
                    initData();
                    // The list request is chained only after a good profile response, so a profile
                    // failure also leaves the list unloaded.
                    loadList();
                    onLoaded();

                } else {
                    // Undoes the increment made by load-more so the same page is requested next
                    // time; page 1 is never lowered below 1.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    onLoaded();
                    try {
                        String errorText = response.getString("des");
                        CommonUtil.showCustomToast(MySpringNote.this, errorText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingControl.fail();
                if (pageNum > 1) {
                    pageNum--;
                }
                onLoaded();

            }
        });



    }

    //加载泉记的列表
    public void loadList() {
        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
            j.put("pageno", pageNum);
            j.put("pagesize", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork("https://api.news.example:8443/app/mySpringRecordList.do", j, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("我的泉记----------------------:" + response.toString());
                loadingControl.success();

                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {
                    // Extracts the "records" array as a JSON string for parsing.
                    String json = GsonTools.removeServerInfo(response, "records");
                    // An empty or "[]" result ends paging: hasMore goes false and the footer is
                    // forbidden, e.g. page 3 returning [] stops further load-more until a
                    // pull-to-refresh.
                    if (CommonUtil.isEmpty(json) || json.equals("[]")) {
                        hasMore = false;
                        forbidLoad();
                    } else {
                        // Page 1 replaces the list so a refresh drops stale rows; later pages
                        // append, e.g. page 2 adds its up to 10 records after page 1's.
                        if (pageNum == 1) {
                            notes = GsonTools.changeGsonToList(json, SpringNote.class);
                        } else {
                            notes.addAll(GsonTools.changeGsonToList(json, SpringNote.class));
                        }
                        initData();
                        onLoaded();
                    }
                } else {
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    onLoaded();
                    try {
                        String errorText = response.getString("des");
                        CommonUtil.showCustomToast(MySpringNote.this, errorText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingControl.fail();
                if (pageNum > 1) {
                    pageNum--;
                }
                onLoaded();

            }
        });


    }


    /**
     * Closes both the header and footer spinners after onDelayTime (500 ms) and re-enables
     * load-more, whichever of the two was running.
     */
    private void onLoaded() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bgaRefreshLayout.endRefreshing();
                bgaRefreshLayout.endLoadingMore();
                bgaRefreshLayout.releaseLoadMore();
            }
        }, onDelayTime);
    }

    /**
     * Disables further load-more, then ends the footer animation after 300 ms through a one-shot
     * Handler message.
     */
    public void forbidLoad() {
        bgaRefreshLayout.forbidLoadMore();
        // 在0.3秒后结束加载更多
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                bgaRefreshLayout.endLoadingMore();
            }
        }.sendEmptyMessageDelayed(0, 300);
    }


    @Override
    public int setContentView() {
        return R.layout.activity_springs_my_note;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh resets paging state before the request, so load-more is possible again even
        // after an empty page.
        hasMore = true;
        bgaRefreshLayout.releaseLoadMore();
        if (CommonUtil.isNetworkConnected(this)) {
            pageNum = 1;
            loadData();
        } else {
            // With no network the spinner is still closed so the layout does not stay in
            // refreshing state.
            onLoaded();
            CommonUtil.showCustomToast(this, getString(R.string.network_fail_info));
        }

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        if (CommonUtil.isNetworkConnected(this)) {
            if (hasMore) {
                // Incremented before the request. A failed request or an error code decrements it
                // again.
                pageNum++;
                // Reloads the profile first; the list request for the incremented page follows
                // from loadData's success branch.
                loadData();
            } else {
                forbidLoad();
            }
        } else {
            onLoaded();
            CommonUtil.showCustomToast(this, getString(R.string.network_fail_info));
        }
        // Always reports the load-more as accepted, including the no-network and no-more cases,
        // which close the footer themselves.
        return true;
    }

    public class OnItemClickListener implements RecyclerOnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            // Every row opens SpringCard the same way; the clicked position is not passed along.
            Intent intent = new Intent(MySpringNote.this, SpringCard.class);
            startActivity(intent);
        }
    }
}
