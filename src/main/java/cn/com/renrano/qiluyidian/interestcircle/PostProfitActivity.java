/*
 * Shows one post's related activity list in a pull-to-refresh RecyclerView. initView reads the
 * post id, group id and collect state from the launching intent, builds the title bar, refresh
 * layout and adapter, then starts the first load through LoadingControl. Each load posts a JSON
 * body to posts_activieslist.do. On success, the contentlist array is parsed into
 * PostProfitItemModel objects and merged into the models list, which the adapter renders with a
 * footer. The fields pagePostNum, noMore and diffNum carry paging and result state between
 * requests, and onLoaded closes the refresh indicators after each response or error.
 */
package cn.com.renrano.qiluyidian.interestcircle;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.CircleService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.adapter.PostProfitAdapter;
import cn.com.renrano.qiluyidian.interestcircle.model.PostProfitItemModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SingleProfitFooterModel;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子--> 更多相关动态
 *
 */
public class PostProfitActivity extends BaseInterestActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener, StateListener.OnStateChangeListener {
    private ImageButton backIBtn;
    private LoadingControl loadingControl;
    public BGARefreshLayout bgarefreshLayout;
    private BGACustomRefreshViewHolder bgHolder;
    private RecyclerView recyclerView;
    private PostProfitAdapter adapter;
    /**
     * Backing list handed to the adapter in initAdapter; fillItemer changes it in place and
     * diffData and isHaveItems read it, so it always mirrors what is on screen.
     */
    private ArrayList<PostProfitItemModel> models;
    /**
     * Handler bound to the looper of the thread that constructs the activity, used by onLoaded to
     * delay closing the indicators.
     */
    private Handler mHandler=new Handler();
    /**
     * Limit of the recycled-view pool for view type 0, set in initBg.
     */
    public static final int PAGE_POST_SIZE = 10;
    /**
     * Sent as pagesize in both list requests.
     */
    public static final int PAGE_SIZE = 10;
    private static final int PAGE_MAX_SIZE = 200;
    /**
     * Current 1-based page; requestNewestDataItemer resets it to 1, requestNextPageDataItemer
     * increments it before sending, and notifyPage rolls it back on failure.
     */
    private int pagePostNum = 0;
    /**
     * Number of not-yet-shown items that diffData found in the last first-page response; shown in
     * the refresh header when above zero.
     */
    private int diffNum = 0;
    private RelativeLayout noDataLayout;
    private TextView topTitle;
    private String postid,groupId;
    /**
     * Set by any non-empty fill or an empty next page; while true, pull-up only ends the load-more
     * indicator. Pull-down refresh clears it.
     */
    private boolean noMore = false;
    /**
     * Collect state from the intent, later replaced by onStateChanged(String) and forwarded to the
     * adapter.
     */
    private String isCollect;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.circle_post_profit_view);
        noDataLayout = (RelativeLayout) findViewById(R.id.circle_select_empty_layout);
        postid = getIntent().getStringExtra("postId");
        groupId = getIntent().getStringExtra("groupId");
        isCollect = getIntent().getStringExtra("isCollect");
        // The extras must be read before initAdapter, which passes groupId and isCollect to the
        // adapter; initBg must run before initAdapter and initLoad because it assigns recyclerView
        // and bgarefreshLayout, which they use.
        initTitle();
        initBg();
        initAdapter();
        initLoad();
    }

    @Override
    protected void disposeClick(View v) {
        // Only the back button is handled; any other clicked id does nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }


    private void onLoaded(){
        // Ends both the pull-down and pull-up states after 300 ms, whichever one was active, so
        // every request path can share this call.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bgarefreshLayout.endRefreshing();
                bgarefreshLayout.endLoadingMore();
                bgarefreshLayout.releaseLoadMore();
            }
        },300);
    }

    private void initTitle() {
        topTitle = (TextView) findViewById(R.id.txt_title);
        topTitle.setText("相关互动");
        backIBtn = (ImageButton) findViewById(R.id.btn_back);
        backIBtn.setOnClickListener(this);
        ImageButton rightIBtn = (ImageButton) findViewById(R.id.btn_right);
        rightIBtn.setVisibility(View.GONE);
    }

    private void initBg(){
        bgHolder = new BGACustomRefreshViewHolder(ctx,true);
        bgHolder.setRefreshViewBackgroundColorRes(R.color.refresh_bg_color);
        bgarefreshLayout= (BGARefreshLayout) findViewById(R.id.bga_recycler_refresh);
        bgarefreshLayout.setRefreshViewHolder(bgHolder);
        bgarefreshLayout.setDelegate(this);
        recyclerView= (RecyclerView) findViewById(R.id.recycle_view);
        // The pool for view type 0 keeps up to PAGE_POST_SIZE (10) detached item views for reuse.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, PAGE_POST_SIZE);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager=new LinearLayoutManager(ctx);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    private void initAdapter(){
        models=new ArrayList<PostProfitItemModel>();
        // The adapter gets the same list instance that fillItemer later mutates and passes again
        // through setItems before notifying.
        adapter=new PostProfitAdapter(ctx,models);
        recyclerView.setAdapter(adapter);
        adapter.setGroupId(groupId);
        adapter.setIsCollect(isCollect);
    }

    private void initLoad() {
        // Retry callback of the loading view: re-requests page 1 when online; otherwise
        // notifyLoadAni shows failure again while the list is empty.
        loadingControl = new LoadingControl(bgarefreshLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (CommonUtil.isNetworkConnected(ctx)) {
                    loadNet(true);
                } else {
                    notifyLoadAni();
                }
            }
        });
        // Offline at start, the control goes straight to its failure state and no request is made;
        // online, page 1 is requested.
        loadingControl.show();
        if (!CommonUtil.isNetworkConnected(ctx)) {
            loadingControl.fail();
        } else {
            loadNet(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume requests page 1 again, which replaces the list contents when the response is
        // non-empty.
        loadNet(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    //下拉刷新
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Clearing noMore lets pull-up act normally again until the next fill. When offline, only
        // the indicators are closed and the current items stay.
        noMore = false;
        if (CommonUtil.isNetworkConnected(ctx)) {
            loadNet(true);
        } else {
            onLoaded();
        }
    }

    //上拉加载
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // With noMore set, load-more is forbidden and its indicator is ended after 300 ms by a
        // one-shot Handler; otherwise only onLoaded runs. No request is sent from this callback,
        // and it always returns true.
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
            onLoaded();
        }
        return true;
    }


    private boolean isHaveItems() {
        if (models.size() > 0) {
            return true;
        }
        return false;
    }
    //刷新
    private void loadNet(boolean isFresh) {
        if (isFresh) {
            requestNewestDataItemer();
        } else {
            requestNextPageDataItemer();
        }
    }

    //填充数据
    private void fillItemer(boolean isFresh, String json) {
        // The json is parsed again here; a null or empty result leaves the list, footer and noMore
        // untouched and only closes the indicators.
        List<PostProfitItemModel> objLs = GsonTools.changeGsonToList(json, PostProfitItemModel.class);
        if (objLs != null && objLs.size() > 0) {
            if (isFresh) {
                // A first-page load replaces everything, while a next page is appended after the
                // existing items without removing duplicates.
                models.clear();
            }

            models.addAll(objLs);
            adapter.setItems(models);
            // A new footer model is set on every successful fill.
            SingleProfitFooterModel footerModel = new SingleProfitFooterModel();
            adapter.setFooter(footerModel);
            adapter.notifyDataSetChanged();
            // Any non-empty fill marks the list complete and forbids load-more, so pull-up stays
            // stopped until a pull-down refresh clears noMore.
            noMore = true;
            bgarefreshLayout.forbidLoadMore();
        }
        onLoaded();
    }

    public void requestNewestDataItemer(){
        // Restarting at page 1 means a later next-page request asks for page 2.
        pagePostNum = 1;
        JSONObject j = new JSONObject();
        try {
            j.put("postsid", postid);
            j.put("pageno", pagePostNum);
            j.put("pagesize", PAGE_SIZE);
            j.put("token", MyApplication.getUserToken());
            j.put("version", "4.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(act).setUrl("posts_activieslist.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        Logger.d("列表----------------------:" + response.toString());
                        String rc = null;
                        try {
                            // If rc is missing, the exception is printed and rc stays null, which
                            // TextUtils.equals treats as unequal to "0", so the error branch runs.
                            rc = response.getString("rc");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.equals(rc, "0")) {
                            loadingControl.success();
                            // contentlist comes back as a JSON array string; null, empty or "[]"
                            // all count as no data.
                            String json = GsonTools.removeServerInfo(response, "contentlist");
                            if (!CommonUtil.isEmpty(json) && !json.equals("[]")) {
                                // Leaving the empty state re-enables load-more and hides the empty
                                // layout.
                                if (noDataLayout.getVisibility() == View.VISIBLE) {
                                    bgarefreshLayout.setStopLoadMore(false);
                                    noDataLayout.setVisibility(View.GONE);
                                }
                                // diffData must run before fillItemer clears models, so diffNum
                                // counts ids not already shown. Example: shown ids a,b and
                                // response b,c,d give diffNum 2 and the header text 更新了2条活动.
                                diffData(json, true);
                                if (diffNum > 0) {
                                    bgHolder.setResultInfo("更新了" + diffNum + "条活动");
                                }
                                fillItemer(true, json);
                            } else {
                                // With items on screen, they stay and success is reported. With
                                // none, notifyLoadAni marks failure and hides the empty layout,
                                // then the lines below show it again and stop load-more, so the
                                // empty layout ends up visible.
                                notifyLoadAni();
                                onLoaded();
                                if (!isHaveItems()) {
                                    bgarefreshLayout.setStopLoadMore(true);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // A non-zero rc shows the server's des text as a toast; if des is
                            // missing, nothing is shown.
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
                    public void onError(Exception e, String url) {
                        // On an error the list is kept; the failure state appears only if it is
                        // empty.
                        notifyLoadAni();
                        onLoaded();
                    }
                }).create().excute(HttpManagerUtil.createService(CircleService.class).getPostActivityList(HttpUtil.getRequestBody(j)));
    }
    public void requestNextPageDataItemer(){
        // The page is advanced before sending and rolled back by notifyPage on error, so a failed
        // page is requested again next time.
        pagePostNum++;
        JSONObject j = new JSONObject();
        try {
            j.put("postsid", postid);
            j.put("pageno", pagePostNum);
            j.put("pagesize", PAGE_SIZE);
            j.put("token", MyApplication.getUserToken());
            j.put("version", "4.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(act).setUrl("posts_activieslist.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        Logger.d("帖子列表----------------------:" + response.toString());
                        String rc = null;
                        try {
                            rc = response.getString("rc");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.equals(rc, "0")) {
                            String json = GsonTools.removeServerInfo(response, "contentlist");
                            if (!CommonUtil.isEmpty(json) && !json.equals("[]")) {
                                // Pages after the first are appended as they arrive, without going
                                // through diffData.
                                fillItemer(false, json);
                            } else {
                                // An empty page marks the end of the list and forbids further
                                // load-more; pagePostNum stays advanced.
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
                    public void onError(Exception e, String url) {
                        notifyPage();
                        onLoaded();
                    }
                }).create().excute(HttpManagerUtil.createService(CircleService.class).getPostActivityList(HttpUtil.getRequestBody(j)));
    }




    /**
     * Counts parsed items that are new relative to models and stores the count in diffNum. With
     * models empty, every item is new. On a refresh, wipeOffRepeat1 counts unmatched ids without
     * changing anything; otherwise wipeOffRepeat2 swaps matches into models and the returned list
     * holds only unmatched items. A null or empty parse sets diffNum to 0 and returns null.
     */
    private List<PostProfitItemModel> diffData(String json, boolean isFash) {
        List<PostProfitItemModel> mlist = GsonTools.changeGsonToList(json, PostProfitItemModel.class);
        if (mlist == null || mlist.size() == 0) {
            diffNum = 0;
            mlist = null;
        } else {
            if (!isHaveItems()) {
                diffNum = mlist.size();
            } else {
                if (isFash) {
                    diffNum = wipeOffRepeat1(models, mlist);
                } else {
                    ArrayList<PostProfitItemModel> noReapt = wipeOffRepeat2(models, mlist);
                    diffNum = noReapt.size();
                    mlist=noReapt;
                }
            }
        }
        return mlist;

    }
    /**
     * Returns news.size() minus the number of new items whose content id equals some old item's
     * id, checking each new item against every old one; neither list changes. Old ids a,b and new
     * b,c,d give 3 - 1 = 2. Each new item's content id must be non-null, since equals is called on
     * it.
     */
    public static int wipeOffRepeat1(List<PostProfitItemModel> oldNews, List<PostProfitItemModel> news) {
        int newLength = news.size();
        int oldLength = oldNews.size();
        for(Iterator iterator = news.iterator(); iterator.hasNext();) {
            PostProfitItemModel newsObject = (PostProfitItemModel) iterator.next();
            for(int i = 0; i < oldLength; i++) {
                PostProfitItemModel oldNewsObject = oldNews.get(i);
                if(newsObject.getContentid().equals(oldNewsObject.getContentid())) {
                    newLength--;
                    break;
                }
            }
        }
        return newLength;
    }
    /**
     * Each new item that matches an old one by content id replaces the old entry at the same index
     * (insert at i, then remove the shifted old item at i + 1) and is removed from news through
     * the iterator; the leftovers are copied into a fresh list. Example: old a1,b1 and new b2,c2
     * leave old as a1,b2 and news as c2, and return [c2]. oldLength stays valid because each
     * replacement keeps the size of oldNews.
     */
    public static ArrayList<PostProfitItemModel> wipeOffRepeat2(List<PostProfitItemModel> oldNews, List<PostProfitItemModel> news) {
        int oldLength = oldNews.size();
        for(Iterator iterator = news.iterator(); iterator.hasNext();) {
            PostProfitItemModel newsObject = (PostProfitItemModel) iterator.next();
            for(int i = 0; i < oldLength; i++) {
                PostProfitItemModel oldNewsObject = oldNews.get(i);
                if(newsObject.getContentid().equals(oldNewsObject.getContentid())) {
                    oldNews.add(i, newsObject);
                    oldNews.remove(i+1);
                    iterator.remove();
                    break;
                }
            }
        }
        ArrayList<PostProfitItemModel> noRepeat = new ArrayList<PostProfitItemModel>();
        noRepeat.addAll(news);
        return noRepeat;
    }


    /**
     * With items on screen, a failed or empty load still reports success so the list stays
     * visible; with none, the failure view is shown and the empty layout hidden.
     */
    private void notifyLoadAni() {
        if (isHaveItems()) {
            loadingControl.success();
        } else {
            loadingControl.fail();
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes a failed next-page increment without going below page 1; for example, a failed page 3
     * brings pagePostNum back to 2.
     */
    private void notifyPage() {
        pagePostNum--;
        if (pagePostNum < 1) {
            pagePostNum = 1;
        }
    }

    @Override
    public void onStateChanged() {

    }

    @Override
    public void onStateChanged(String ip) {
        // The received string becomes the new collect state, and every row is redrawn so the rows
        // show it.
        isCollect = ip;
        adapter.setIsCollect(isCollect);
        adapter.notifyDataSetChanged();
    }
}
