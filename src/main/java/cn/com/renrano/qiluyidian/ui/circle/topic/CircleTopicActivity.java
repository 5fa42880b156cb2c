/*
 * Shows the posts of one circle topic in a pull-to-refresh list, taking the group id, topic id and
 * title from the launching intent. Start-up first fills the list from a per-topic JSON cache in
 * shared preferences, then asks the server for page 1 when a network is present. Pulling down
 * repeats the page-1 request and pulling up asks for the next page. Page-1 replies replace the
 * whole list and overwrite the cache, while next-page replies are merged so posts already shown
 * are replaced in place and only unseen ones are appended. pagePostNum and noMore are shared by
 * both request paths and the refresh callbacks, and the request paths end the refresh indicators
 * through onLoaded.
 */
package cn.com.renrano.qiluyidian.ui.circle.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.BottomAnimBaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.CircleService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.LoginListenManager;
import cn.com.renrano.qiluyidian.interestcircle.PostListListenManager;
import cn.com.renrano.qiluyidian.interestcircle.StateListener;
import cn.com.renrano.qiluyidian.interestcircle.SubmitPostActivity;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedFooterModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedItemModel;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to three change managers, registering in onCreate and unregistering in onDestroy; of
 * their callbacks only onUserItemChanged() does work, reloading page 1.
 */
