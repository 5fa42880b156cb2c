/*
 * Shows the user's own interest circles in a RecyclerView with pull-down refresh and load-more,
 * and keeps a JSON copy of the newest page in shared preferences. initView builds the title bar,
 * the refresh layout and the adapter, then shows the cached list without a network call. A
 * pull-down refresh requests page 1, saves its "contentlist" JSON as the cache and replaces the
 * items through fillItemer. Load-more asks for the next page and appends it, rolling the page
 * number back when the request fails. The callbacks share pagePostNum, noMore and itemModels, and
 * each finished load ends in onLoaded, which stops the refresh animations.
 */
package cn.com.renrano.qiluyidian.interestcircle;

import android.app.Activity;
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
import cn.com.renrano.qiluyidian.interestcircle.adapter.MyCircleListAdapter;
import cn.com.renrano.qiluyidian.interestcircle.model.MyCircleFooterModel;
import cn.com.renrano.qiluyidian.interestcircle.model.MyCircleHeaderModel;
import cn.com.renrano.qiluyidian.interestcircle.model.MyCircleItemModel;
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

public class MyCircleListActivity extends BaseInterestActivity implements BGARefreshLayout.BGARefreshLayoutDelegate,View.OnClickListener{

    /**
     * Set to this activity in initView and used as the Context for reading and writing the
     * shared-preference cache.
     */
    private Activity                      context;

    private TextView topTitle;
    private ImageButton backIBtn;
    private ImageView titleLine;
    private ImageButton shareBtn;

    private LoadingControl loadingControl;
    // 下拉刷新布局
    private BGACustomRefreshViewHolder bgHolder;
    public BGARefreshLayout    bgarefreshLayout;
    private RecyclerView          recyclerView;
    private MyCircleListAdapter      adapter;

    /**
     * Runs the delayed runnable that onLoaded posts to stop the refresh and load-more animations.
     */
    private Handler mHandler    = new Handler();
    /**
     * The 1-based page number sent as "pageno". A refresh resets it to 1 and each load-more adds 1
     * before sending. When that request fails it drops back by 1, but never below 1.
     */
    private int     pagePostNum = 1;
    //服务器的一页数量。
    public static final int PAGE_POST_SIZE = 10;

    /**
     * Number of items in the newest response that are not already shown, as computed by diffData;
     * it is 0 when the response list is empty.
     */
    private int           diffNum = 0;
    // 内容列表数据集合
    private ArrayList<MyCircleItemModel> itemModels;


    // 没有更多内容了
    private boolean noMore = false;


