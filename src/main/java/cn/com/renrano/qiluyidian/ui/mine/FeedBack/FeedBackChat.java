/*
 * Shows the reply thread of one feedback item, picked by the "feed_id" extra, and lets the user
 * add a reply. initView builds the views and calls initData, which wraps the refresh layout in a
 * LoadingControl and fires requestFeedBackChatList. That request's callbacks fill the shared list,
 * hand it to the adapter and schedule onLoaded to stop the refresh animations. Pull-to-refresh and
 * load-more both reset PAGE_NO to 1 and send the same request, so each load replaces the thread
 * with its first page of up to 1000 replies. A reply written on the FeedBack screen comes back
 * through onActivityResult and is appended locally without a new request.
 */
package cn.com.renrano.qiluyidian.ui.mine.FeedBack;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.com.renrano.qiluyidian.BaseActivityForVersion6;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.MineService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.ui.mine.FeedBack.adapter.ReplyAdapter;
import cn.com.renrano.qiluyidian.ui.mine.FeedBack.model.FeedBackObj;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.HandlerUtil;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈聊天记录页面
 */
public class FeedBackChat extends BaseActivityForVersion6 implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener {
    ReplyAdapter adapter;
    BGARefreshLayout bgaRefreshLayout;
    RecyclerView chatListView;
    List<FeedBackObj> list = new ArrayList<>();
    /**
     * With 1000 items per page and PAGE_NO held at 1, one request is expected to carry the whole
     * thread.
     */
    int PAGE_SIZE = 1000;
    int PAGE_NO = 1;
    HandlerUtil handler;
    /**
     * 是否还有更多
     */
    boolean hasMore = true;
    /**
     * 添加反馈回复
     */
    public static final int addChat=170;
    /**
     * 反馈Id
     */
    String id = "";
    /**
     * 全局数据错误页面管理对象
     */
    LoadingControl loadingControl;

