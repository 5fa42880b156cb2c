/*
 * Lists the signed-in user's feedback items in pages of 15, with pull-to-refresh, load-more, an
 * empty-state layout and a title that slides into place as the list scrolls. onCreate builds the
 * views and calls initData at once, unless the "need" extra demands login and nobody is logged in;
 * then the login screen opens first and initData runs only after a successful return. initData
 * sets up a LoadingControl and fires requestFeedBackList, whose callbacks update the shared list,
 * PAGE_NO, hasMore and the adapter footer. Returning from the FeedBack screen restarts loading
 * from page 1.
 */
package cn.com.renrano.qiluyidian.ui.mine.FeedBack;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.BottomAnimBaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.MineService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.ui.mine.FeedBack.adapter.FeedBackListAdapter;
import cn.com.renrano.qiluyidian.ui.mine.FeedBack.model.FeedBackObj;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.HandlerUtil;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.StatusBarUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.nineoldandroids.view.ViewHelper;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈列表页
 */
public class FeedBackList extends BottomAnimBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener {
    BGARefreshLayout bgaRefreshLayout;
    RecyclerView recyclerView;
    FeedBackListAdapter adapter;
    /**
     * 反馈列表
     */
    List<FeedBackObj> list = new ArrayList<>();
    /**
     * Items per request; each load-more asks for the next page of 15.
     */
    int PAGE_SIZE = 15;
    int PAGE_NO = 1;
    /**
     * 是否还有更多消息
     */
    boolean hasMore = true;
    RelativeLayout empty_layout;
    /**
     * 添加反馈
     */
    public static final int ADD = 15;
    /**
     * 是否需要登陆
     */
    boolean isNeedLogin = false;
    /**
     * 滚动列表距离顶部的距离
     */
    int translationY = 0;
    TextView tvTitle;
    /**
     * 最大滚动距离
     */
    float maxScrollHeight;
    TextView title;
    /**
     * Top of title within its parent (title.getTop()), measured lazily on a scroll where it is
     * non-zero.
     */
    float hearderMaxHeight;
    /**
     * Distance from tvTitle's top to the bottom of its parent, also measured lazily.
     */
    float titleMaxScrollHeight;