public class CircleTopicActivity extends BottomAnimBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, LoginListenManager.OnLoginChangeListener, StateListener.OnStateChangeListener,
        PostListListenManager.OnItemChangeListener {
    private Activity context;
    /**
     * Built on the thread that creates the activity, so the delayed runnables in onLoaded run
     * there and can touch the views.
     */
    private Handler mHandler = new Handler();//处理线程类
    public BGARefreshLayout bgarefreshLayout;//下拉刷新
    private RecyclerView recyclerView;//列表

    private CircleTopicAdapter adapter;//适配器

    private SelectedFooterModel footerModel;//当适配底部对象
    /**
     * pagePostNum is the page sent as "pageno": a page-1 request resets it to 1, a next-page
     * request increments it before sending, and a failed request steps it back through notifyPage.
     * diffNum is set by diffData to the number of fetched posts that were not already listed.
     */
    private int pagePostNum = 1, diffNum = 0;//当前页数，以及记录个数差异
    public static final int PAGE_POST_SIZE = 5;//帖子每次请求的数量
    private static final int PAGE_MAX_SIZE = 200;//最大请求数量
    private LoadingControl loadingControl;
    private BGACustomRefreshViewHolder bgHolder;
    private ArrayList<SelectedItemModel> itemModelList;
    private RelativeLayout noDataLayout;
    /**
     * Set when a next-page request returns nothing. Every page-1 refresh clears it.
     */
    private boolean noMore = false;//是否继续加载下页

    private ImageButton push;
    private TextView title;

    private String groupId;
    private String topicId;
    private String topicTitle;
    private RelativeLayout moveTille;
    /**
     * Negative pixel offset, the furthest the moving header is allowed to be shifted upward.
     */
    private int mMinHeaderTranslation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_topic);
        context = this;
        PostListListenManager.registerItemState(this);
        LoginListenManager.registerItemState(this);
        StateListener.registerItemState(this);
        noDataLayout = (RelativeLayout) findViewById(R.id.empty_layout);

        groupId = getIntent().getStringExtra("group_id");
        // topicId keys the local cache ("topic/" + topicId) and is sent as "topic_id" with every
        // request.
        topicId = getIntent().getStringExtra("topic_id");
        topicTitle = getIntent().getStringExtra("topic_title");
        //加载事件
        initBg();
        // Must run after initBg, because it sets the adapter on the RecyclerView that initBg looks
        // up; initLoad comes last because loadCache feeds this adapter.
        initAdapter();
        initLoad();
    }

    private void initBg() {
        // 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
        bgHolder = new BGACustomRefreshViewHolder(context, true);

        //设置背景色  跟应用主背景色一样，无缝隙
        bgHolder.setRefreshViewBackgroundColorRes(R.color.refresh_bg_color);
        //刷新组件
        bgarefreshLayout = (BGARefreshLayout) findViewById(R.id.topic_bga_recycler_refresh);
        bgarefreshLayout.setRefreshViewHolder(bgHolder);
        bgarefreshLayout.setDelegate(this);
        //列表布局
        recyclerView = (RecyclerView) findViewById(R.id.topic_item_list);
        RecyclerView.RecycledViewPool pool = recyclerView.getRecycledViewPool();
        // Lets the shared pool hold up to 10 spare holders of view type 0.
        pool.setMaxRecycledViews(0, 10);
        recyclerView.setHasFixedSize(true);//固定大小
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        push = (ImageButton) findViewById(R.id.push_btn);
        // Opens the post editor with this screen's group id, topic id and title.
        push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,SubmitPostActivity.class);
                intent.putExtra("groupid", groupId);
                intent.putExtra("topic_id", topicId);
                intent.putExtra("topic_title", topicTitle);
                context.startActivity(intent);
            }
        });

        title = (TextView) findViewById(R.id.title);
        title.setText("#" + topicTitle + "#");

        // Negated here so it can be compared directly with the upward translation of the header.
        mMinHeaderTranslation = -getResources().getDimensionPixelSize(R.dimen.min_header_tranlation);
        moveTille =(RelativeLayout)findViewById(R.id.move_title);


        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Hides the post button while the list scrolls down (dy > 0) and shows it again on
                // any upward or zero scroll.
                push.setVisibility(dy > 0? View.GONE:View.VISIBLE);

                int scrollY = CommonUtil.getRecyclerViewScrollY(recyclerView,moveTille);
                // The header follows the scroll until it reaches the minimum offset; for example,
                // with a 120 px minimum, scrollY 50 gives -50 and scrollY 300 gives -120. The
                // title bar only appears once scrollY passes that 120 px.
                moveTille.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
                if (scrollY > Math.abs(mMinHeaderTranslation)) {
                    title.setVisibility( View.VISIBLE);
                } else {
                    title.setVisibility( View.GONE);
                }
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initAdapter() {
        //Object对象
        itemModelList = new ArrayList<SelectedItemModel>();
        footerModel = new SelectedFooterModel();
        adapter = new CircleTopicAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setFooter(footerModel);
        adapter.setTop(topicTitle);
    }

    private void initLoad() {
        // Reload handler for the loading view: with a network it requests page 1 again, offline it
        // shows success when isHaveRounders or isHavePosts reports data and failure otherwise.
        loadingControl = new LoadingControl(bgarefreshLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (CommonUtil.isNetworkConnected(context)) {
                    //加载网络
                    loadNet(true);
                } else if (isHaveRounders() || isHavePosts()) {
                    //加载成功
                    loadingControl.success();
                } else {
                    //加载失败
                    loadingControl.fail();
                }
            }
        });
        //显示加载圈
        loadingControl.show();
        //获取本地缓存，将数据填充到视图，首先进行加载本地的缓存数据
        loadCache();
        //是否有缓存文件
        if (isHavePosts()) {
            //执行成功，显示视图
            loadingControl.success();
        } else {
            // Without cached posts and without a network there is nothing to show, so the failure
            // view appears at once; with a network the spinner stays until the reply arrives.
            if (!CommonUtil.isNetworkConnected(context)) {
                //加载失败
                loadingControl.fail();
            }
        }
        // Runs even when cached posts were shown, so the cached list is replaced by the server's
        // page 1 as soon as it arrives.
        if (CommonUtil.isNetworkConnected(context)) {
            loadNet(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the three registrations made in onCreate.
        PostListListenManager.unRegisterItemState(this);
        LoginListenManager.unRegisterItemState(this);
        StateListener.unRegisterItemState(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        //开始刷新了
        noMore = false;
        // noMore was cleared above so load-more works again after a refresh; offline, only a toast
        // is shown and onLoaded ends the pull animation.
        if (CommonUtil.isNetworkConnected(context)) {
            loadNet(true);
        } else {
            ToastTool.showToast(context.getString(R.string.network_fail_info));
            //加载完毕后在UI线程结束下拉刷新
            onLoaded();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        //开始下一页
        if (CommonUtil.isNetworkConnected(context)) {
            // After an empty page, load-more is blocked and the footer animation is ended 300 ms
            // later by a one-off Handler on the current thread, without sending a request.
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
        // Returns true on every branch.
        return true;
    }

    /**
     * 判断是否有其他轮播数据
     *
     * @return
     */
    private boolean isHaveRounders() {
        // Returns true unconditionally, so notifyLoadAni and the offline reload path take their
        // success branch.
        return true;
    }

    /**
     * 是否有帖子数据
     *
     * @return
     */
    private boolean isHavePosts() {
        return itemModelList.size() > 0;
    }

    /**
     * 加载缓存数据
     */
    private void loadCache() {
        //获取本地缓存加载
        String cacheJsonPost = SharePrefUtil.getString(context, "topic/" + topicId, null);
        // Reads the same key that a successful, non-empty page-1 reply writes, so the cache always
        // holds the newest first page seen.
        if (!CommonUtil.isEmpty(cacheJsonPost)) {
            fillItemer(true, cacheJsonPost);
        }
    }

    /**
     * 加载网络数据：刷新或下一页
     */
    private void loadNet(boolean isFresh) {
        if (isFresh) {
            requestNewestDataItemer();
        } else {
            requestNextPageDataItemer();
        }
    }

    /**
     * 填充数据
     *
     * @param isFresh
     * @param json
     */
    private void fillItemer(boolean isFresh, String json) {
        // The regex turns a JSON null value that follows a colon and precedes a comma, brace or
        // bracket into 0, e.g. {"a": null,"b":1} becomes {"a":0,"b":1}. An empty or unparsable
        // result leaves the list unchanged, yet the adapter is still notified and the refresh
        // still ended.
        List<SelectedItemModel> objLs = GsonTools.changeGsonToList(json.replaceAll("(?<=:)\\s*null(?=\\s*[,}\\]])", "0"), SelectedItemModel.class);
        if (objLs != null && objLs.size() > 0) {
            if (isFresh) {
                // A fresh load clears the list before adding, so page 1 replaces everything
                // instead of appending.
                itemModelList.clear();
                adapter.notifyDataSetChanged();
            }
            itemModelList.addAll(objLs);
            adapter.setItems(itemModelList);
        }
        adapter.notifyDataSetChanged();
        onLoaded();
    }

    /**
     * 填充数据
     *
     * @param isFresh
     * @param json
     */
    private void fillItemer2(boolean isFresh, String json) {
        // Goes through diffData with isFash false, which replaces already-listed posts in place
        // inside itemModelList and returns only the unseen ones to append.
        List<SelectedItemModel> objLs = diffData(json.replaceAll("(?<=:)\\s*null(?=\\s*[,}\\]])", "0"), false);
        if (objLs != null && objLs.size() > 0) {
            if (isFresh) {
                itemModelList.clear();
                adapter.notifyDataSetChanged();
            }
            itemModelList.addAll(objLs);
            adapter.setItems(itemModelList);
        }
        // Runs even when no new posts came back, because diffData may have replaced existing
        // entries in itemModelList in place.
        adapter.notifyDataSetChanged();
        onLoaded();
    }

    /**
     * 数据更新差异
     *
     * @param json
     * @param isFash 是否是下拉刷新
     */
    private List<SelectedItemModel> diffData(String json, boolean isFash) {
        // Parsing result decides the branch: empty or unparsable gives diffNum 0 and null; an
        // empty current list makes every post new; isFash true only counts new posts; isFash false
        // merges. Example: listed ids [A,B,C], fetched [B,D] with isFash false: B replaces index
        // 1, [D] is returned and diffNum is 1.
        List<SelectedItemModel> mlist = GsonTools.changeGsonToList(json.replaceAll("(?<=:)\\s*null(?=\\s*[,}\\]])", "0"), SelectedItemModel.class);
        if (mlist == null || mlist.size() == 0) {
            diffNum = 0;
            mlist = null;
        } else {
            if (!isHavePosts()) {
                diffNum = mlist.size();
            } else {
                if (isFash) {
                    diffNum = wipeOffRepeat1(itemModelList, mlist);
                } else {
                    ArrayList<SelectedItemModel> noReapt = wipeOffRepeat2(itemModelList, mlist);
                    diffNum = noReapt.size();
                    mlist = noReapt;
                }
            }
        }
        return mlist;
    }

    /**
     * Counts the posts in news whose postsid matches no post in oldNews, comparing by equals;
     * neither list is changed. Example: old [A,B], new [B,C,D] gives 3 - 1 = 2.
     */
    public static int wipeOffRepeat1(List<SelectedItemModel> oldNews, List<SelectedItemModel> news) {
        int newLength = news.size();
        int oldLength = oldNews.size();
        Iterator<SelectedItemModel> iterator = news.iterator();
        while (iterator.hasNext()) {
            SelectedItemModel newsObject = iterator.next();
            for (int i = 0; i < oldLength; i++) {
                SelectedItemModel oldNewsObject = oldNews.get(i);
                if (newsObject.getPostsid().equals(oldNewsObject.getPostsid())) {
                    newLength--;
                    break;
                }
            }
        }
        return newLength;
    }

    /**
     * 去除重复数据，新数据如果与旧数据重复，用新数据替换旧列表中相同位置的数据，并从新数据中移除
     *
     * @param oldNews 旧闻数据
     * @param news    新闻数据
     */
    public static ArrayList<SelectedItemModel> wipeOffRepeat2(List<SelectedItemModel> oldNews, List<SelectedItemModel> news) {
        // oldLength stays valid through the loop because each replacement inserts one element and
        // removes one, leaving oldNews the same size.
        int oldLength = oldNews.size();
        Iterator<SelectedItemModel> iterator = news.iterator();
        while (iterator.hasNext()) {
            SelectedItemModel newsObject = iterator.next();
            for (int i = 0; i < oldLength; i++) {
                SelectedItemModel oldNewsObject = oldNews.get(i);
                if (newsObject.getPostsid().equals(oldNewsObject.getPostsid())) {
                    //用新数据替换旧列表中相同位置的数据
                    oldNews.add(i, newsObject);
                    oldNews.remove(i + 1);
                    // Removing through the iterator keeps the loop over news valid; afterwards
                    // news holds only posts absent from oldNews.
                    iterator.remove();
                    break;
                }
            }
        }
        // Returns the remaining unseen posts in a new ArrayList.
        ArrayList<SelectedItemModel> noRepeat = new ArrayList<>();
        noRepeat.addAll(news);
        return noRepeat;
    }

    /**
     * 获取最新帖子
     */
    public void requestNewestDataItemer() {
        // A page-1 request always starts over: page number back to 1 and the no-more flag cleared.
        pagePostNum = 1;
        noMore = false;
        JSONObject params = new JSONObject();
        try {
            params.put("groupid", "");
            params.put("pageno", pagePostNum);
            params.put("pagesize", PAGE_POST_SIZE);
            params.put("token", MyApplication.getUserToken());
            params.put("version", "4.8");
            params.put("topic_id", topicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpManagerUtil.Builder(this)
                .setUrl("postslist.do")
                .setOnNextListener(new HttpOnNextListener() {

                    @Override
                    public void onNext(JSONObject response, String url) {
                        String rc = null;
                        try {
                            rc = response.getString("rc");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // rc "0" is success; TextUtils.equals also copes with a null rc when the
                        // key is missing.
                        if (TextUtils.equals(rc, "0")) {
                            loadingControl.success();
                            // The "contentlist" array comes back as a JSON string; an empty string
                            // or "[]" is treated as no posts.
                            String json = GsonTools.removeServerInfo(response, "contentlist");
                            if (!CommonUtil.isEmpty(json) && !json.equals("[]")) {
                                // Only non-empty replies overwrite the cache, so an empty reply
                                // keeps the last cached page.
                                SharePrefUtil.saveString(context, "topic/" + topicId, json);
                                // Posts have come back after an empty result, so load-more is
                                // allowed again and the empty view is hidden.
                                if (noDataLayout.getVisibility() == View.VISIBLE) {
                                    bgarefreshLayout.setStopLoadMore(false);
                                    noDataLayout.setVisibility(View.GONE);
                                }

                                // With isFash true this only counts new posts into diffNum; the
                                // returned list is not used, and fillItemer below replaces the
                                // list with the whole reply.
                                diffData(json, true);
                                //刷新成功
                                fillItemer(true, json);
                            } else {
                                // On page 1 this leaves pagePostNum at 1 because notifyPage clamps
                                // it.
                                notifyPage();
                                //加载完毕后在UI线程结束下拉刷新
                                onLoaded();
                                // The empty view and the load-more block apply only when nothing
                                // is listed; cached or earlier posts stay visible.
                                if (itemModelList.size() == 0) {
                                    //禁止上拉
                                    bgarefreshLayout.setStopLoadMore(true);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // A non-zero rc shows the content or failure view through
                            // notifyLoadAni, then toasts the server's "des" text.
                            notifyLoadAni();
                            //刷新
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
                        // Network or parse errors behave like a non-zero rc, without a toast.
                        notifyLoadAni();
                        onLoaded();
                    }
                })
                .create()
                .excute(HttpManagerUtil.createService(CircleService.class).getCirlceSelectedItems(HttpUtil.getRequestBody(params)));
    }

    /**
     * 请求下一页数据
     */
    public void requestNextPageDataItemer() {
        // Incremented before sending; a failure steps it back, so the same page is asked for again
        // next time, e.g. page 3 fails, pagePostNum returns to 2, and the next pull asks for 3
        // again.
        ++pagePostNum;
        JSONObject params = new JSONObject();
        try {
            params.put("groupid", "");
            params.put("pageno", pagePostNum);
            params.put("pagesize", PAGE_POST_SIZE);
            params.put("token", MyApplication.getUserToken());
            params.put("version", "4.8");
            params.put("topic_id", topicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpManagerUtil.Builder(this)
                .setUrl("postslist.do")
                .setOnNextListener(new HttpOnNextListener() {

                    @Override
                    public void onNext(JSONObject response, String url) {
                        String rc = null;
                        try {
                            rc = response.getString("rc");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.equals(rc, "0")) {
                            String json = GsonTools.removeServerInfo(response, "contentlist");
                            if (!CommonUtil.isEmpty(json) && !json.equals("[]")) {
                                // Non-empty pages are merged with the current list rather than
                                // replacing it.
                                fillItemer2(false, json);
                            } else {
                                // An empty page stops further paging until the next page-1 refresh
                                // clears noMore; pagePostNum is left at the empty page.
                                noMore = true;
                                bgarefreshLayout.forbidLoadMore();
                                onLoaded();
                            }
                        } else {
                            // Rolls back the page increment so the failed page is requested again.
                            notifyPage();
                            //刷新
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
                })
                .create()
                .excute(HttpManagerUtil.createService(CircleService.class).getCirlceSelectedItems(HttpUtil.getRequestBody(params)));
    }

    /**
     * 执行完毕刷新和重置加载
     */
    private void onLoaded() {
        // Delays by 300 ms before ending both the refresh and load-more animations and releasing
        // load-more.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //结束刷新和加载更多
                bgarefreshLayout.endRefreshing();
                bgarefreshLayout.endLoadingMore();
                bgarefreshLayout.releaseLoadMore();
            }
        }, 300);
    }

    public void notifyAdapterState() {
        if (recyclerView != null) {
            // Scrolls only when the list has children on screen.
            if (recyclerView.getChildCount() > 0) {
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * 通知加载动画
     */
    private void notifyLoadAni() {
        if (isHaveRounders() || isHavePosts()) {
            //执行成功，显示视图
            loadingControl.success();
        } else {    //加载失败
            loadingControl.fail();
        }
    }

    /**
     * 页码回退一页，最小为1
     */
    private void notifyPage() {
        // Never drops below 1: for example 1 becomes 0 and is then clamped back to 1.
        --pagePostNum;
        if (pagePostNum < 1) {
            pagePostNum = 1;
        }
    }


    @Override
    public void onUserLoginChanged() {
        // Only logs; a login change does not reload the list.
        Logger.e("******************125");
    }

    @Override
    public void onUserLoinChanged(String msg) {

    }

    @Override
    public void onStateChanged() {

    }

    @Override
    public void onStateChanged(String s) {

    }


    /**
     * Any post change reported by PostListListenManager reloads page 1, which also resets noMore.
     */
    @Override
    public void onUserItemChanged() {
        //刷新帖子列表
        requestNewestDataItemer();
    }

    @Override
    public void onUserItemChanged(String newsId) {

    }


}