    /**
     * Floor for the header's upward movement: the negated min_header_tranlation dimension, so it
     * is zero or negative.
     */
    int mMinHeaderTranslation;
    RxAppCompatActivity act;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Kept as an RxAppCompatActivity because HttpManagerUtil.Builder is constructed with it.
        act= FeedBackChat.this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setBack();
        setTitle("反馈详情");
        mMinHeaderTranslation = -getResources().getDimensionPixelSize(R.dimen.min_header_tranlation);
        // Without the extra, id keeps its initial value.
        if (getIntent().hasExtra("feed_id"))
            id = getIntent().getExtras().getString("feed_id");
        bgaRefreshLayout = (BGARefreshLayout) findViewById(R.id.bgaRefreshLayout);
        bgaRefreshLayout.setRefreshViewHolder(new BGACustomRefreshViewHolder(this,false));
        bgaRefreshLayout.setDelegate(this);
        bgaRefreshLayout.setStopRefresh(true);
        chatListView = (RecyclerView) findViewById(R.id.recyclerView);
        // Keeps up to 10 recycled views of view type 0.
        chatListView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        chatListView.setHasFixedSize(true);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        chatListView.setLayoutManager(manager);
        chatListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int scrollY = CommonUtil.getRecyclerViewScrollY(recyclerView,moveTitle);
                // Moves moveTitle up by the scroll distance, clamped at mMinHeaderTranslation:
                // with a 100px dimension, a 40px scroll gives -40, and a 250px scroll gives
                // max(-250, -100) = -100, so the header stops 100px up.
                moveTitle.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
            }
        });
        adapter=new ReplyAdapter(list,this);
        // An empty FeedBackObj goes to the adapter as its top entry; it is not stored in list.
        FeedBackObj top=new FeedBackObj();
        adapter.setTop(top);
        chatListView.setAdapter(adapter);
        chatListView.scrollToPosition(list.size() - 1);
        initData();
        findViewById(R.id.feedback_layout).setOnClickListener(this);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_me_feedbackchat;
    }

    public void initData() {
        // On reload, a connected device refreshes from page 1; offline, the error page is cleared
        // only when replies are already shown.
        loadingControl = new LoadingControl(bgaRefreshLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (CommonUtil.isNetworkConnected(FeedBackChat.this))
                    onBGARefreshLayoutBeginRefreshing(bgaRefreshLayout);
                else {
                    if (list.size() > 0)
                        loadingControl.success();
                    else loadingControl.fail();
                }
            }
        });
        loadingControl.show();
        // Offline at start, no request is sent and the LoadingControl shows its failure state
        // until a reload.
        if (CommonUtil.isNetworkConnected(this))
            requestFeedBackChatList();
        else loadingControl.fail();
    }

    /**
     * 请求聊天记录
     */
    public void requestFeedBackChatList() {
        JSONObject j = new JSONObject();
        try {
            j.put("pageno", PAGE_NO);
            j.put("pagesize", PAGE_SIZE);
            j.put("feedid", id);
            j.put("token", MyApplication.getUserToken());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        new HttpManagerUtil.Builder(act)
                .setUrl("feedbackreply_list.do ")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        loadingControl.success();
                        // rc stays null when the response has no "rc" key, and TextUtils.equals
                        // then sends it to the failure branch.
                        String rc = null;
                        // Scheduled before parsing, so the indicators are ended 3 seconds later
                        // whatever the response holds.
                        onLoaded();
                        try {
                            rc = response.getString("rc");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.equals(rc, "0")) {
                            // Takes the "contentlist" part of the response as JSON and converts it
                            // into FeedBackObj items.
                            String json = GsonTools.removeServerInfo(response,"contentlist");
                            List<FeedBackObj> objList = GsonTools.changeGsonToList(json, FeedBackObj.class);
                            // Page 1 replaces the thread; a later page would be appended.
                            if (PAGE_NO == 1) {
                                list.clear();

                            }
                            list.addAll(objList);
                            adapter.setItems(list);
                            // Only a first-page load with at least two replies scrolls down to the
                            // newest reply at the bottom.
                            if (PAGE_NO == 1 && list.size() > 1) {
                                chatListView.smoothScrollToPosition(list.size() - 1);
                            }
                            // An empty later page rolls PAGE_NO back, so the next request asks for
                            // the same page again.
                            if (0 == objList.size()&&PAGE_NO>1)
                                PAGE_NO--;
                        } else {
                            // A non-zero rc rolls the page back and toasts the server's "des"
                            // text.
                            if(PAGE_NO>1)PAGE_NO--;
                            String errorText = null;
                            try {
                                errorText = response.getString("des");
                                showToast(errorText);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e, String url) {
                        // A network error rolls the page back; the list stays visible if it
                        // already holds replies, otherwise the failure page appears.
                        if(PAGE_NO>1)PAGE_NO--;
                        if (list.size() > 0)
                            loadingControl.success();
                        else loadingControl.fail();
                        onLoaded();
                    }
                })

                .create()

                .excute(HttpManagerUtil.createService(MineService.class).getFeedBackReplyList(HttpUtil.getRequestBody(j)));

    }

    public void onLoaded() {
        // The 3000 ms delay keeps the refresh and load-more indicators up for three seconds after
        // any response or error.
        HandlerUtil.getInstance(this).postDelayed(new Runnable() {
            @Override
            public void run() {
                bgaRefreshLayout.endRefreshing();
                bgaRefreshLayout.endLoadingMore();
            }
        }, 3000);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        PAGE_NO = 1;
        requestFeedBackChatList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Load-more also restarts from page 1, so pulling up reloads the thread rather than
        // fetching further replies; false is returned to the layout.
        PAGE_NO = 1;
        requestFeedBackChatList();
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_layout:
                // Opens FeedBack with this thread's id under "feedid", using addChat as the
                // request code.
                startActivityForResult(new Intent(act,FeedBack.class).putExtra("feedid",id),addChat);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Tests the result code, not the request code, so FeedBack must finish with result code
        // 170 for a reply to be added.
        if (resultCode == addChat) {
            if (data.hasExtra(FeedBackObj.class.getName())) {
                // The new reply arrives as an extra keyed by FeedBackObj's class name and is
                // appended at the end of the thread, which is then scrolled to.
                FeedBackObj obj = (FeedBackObj) data.getExtras().get(FeedBackObj.class.getName());
                list.add(obj);
                adapter.setItems(list);
                chatListView.smoothScrollToPosition(list.size() - 1);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
