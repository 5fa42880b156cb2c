/*
 * Shows a paged list of circle activities in a pull-to-refresh RecyclerView and keeps it in step
 * with the server. onCreateView wires the refresh layout, the adapter and the shared models list,
 * then initLoad sends the first request. A pull-down goes through loadNet(true) to
 * requestNewestDataItemer, which asks for page 1 and replaces the list. A load-more gesture goes
 * through loadNet(false) to requestNextPageDataItemer, which asks for the next page and appends to
 * the list. Every outcome ends in onLoaded, which stops the refresh animations 300 ms later.
 * setGroupId must be called before the view is created, because the first request reads groupid
 * from onCreateView.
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
import cn.com.renrano.qiluyidian.interestcircle.adapter.SingleProfitActivityiAdapter;
import cn.com.renrano.qiluyidian.interestcircle.model.SingleProfitActivitiModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SingleProfitFooterModel;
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

public class SingleProfitActivitiFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * 每页条目数
     */
    public static final int PAGE_SIZE = 10;
    /**
     * Sent as "pagesize" by both requests, so each page holds at most this many items.
     */
    public static final int PAGE_POST_SIZE = 10;
    private Context ctx;
    /**
     * Created along with the fragment, so it posts to the looper of the thread that built it;
     * onLoaded uses it for its delay.
     */
    private Handler mHandler = new Handler();
    private RecyclerView recyclerView;
    private BGACustomRefreshViewHolder bgHolder;
    public BGARefreshLayout bgarefreshLayout;
    private SingleProfitActivityiAdapter adapter;
    /**
     * The adapter is built on this same list and fillItemer changes it in place, so the adapter
     * and this fragment always see the same items.
     */
    private ArrayList<SingleProfitActivitiModel> models;//数据对象
    private static final int PAGE_MAX_SIZE = 200;
    /**
     * Page number of the last request. A refresh resets it to 1 and each load-more raises it
     * first, so the first load-more after a refresh sends 2; notifyPage lowers it again when a
     * page fails, so a retry asks for the same page.
     */
    private int pagePostNum = 2;                        //翻页刷新
    /**
     * 表示刷新当前条目更新了多少条
     */
    private int diffNum = 0;
    private LoadingControl loadingControl;
    private RelativeLayout noDataLayout;

    private int type = 2;           //拉取数据的类型
    /**
     * Set to true when a next page comes back empty and cleared on each pull-down; while it is
     * true, load-more gestures do not send a request.
     */
    private boolean noMore = false; //是否没有更多数据
    private String groupid;
    private String isCollect;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity; each request later casts it to RxAppCompatActivity, so the host must
        // be one.
        ctx = getActivity();
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.circle_multi_profit_activiti_view, container, false);


        noDataLayout = (RelativeLayout) view.findViewById(R.id.circle_select_empty_layout);


        // Order matters: initAdapter attaches to the RecyclerView found in initBg, and initLoad
        // may start a request whose handlers use the adapter, models, noDataLayout and
        // bgarefreshLayout.
        initTitle();
        initBg(view);
        initAdapter();
        initLoad();
        return view;
    }

    private void initTitle() {

    }

    private void initBg(View view) {

        bgHolder = new BGACustomRefreshViewHolder(ctx, true);
        bgHolder.setRefreshViewBackgroundColorRes(R.color.refresh_bg_color);
        bgarefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_recycler_refresh);
        bgarefreshLayout.setRefreshViewHolder(bgHolder);
        // Sends the pull-down and load-more gestures to the two delegate callbacks below.
        bgarefreshLayout.setDelegate(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        // Keeps up to 10 scrapped item views of view type 0 in the pool for reuse.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(ctx);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    private void initAdapter() {
        models = new ArrayList<SingleProfitActivitiModel>();
        adapter = new SingleProfitActivityiAdapter(ctx, models);

        recyclerView.setAdapter(adapter);
    }

    private void initLoad() {
        // The reload callback retries a fresh load when online; when offline, notifyLoadAni sets
        // the failure state again because nothing has loaded yet.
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
        // Shows the loading state first. When offline it switches straight to failure and sends no
        // request.
        loadingControl.show();
        if (!CommonUtil.isNetworkConnected(ctx)) {
            loadingControl.fail();
        } else {
            loadNet(true);
        }

    }



    public void setGroupId(String groupId) {
        this.groupid = groupId;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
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
        // Clears the end-of-list flag so loading more works again after a refresh; when offline
        // the pull only ends its animation.
        noMore = false;
        if (CommonUtil.isNetworkConnected(ctx)) {
            loadNet(true);
        } else {
            onLoaded();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (CommonUtil.isNetworkConnected(ctx)) {
            if (noMore) {
                // The list has already ended: loading more is forbidden and the indicator is
                // closed after 300 ms by a one-off Handler on the calling thread.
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


    //现在数据
    private boolean isHaveItems() {
        // Decides between success and failure in notifyLoadAni, and whether an empty result shows
        // the empty layout.
        return models.size() > 0;
    }

    private void loadNet(boolean isFresh) {
        if (isFresh) {
            requestNewestDataItemer();
        } else {
            requestNextPageDataItemer();
        }
    }


    /**
     * Ends refreshing and loading more together, so one call closes whichever gesture started the
     * request.
     */
    private void onLoaded() {
        // 任务完成通知刷新组件
        mHandler.postDelayed(new Runnable() {
            public void run() {
                bgarefreshLayout.endRefreshing();
                bgarefreshLayout.endLoadingMore();
                bgarefreshLayout.releaseLoadMore();
            }
        }, 300);
    }

    private void fillItemer(boolean isFresh, String json) {
        // Parses the JSON again. A null or empty result leaves models unchanged but still ends the
        // animations; a refresh replaces the list and a page appends every parsed item as it is.
        List<SingleProfitActivitiModel> objLs = GsonTools.changeGsonToList(json, SingleProfitActivitiModel.class);

        if (objLs != null && objLs.size() > 0) {
            if (isFresh) {
                models.clear();
            }
            models.addAll(objLs);
            adapter.setItems(models);
            adapter.notifyDataSetChanged();
        }
        onLoaded();
    }

    /**
     * 刷新数据
     */
    public void requestNewestDataItemer() {
        // Resetting to 1 makes the next load-more ask for page 2.
        this.pagePostNum = 1;
        JSONObject params = new JSONObject();
        try {
            params.put("groupid", groupid);
            params.put("type", type);
            params.put("pageno", pagePostNum);
            params.put("pagesize", PAGE_POST_SIZE);
            params.put("token", MyApplication.getUserToken());
            params.put("version", "4.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpManagerUtil httpManagerUtil = new HttpManagerUtil.Builder((RxAppCompatActivity) ctx)
                .setUrl("activieslistmore.do?temp=1")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        Logger.d("列表----------------------:" + response.toString());
                        String rc = null;
                        try {
                            rc = response.getString("rc");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // rc stays null when the key is missing, and TextUtils.equals then gives
                        // false, so a missing code takes the error branch.
                        if (TextUtils.equals(rc, "0")) {
                            loadingControl.success();
                            String json = GsonTools.removeServerInfo(response, "contentlist");
                            // The extracted string counts as empty when it is blank or "[]".
                            if (CommonUtil.isEmpty(json) || json.equals("[]")) {
                                notifyLoadAni();
                                onLoaded();
                                // An empty refresh shows the empty layout only if nothing was
                                // loaded before; items already shown stay.
                                if (!isHaveItems()) {
                                    bgarefreshLayout.setStopLoadMore(true);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                }
                            } else {

                                // A non-empty result reverses the empty state: it hides the layout
                                // and allows loading more again.
                                if (noDataLayout.getVisibility() == View.VISIBLE) {
                                    bgarefreshLayout.setStopLoadMore(false);
                                    noDataLayout.setVisibility(View.GONE);
                                }

                                // Must run before fillItemer, which replaces models. For example,
                                // with contentids A, B, C loaded and a response of A, D, E,
                                // diffNum becomes 2 and the holder shows "更新了2条活动".
                                diffData(json, true);

                                if (diffNum > 0) {
                                    bgHolder.setResultInfo("更新了" + diffNum + "条活动");
                                }
                                fillItemer(true, json);
                            }
                        } else {
                            // On a server error, existing items keep the success state and an
                            // empty list gets the failure state; the server's "des" text is then
                            // shown as a toast.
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
                        notifyLoadAni();
                        onLoaded();
                    }
                }).create();
        httpManagerUtil.excute(HttpManagerUtil.createService(CircleService.class).getCircleActivityListMore(HttpUtil.getRequestBody(params)));
    }


    /**
     * 翻页
     */
    public void requestNextPageDataItemer() {
        // Raised before the request is sent; notifyPage undoes it if the request fails.
        pagePostNum++;
        JSONObject params = new JSONObject();
        try {
            params.put("groupid", groupid);
            params.put("type", type);
            params.put("pageno", pagePostNum);
            params.put("pagesize", PAGE_POST_SIZE);
            params.put("token", MyApplication.getUserToken());
            params.put("version", "4.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpManagerUtil httpManagerUtil = new HttpManagerUtil.Builder((RxAppCompatActivity) ctx)
                .setUrl("activieslistmore.do?temp=1")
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
                            if (CommonUtil.isEmpty(json) || json.equals("[]")) {
                                // An empty page marks the end: the adapter gets a footer model,
                                // loading more is forbidden, and noMore stops later gestures from
                                // sending requests.
                                noMore = true;
                                adapter.setFooter(new SingleProfitFooterModel());
                                adapter.notifyDataSetChanged();
                                bgarefreshLayout.forbidLoadMore();
                                onLoaded();
                            } else {
                                fillItemer(false, json);
                            }
                        } else {
                            // Lowers the page so the next load-more asks for the failed page
                            // again.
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
                }).create();
        httpManagerUtil.excute(HttpManagerUtil.createService(CircleService.class).getCircleActivityListMore(HttpUtil.getRequestBody(params)));
    }

    /**
     * 计算刷新获取的数据中新条目的数量，数据为空时返回null
     *
     * @param json
     * @param isFash 是否为刷新
     * @return
     */
    private List<SingleProfitActivitiModel> diffData(String json, boolean isFash) {
        // Counts how many parsed items are new and stores the count in diffNum. For a first load
        // every item is new. For a refresh the count comes from wipeOffRepeat1 and nothing is
        // changed. Otherwise wipeOffRepeat2 also changes models and only the unseen items are
        // returned. The caller shown passes true and reads only diffNum.
        List<SingleProfitActivitiModel> mlist = GsonTools.changeGsonToList(json, SingleProfitActivitiModel.class);
        if (mlist == null || mlist.size() == 0) {
            diffNum = 0;
            return null;
        }

        if (!isHaveItems()) {
            //说明第一次加载
            diffNum = mlist.size();
        } else {
            if (isFash) {
                diffNum = wipeOffRepeat1(models, mlist);
            } else {
                ArrayList<SingleProfitActivitiModel> noReapt = wipeOffRepeat2(models, mlist);
                diffNum = noReapt.size();
                mlist = noReapt;
            }
        }
        return mlist;
    }


    /**
     * Starts from news.size() and subtracts one for each new item whose contentid matches any old
     * item; neither list is changed. For example, old [A, B] and news [B, C, D] give 3 - 1 = 2.
     * Duplicate ids inside news are each counted on their own.
     */
    public static int wipeOffRepeat1(List<SingleProfitActivitiModel> oldNews, List<SingleProfitActivitiModel> news) {
        int newLength = news.size();
        int oldLength = oldNews.size();
        Iterator<SingleProfitActivitiModel> iterator = news.iterator();
        while (iterator.hasNext()) {
            SingleProfitActivitiModel newsObject = iterator.next();
            for (int i = 0; i < oldLength; i++) {
                SingleProfitActivitiModel oldNewsObject = oldNews.get(i);
                if (newsObject.getContentid().equals(oldNewsObject.getContentid())) {
                    newLength--;
                    break;
                }
            }
        }


        return newLength;
    }


    //过滤获得最新的
    public static ArrayList<SingleProfitActivitiModel> wipeOffRepeat2(List<SingleProfitActivitiModel> oldNews, List<SingleProfitActivitiModel> news) {
        ArrayList<SingleProfitActivitiModel> noRepeat = null;
        SingleProfitActivitiModel oldNewsObject;
        SingleProfitActivitiModel newsObject;
        int oldLength = oldNews.size();
        Iterator<SingleProfitActivitiModel> iterator = news.iterator();
        while (iterator.hasNext()) {
            newsObject = iterator.next();
            for (int i = 0; i < oldLength; i++) {
                // Reset for each old item and tested after the match, so only the first matching
                // old entry is replaced for each new item.
                boolean didMove = false;
                oldNewsObject = oldNews.get(i);
                if (newsObject.getContentid().equals(oldNewsObject.getContentid())) {
                    didMove = true;
                    //如果存在用新的代替旧的,添加进去 在删除之前的
                    oldNews.add(i, newsObject);
                    oldNews.remove(i + 1);
                    iterator.remove();
                }
                if (didMove) {
                    break;
                }
            }
        }

        noRepeat = new ArrayList<SingleProfitActivitiModel>();
        noRepeat.addAll(news);
        return noRepeat;
    }

    /**
     * With items present the load counts as a success; with none it sets the failure state and
     * hides the empty layout, so that only the failure state remains.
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
     * Floors at 1, so repeated failures never produce a page below the first.
     */
    private void notifyPage() {
        pagePostNum--;
        if (pagePostNum < 1) {
            pagePostNum = 1;
        }
    }
}