    /**
     * 全局数据错误页面管理对象
     */
    LoadingControl loadingControl;
    RxAppCompatActivity act;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act= FeedBackList.this;
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_me_feedbacklist);
        findViewById(R.id.left).setOnClickListener(this);
        findViewById(R.id.right2).setOnClickListener(this);
        title = (TextView) findViewById(R.id.feedback_title);
        tvTitle = (TextView) findViewById(R.id.title);
        bgaRefreshLayout = (BGARefreshLayout) findViewById(R.id.bgaRefreshLayout);
        bgaRefreshLayout.setRefreshViewHolder(new BGACustomRefreshViewHolder(this,true));
        bgaRefreshLayout.setDelegate(this);
        //recyclerview相关
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        adapter = new FeedBackListAdapter(this);
        recyclerView.setAdapter(adapter);
        // tvTitle starts pushed 500px down; the scroll listener replaces this offset from the
        // first scroll on.
        ViewHelper.setTranslationY(tvTitle, 500);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Running total of vertical scroll, summed from each dy.
                translationY += dy;
                // Measured during scrolling because views have no positions before layout; each
                // branch recomputes maxScrollHeight, so the sum is right whichever measurement
                // becomes non-zero last.
                if (titleMaxScrollHeight == 0) {
                    titleMaxScrollHeight = ((View) (tvTitle.getParent())).getBottom() - tvTitle.getTop();
                    maxScrollHeight = hearderMaxHeight + titleMaxScrollHeight;
                }
                if (hearderMaxHeight == 0) {
                    hearderMaxHeight = title.getTop();
                    maxScrollHeight = hearderMaxHeight + titleMaxScrollHeight;
                }
                // The title is pushed down by whatever is left of maxScrollHeight: with
                // hearderMaxHeight 200 and titleMaxScrollHeight 50, maxScrollHeight is 250, so
                // after 100px of scrolling it sits 150px down, and from 250px on it rests at 0.
                ViewHelper.setTranslationY(tvTitle, Math.max(0, maxScrollHeight - translationY));
            }
        });
        CommonFooterData fotter = new CommonFooterData();
        // A CommonFooterData serves as the adapter's top entry.
        adapter.setTop(fotter);
        adapter.setItems(list);
        isNeedLogin = getIntent().getBooleanExtra("need", false);
        // Loading waits for a login result only when the "need" extra is true and nobody is logged
        // in.
        if (isNeedLogin && !CommonUtil.isLogin()) {
            CommonUtil.login(this, ActivityRequestCode.LOGIN_IN);
        } else {
            initData();
        }

    }

    public void initData() {
        loadingControl = new LoadingControl(bgaRefreshLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                // On reload, a connected device refreshes from page 1; offline, the error page is
                // cleared only if items are already shown.
                if (CommonUtil.isNetworkConnected(FeedBackList.this))
                    onBGARefreshLayoutBeginRefreshing(bgaRefreshLayout);
                else {
                    if (list.size() > 0)
                        loadingControl.success();
                    else loadingControl.fail();
                }
            }
        });
        loadingControl.show();
        if (CommonUtil.isNetworkConnected(this))
            requestFeedBackList();
        else loadingControl.fail();
        // Result code 7 is set each time loading starts, so a caller gets 7 when this screen
        // finishes after a load.
        setResult(7);
    }

    /**
     * 请求我的反馈列表
     */
    public void requestFeedBackList() {
        JSONObject j = new JSONObject();
        try {
            j.put("pageno", PAGE_NO);
            j.put("pagesize", PAGE_SIZE);
            j.put("token", MyApplication.getUserToken());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        new HttpManagerUtil.Builder(act)
                .setUrl("myfeedback_list.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        loadingControl.success();
                        String rc = null;
                        onLoaded();
                        try {
                            // rc stays null when "rc" is missing, which sends the response to the
                            // failure branch.
                            rc = response.getString("rc");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.equals(rc, "0")) {
                            String json = GsonTools.removeServerInfo(response,"contentlist");
                            List<FeedBackObj> objList = GsonTools.changeGsonToList(json, FeedBackObj.class);
                            // Page 1 replaces the list; later pages are appended to it.
                            if (PAGE_NO == 1) {
                                list.clear();
                            }
                            list.addAll(objList);
                            adapter.setItems(list);
                            // An empty page ends paging: hasMore becomes false, which load-more
                            // then returns, and a CommonFooterData footer is shown; any non-empty
                            // page sets hasMore back to true and removes the footer.
                            if (0 == objList.size()) {
                                hasMore = false;
                                adapter.setFooter(new CommonFooterData());
                            } else {
                                hasMore = true;
                                adapter.setFooter(null);
                            }

                            // The empty state follows the whole list, not the last page: if page 3
                            // comes back empty, the first two pages stay on screen.
                            empty_layout.setVisibility(0 == list.size() ? View.VISIBLE : View.GONE);
                            recyclerView.setVisibility(0 == list.size() ? View.GONE : View.VISIBLE);
                        } else {
                            // A non-zero rc rolls the page back so the next load-more retries the
                            // same page, and the server's "des" text is toasted.
                            if (PAGE_NO > 1)
                                PAGE_NO -= 1;
                            String errorText = null;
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
                        // Example: a failed request for page 2 leaves PAGE_NO at 1, so the next
                        // load-more asks for page 2 again; the list stays visible when it already
                        // holds items.
                        if (PAGE_NO > 1)
                            PAGE_NO -= 1;
                        if (list.size() > 0)
                            loadingControl.success();
                        else loadingControl.fail();
                        onLoaded();
                    }
                })

                .create()

                .excute(HttpManagerUtil.createService(MineService.class).getMyFeedBackList(HttpUtil.getRequestBody(j)));

    }

    public void onLoaded() {
        // After 300 ms the layout ends refreshing and loading more and releases its load-more
        // state, whatever the outcome.
        HandlerUtil.getInstance(this).postDelayed(new Runnable() {
            @Override
            public void run() {
                bgaRefreshLayout.endRefreshing();
                bgaRefreshLayout.endLoadingMore();
                bgaRefreshLayout.releaseLoadMore();
            }
        }, 300);
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Offline, the pull is ended at once with a toast and PAGE_NO is left unchanged.
        if (CommonUtil.isNetworkConnected(this)) {
            PAGE_NO = 1;
            requestFeedBackList();
        } else {
            bgaRefreshLayout.endRefreshing();
            bgaRefreshLayout.endLoadingMore();
            ToastTool.showToast(R.string.network_fail_info);
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (CommonUtil.isNetworkConnected(this)) {
            // PAGE_NO advances before the request; the callbacks roll it back on an error or a
            // non-zero rc.
            PAGE_NO += 1;
            requestFeedBackList();
        } else {
            bgaRefreshLayout.endRefreshing();
            bgaRefreshLayout.endLoadingMore();
            ToastTool.showToast(R.string.network_fail_info);
        }
        // Returns hasMore from the latest successful response, even when offline and no request
        // was sent.
        return hasMore;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ADD:
                // Whatever result FeedBack returns, the layout's refresh is started so the list
                // reloads.
                if (bgaRefreshLayout != null)
                    bgaRefreshLayout.beginRefreshing(true);
                break;
            case ActivityRequestCode.LOGIN_IN:
                // After login returns, a still-logged-out user has the screen closed; either way
                // this case then reaches super.
                if (isNeedLogin) {
                    if (CommonUtil.isLogin()) {
                        initData();
                    } else finish();
                    break;
                }
                // When login was not required, the method returns here without calling
                // super.onActivityResult.
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.right2:
                // Opens FeedBack with ADD as the request code, so its return triggers the refresh
                // in onActivityResult.
                startActivityForResult(new Intent(this, FeedBack.class), ADD);
                break;
        }
    }

}