    /**
     * The order matters: the layout must be set before any findViewById, and intBg creates the
     * RecyclerView that initAdapter attaches to. firstLoad runs last, so the adapter exists before
     * cached items are filled in.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.circle_my_circle_list_view);
        context = this;
        initTitle();
        intBg();
        initAdapter();
        firstLoad();
    }

    private void initTitle(){
        topTitle = (TextView)findViewById(R.id.txt_title);
        topTitle.setText("我的圈子");
        backIBtn = (ImageButton)findViewById(R.id.btn_back);
        backIBtn.setOnClickListener(this);
        titleLine = (ImageView) findViewById(R.id.line_img);
        shareBtn = (ImageButton)findViewById(R.id.btn_right);
        shareBtn.setVisibility(View.GONE);
    }

    // 初始化下拉
    private void intBg() {
        bgHolder = new BGACustomRefreshViewHolder(ctx, true);
        bgHolder.setRefreshViewBackgroundColorRes(R.color.refresh_bg_color);
        bgarefreshLayout = (BGARefreshLayout) findViewById(R.id.circle_home_cirlce_bga_recycler_refresh);
        bgarefreshLayout.setRefreshViewHolder(bgHolder);
        bgarefreshLayout.setDelegate(this);
        recyclerView = (RecyclerView) findViewById(R.id.circle_home_cirlce_item_list);
        // Keeps up to 10 recycled views of view type 0 in the pool.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(ctx);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    private void initAdapter() {
        // The adapter is built before itemModels exists, so the list is created afterwards and
        // passed in with setItems. From then on the activity and the adapter work on the same list
        // instance.
        adapter = new MyCircleListAdapter(ctx, new MyCircleHeaderModel(), itemModels, new MyCircleFooterModel());
        recyclerView.setAdapter(adapter);
        itemModels = new ArrayList<MyCircleItemModel>();
        adapter.setItems(itemModels);
    }

    private void firstLoad() {
        // The reload callback fetches page 1 when the network is up. When offline, it shows the
        // success state if any items are on screen, and the fail state if the list is empty.
        loadingControl = new LoadingControl(bgarefreshLayout,new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (CommonUtil.isNetworkConnected(ctx)) {
                    loadNet(true);
                } else {
                    if (isHaveItems()) {
                        loadingControl.success();
                    } else {
                        loadingControl.fail();
                    }
                }
            }
        });
        // Only the cache is read here: cached items appear at once and the loading state is marked
        // successful right away, with no request sent.
        loadingControl.show();
        loadCache();
        loadingControl.success();
    }

    // 加载缓存
    private void loadCache() {
        // Reads the key that requestNewestDataItemer writes. The null default means that on the
        // first run nothing is filled and the list stays empty.
        String cacheJson =  SharePrefUtil.getString(context,"circle_cache",null);
        if (!CommonUtil.isEmpty(cacheJson)) {
            fillItemer(true, cacheJson);
        }
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void disposeClick(View v) {
        // Only the back button is handled; clicks on any other view are ignored.
        switch(v.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }


    /**
     * 开始下拉的监听
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Clearing noMore lets load-more work again after a refresh. When offline, the animation
        // is still stopped through onLoaded and a network-failure toast is shown.
        noMore = false;
        if (CommonUtil.isNetworkConnected(ctx)) {
            loadNet(true);
        } else {
            onLoaded();
            ToastTool.showToast(ctx.getString(R.string.network_fail_info));
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning true accepts the load-more gesture in every branch. When noMore is set,
        // load-more is forbidden and its animation is ended 300 ms later by a one-off Handler.
        if (CommonUtil.isNetworkConnected(this)) {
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
            onLoaded();
        }
        return true;
    }

    /**
     * 完成刷新
     */
    private void onLoaded() {
        // The 300 ms delay runs before both animations are ended and load-more is released again.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 结束刷新动画
                bgarefreshLayout.endRefreshing();
                // 结束加载更多动画
                bgarefreshLayout.endLoadingMore();
                // 不需要移除加载更多
                bgarefreshLayout.releaseLoadMore();
            }
        }, 300);
    }

    private boolean isHaveItems() {
        return itemModels.size() > 0;
    }


    private void loadNet(boolean isFresh) {
        if (isFresh) {
            // 请求最新的数据
            this.requestNewestDataItemer();
        } else {
            // 请求下一页数据
            this.requestNextPageDataItemer();
        }
    }

    // 加载最新的圈子列表数据
    public void requestNewestDataItemer() {
        // A refresh always asks for page 1 with PAGE_POST_SIZE (10) items, along with the user
        // token and a fixed "version" value.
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
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getMY_CIRCLE(), j, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("我的圈子列表----------------------:" + response.toString());
                // rc stays null when the response has no "rc" field. TextUtils.equals then returns
                // false, so the error branch runs, and there a missing "des" field is caught as
                // well.
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (TextUtils.equals(rc, "0")) {
                    // Only the "contentlist" part of the response is kept. The cache is
                    // overwritten only when that JSON is not empty, so an empty reply keeps the
                    // previous cache.
                    String json = GsonTools.removeServerInfo(response, "contentlist");
                    if (!CommonUtil.isEmpty(json)) {
                        SharePrefUtil.saveString(context, "circle_cache", json);
                    }
                    // 计算诊断差异数据量
                    diffData(json, true);
                    if (diffNum > 0) {
                    }
                    // fillItemer clears the old items only when the parsed list has entries, so an
                    // empty page-1 reply leaves the current items on screen.
                    fillItemer(true, json);
                } else {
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
                onLoaded();
            }
        });
    }

    // 加载下一页数据
    public void requestNextPageDataItemer() {
        // The page number is raised before the request is built. The failure branches below undo
        // this step.
        pagePostNum++;
        JSONObject j = new JSONObject();
        try {
            j.put("pageno", pagePostNum);
            j.put("pagesize", PAGE_POST_SIZE);
            j.put("token", MyApplication.getUserToken());
            j.put("version","4.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getMY_CIRCLE(), j, new NetworkConnect.NetworkResoponeInterface() {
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
                    // An empty list or "[]" marks the end of the data. Load-more stays forbidden
                    // until the next pull-down refresh clears noMore.
                    if (CommonUtil.isEmpty(json) || json.equals("[]")) {
                        noMore = true;
                        bgarefreshLayout.forbidLoadMore();
                        onLoaded();
                    } else {
                        fillItemer(false, json);

                    }
                } else {
                    // 请求出错，回退页码
                    pagePostNum--;
                    // Clamping keeps pageno at 1 or above even after repeated failures.
                    if (pagePostNum < 1) {
                        pagePostNum = 1;
                    }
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
                // 请求出错，回退页码
                pagePostNum--;
                if (pagePostNum < 1) {
                    pagePostNum = 1;
                }
                onLoaded();
            }
        });
    }

    /**
     * Parses the JSON into items. A null or empty result leaves itemModels untouched. For a
     * refresh the list is cleared first, then the new items are appended and the adapter is told
     * to redraw. onLoaded is called in every case.
     */
    private void fillItemer(boolean isFresh, String itemJson) {
        List<MyCircleItemModel> objLs = GsonTools.changeGsonToList(itemJson, MyCircleItemModel.class);
        // 已经获取到数据
        if (objLs != null && objLs.size() > 0) {
            if (isFresh) {
                itemModels.clear();
            }
            // Only the element at index PAGE_POST_SIZE is removed; for example, an 11-item result
            // becomes 10 items.
            if(objLs.size()>PAGE_POST_SIZE) objLs.remove(PAGE_POST_SIZE);
            itemModels.addAll(objLs);
            adapter.setItems(itemModels);
            adapter.notifyDataSetChanged();
        }
        onLoaded();// 设置完Adapter到这里就相当于刷新完成，切换到主线程刷新UI
    }

    /**
     * 处理数据显示差异
     * @param json
     * @param isFash
     */
    private List<MyCircleItemModel> diffData(String json,boolean isFash){
        // When no items are shown yet, diffNum is the full response size. When refreshing, it
        // counts ids not already present. Otherwise wipeOffRepeat2 replaces matching items in
        // place and returns only the new ones. For example, with A and B shown and a refresh that
        // returns A and C, diffNum is 1.
        List<MyCircleItemModel> mlist = GsonTools.changeGsonToList(json, MyCircleItemModel.class);
        if (null != mlist && mlist.size()!=0) {
            //如果首页列表没有数据，则服务器有多少条数据显示多少条
            if (!isHaveItems()){
                diffNum = mlist.size();
                return mlist;
            }
            if (isFash) {
                diffNum = wipeOffRepeat1(itemModels, mlist);
            } else {
                ArrayList<MyCircleItemModel> noReapt = wipeOffRepeat2(itemModels, mlist);
                diffNum = noReapt.size();
                return noReapt;
            }
        }else{
            diffNum = 0;
            mlist = null;
        }
        return mlist;
    }


    /**
     * 统计不重复的数量
     * @param oldNews
     * @param news
     */
    public static int wipeOffRepeat1(List<MyCircleItemModel> oldNews, List<MyCircleItemModel> news) {
        // Starts from the size of news and subtracts 1 for each new item whose id matches any old
        // item. With old A, B, C and new A, D the result is 2 - 1 = 1. Neither list is changed.
        int newLength = news.size();
        int oldLength = oldNews.size();

        Iterator<MyCircleItemModel> iterator = news.iterator();
        while (iterator.hasNext()) {
            MyCircleItemModel newsObject = iterator.next();
            for (int i = 0; i < oldLength; i++) {
                MyCircleItemModel oldNewsObject = oldNews.get(i);
                if (newsObject.getCententid().equals(oldNewsObject.getCententid())) {
                    newLength--;
                    break;
                }
            }
        }
        return newLength;
    }

    /**
     * 檢查重復换位置
     * @param oldNews
     * @param news
     * @return
     */
    public static ArrayList<MyCircleItemModel> wipeOffRepeat2(List<MyCircleItemModel> oldNews, List<MyCircleItemModel> news) {
        // Both arguments are changed. Each new item whose id matches an old one is inserted at
        // that old index, and the old item, now shifted to i + 1, is removed. This keeps oldNews
        // the same size and order, which is why oldLength stays valid. The matched item is also
        // dropped from news. With old A, B and new B', C, oldNews becomes A, B' and the returned
        // list is [C].
        int oldLength = oldNews.size();
        Iterator<MyCircleItemModel> iterator = news.iterator();
        while (iterator.hasNext()) {
            MyCircleItemModel newsObject = iterator.next();
            for (int i = 0; i < oldLength; i++) {
                MyCircleItemModel oldNewsObject = oldNews.get(i);
                if (newsObject.getCententid().equals(oldNewsObject.getCententid())) {
                    // 用新数据替换同位置的旧数据，并从新列表中移除
                    oldNews.add(i, newsObject);
                    oldNews.remove(i + 1);
                    iterator.remove();
                    break;
                }
            }
        }
        ArrayList<MyCircleItemModel> noRepeat = new ArrayList<>();
        noRepeat.addAll(news);
        return noRepeat;
    }
}
