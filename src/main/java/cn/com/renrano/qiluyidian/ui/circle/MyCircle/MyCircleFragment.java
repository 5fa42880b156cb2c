/*
 * Shows the logged-in user's circles and posts in a pull-to-refresh RecyclerView. lazyLoad checks
 * login and calls initLoad. initLoad draws cached JSON from SharedPreferences first and then calls
 * loadNet, which sends the circle and post requests, or only a next-page post request when loading
 * more. Responses are parsed by fillRounder and fillItemer into model objects that the adapter
 * holds by reference, and every path ends in onLoaded to stop the refresh animations. Listener and
 * EventBus registration in onCreate is undone in onDestroy, and login, state and post-change
 * callbacks trigger fresh requests.
 */
package cn.com.renrano.qiluyidian.ui.circle.MyCircle;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.fragment.NotPreLoadFragment;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.CircleService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.LoginListenManager;
import cn.com.renrano.qiluyidian.interestcircle.PostListListenManager;
import cn.com.renrano.qiluyidian.interestcircle.StateListener;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedFooterModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedHeaderModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedItemModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedRounderChildModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedRounderModel;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the refresh layout's delegate and as a listener for login, state and post-list changes,
 * all registered in onCreate.
 */
public class MyCircleFragment extends NotPreLoadFragment implements BGARefreshLayout.BGARefreshLayoutDelegate ,LoginListenManager.OnLoginChangeListener,StateListener.OnStateChangeListener,PostListListenManager.OnItemChangeListener{
    public BGARefreshLayout bgarefreshLayout;
    /**
     * Shared handler for the delayed end-of-loading calls in onLoaded.
     */
    private Handler mHandler = new Handler();
    private Activity context;
    protected RxAppCompatActivity act;
    private RecyclerView recyclerView;
    private LoadingControl loadingControl;
    public static final int  PAGE_CIRCLE_SIZE=11;
    public static final int  PAGE_POST_SIZE=15;
    private static final int PAGE_MAX_SIZE = 200;

    /**
     * requestNewestDataRounder resets this to 1 on every call, and nothing else changes it here.
     */
    private int pageCircleNum = 1;
    /**
     * Goes up by one before each next-page request and is reset to 1 on refresh; notifyPage steps
     * it back on failure so a retry asks for the same page again.
     */
    private int pagePostNum = 1;
    /**
     * Number of posts in the latest page-1 response that were not already in the list, set by
     * diffData and shown in the refresh header.
     */
    private int diffNum=0;
    private MyCircleAdapter adapter;
    private BGACustomRefreshViewHolder bgHolder;
    /**
     * Set only when a next page comes back empty, and cleared by a pull-to-refresh or a page-1
     * post request.
     */
    private boolean noMore=false;
    /**
     * Lets lazyLoad run initLoad only once per created view; onCreateView sets it back to true.
     */
    private boolean isFirstLoad = true; // 是否是第一次加载


    private RelativeLayout noDataLayout;
    private RelativeLayout notLoginLayout;

    /**
     * These four models are handed to the adapter once, in initAdapter; the fill methods change
     * them in place, so they must not be replaced with new objects.
     */
    private SelectedHeaderModel headerModel;
    private SelectedRounderModel roundModel;
    private ArrayList<SelectedItemModel> itemModelList;
    private SelectedFooterModel footerModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        act = (RxAppCompatActivity) getActivity();
        // Each registration here must be matched in onDestroy, or the static managers and EventBus
        // keep a reference to a destroyed fragment.
        PostListListenManager.registerItemState(this);
        LoginListenManager.registerItemState(this);
        StateListener.registerItemState(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_circle_view, container, false);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
        notLoginLayout= (RelativeLayout) view.findViewById(R.id.not_login_layout);
        notLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isLogin()) {
                    CommonUtil.login(context);
                }
            }
        });
        initBg(view);
        initAdapter();
        // The not-logged-in overlay starts visible and is hidden only by initLoad, which needs the
        // user to be logged in.
        notLoginLayout.setVisibility(View.VISIBLE);
        isFirstLoad = true;
        return view;
    }

    private void initBg(View view){
        bgHolder = new BGACustomRefreshViewHolder(context, true);
        bgHolder .setRefreshViewBackgroundColorRes(R.color.refresh_bg_color);
        bgarefreshLayout = (BGARefreshLayout) view.findViewById(R.id.circle_select_bga_recycler_refresh);
        // 使用我们的代码，刷新的代理类就是我们自己了
        bgarefreshLayout.setRefreshViewHolder(bgHolder);
        bgarefreshLayout.setDelegate(this);

        // 主题列表
        recyclerView = (RecyclerView) view.findViewById(R.id.circle_select_post_list);
        // Keeps at most 10 recycled views of view type 0 in the pool.
        RecyclerView.RecycledViewPool pool=recyclerView.getRecycledViewPool();
        pool.setMaxRecycledViews(0, 10);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    private void initAdapter(){
        headerModel=new SelectedHeaderModel();
        roundModel=new SelectedRounderModel();
        itemModelList=new ArrayList<>();
        footerModel=new SelectedFooterModel();
        adapter = new MyCircleAdapter(context, headerModel, roundModel, itemModelList, footerModel);
        recyclerView.setAdapter(adapter);
        adapter.setFooter(footerModel);
        // Reload button handler: when online it fetches page 1 of both lists; when offline it
        // shows success if cached posts are present and failure otherwise.
        loadingControl = new LoadingControl(bgarefreshLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (CommonUtil.isNetworkConnected(context)) {
                    loadNet(true);
                } else {
                    if (isHavePosts()) {
                        loadingControl.success();
                    } else {
                        loadingControl.fail();
                    }
                }
            }
        });
    }

    private void initLoad() {
        // Hides the login overlay and shows the loading state before cache and network results
        // arrive.
        notLoginLayout.setVisibility(View.GONE);
        loadingControl.show();
        loadCache();
        // With cached posts the loading view is dismissed at once; online with no cache, it stays
        // up until the post request succeeds or fails.
        if (isHavePosts()) {
            loadingControl.success();
        } else {
            if (!CommonUtil.isNetworkConnected(context)){
                loadingControl.fail();
            }
        }
        if (CommonUtil.isNetworkConnected(context)) {
            loadNet(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PostListListenManager.unRegisterItemState(this);
        LoginListenManager.unRegisterItemState(this);
        StateListener.unRegisterItemState(this);
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 重新加载
     *
     * @param refreshLayout BGARefreshLayout
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Clearing noMore lets load-more work again after the list reached its end.
        noMore=false;
        if (CommonUtil.isNetworkConnected(context)) {
            loadNet(true);
        }else{
            ToastTool.showToast(context.getString(R.string.network_fail_info));
            onLoaded();
        }
    }

    /**
     * 加载更多
     * @param refreshLayout BGARefreshLayout
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (CommonUtil.isNetworkConnected(context)) {
            // At the end of the list, load-more is forbidden, and the loading footer is closed 300
            // ms later by a one-off Handler. The method returns true on every path.
            if (noMore) {
                //禁止上拉加载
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
            ToastTool.showToast(context.getString(R.string.network_fail_info));
            onLoaded();
        }
        return true;
    }

    private boolean isHaveRounders() {
        // True when at least one circle is held in the shared circle model.
        return roundModel.getChildModelArrayList().size() > 0 ;
    }

    private boolean isHavePosts() {
        return itemModelList.size() > 0;
    }

    /**
     * 加载缓存
     */
    private void loadCache() {

        // Circles and posts are cached as raw JSON under separate keys; each is rendered only if
        // present and non-empty.
        String cacheJson = SharePrefUtil.getString(context, "my_circle", null);
        if (!CommonUtil.isEmpty(cacheJson)) {
            fillRounder(true, cacheJson);
        }

        String cacheJsonPost = SharePrefUtil.getString(context, "my_circle_item", null);
        if (!CommonUtil.isEmpty(cacheJsonPost)) {
            fillItemer(true, cacheJsonPost);
        }

        // Only hides the no-data view; it never shows it, so an empty cache leaves the view as it
        // was.
        if (isHavePosts()) {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载网络数据
     *
     * @param isFresh 是否刷新操作
     */
    private void loadNet(boolean isFresh) {
        // A refresh requests both circles and page 1 of posts at once; a load-more requests only
        // the next page of posts.
        if (isFresh) {
            requestNewestDataRounder();
            requestNewestDataItemer();
        } else {
            requestNextPageDataItemer();
        }
    }

    /**
     * 填充圈子list
     */
    private void fillRounder(boolean isFresh, String json) {
        // The regex replaces a JSON null that directly follows a colon with 0 before Gson parses
        // it, so "count": null} becomes "count":0}.
        List<SelectedRounderChildModel> objLs =
                GsonTools.changeGsonToList(json.replaceAll("(?<=:)\\s*null(?=\\s*[,}\\]])", "0"), SelectedRounderChildModel.class);
        List<SelectedRounderChildModel> childModels = roundModel.getChildModelArrayList();
        if (isFresh) {
            // A fresh load replaces the circles; otherwise the new ones are appended.
            childModels.clear();
        }
        headerModel.setFlag(false);
        childModels.addAll(objLs);
        adapter.setHeader(headerModel);
        adapter.setRounder(roundModel);
        adapter.notifyDataSetChanged();
    }

    private void clearRounder() {
        // Detaches the header and circles from the adapter but leaves roundModel's list as it is.
        adapter.setHeader(null);
        adapter.setRounder(null);
        adapter.notifyDataSetChanged();
    }



    /**
     * 填充item list
     */
    private void fillItemer(boolean isFresh, String json) {
        List<SelectedItemModel> objLs =
                GsonTools.changeGsonToList(json.replaceAll("(?<=:)\\s*null(?=\\s*[,}\\]])", "0"), SelectedItemModel.class);
        // An empty or unparsable page leaves the current posts alone. The adapter is notified and
        // onLoaded is called in every case, so the refresh animation always ends.
        if (objLs != null && objLs.size() > 0) {
            if (isFresh) {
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
     * 对比数据
     */
    private List<SelectedItemModel> diffData(String json, boolean isFash) {

        // Sets diffNum to the number of posts in json that are new compared with itemModelList.
        // When there are no posts yet, every parsed post counts. With isFash true only counting is
        // done and the parsed list is returned; with false, wipeOffRepeat2 also updates
        // itemModelList and the filtered list is returned. A null or empty parse gives 0 and null.
        List<SelectedItemModel> mlist = GsonTools.changeGsonToList(json.replaceAll("(?<=:)\\s*null(?=\\s*[,}\\]])", "0"), SelectedItemModel.class);
        if (mlist == null || mlist.size() == 0) {
            diffNum = 0;
            mlist=null;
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

    public static int wipeOffRepeat1(List<SelectedItemModel> oldNews, List<SelectedItemModel> news) {

        // Counts the posts in news whose postsid matches no entry in oldNews, without changing
        // either list. For example, old ids {1,2,3} and new ids {3,4,5} give 3 - 1 = 2.
        int newLength = news.size();//记录新数据的总条数
        int oldLength = oldNews.size();
        Iterator<SelectedItemModel> iterator = news.iterator();

        while (iterator.hasNext()) {
            SelectedItemModel newsObject = iterator.next();
            for (int i = 0; i < oldLength; i++) {
                SelectedItemModel oldNewsObject = oldNews.get(i);
                if (newsObject.getPostsid().equals(oldNewsObject.getPostsid())) {
                    //判断当前的newsObject是否已经存在
                    newLength--;
                    // The break ensures each new post lowers the count at most once, even when
                    // oldNews holds its id more than once.
                    break;
                }
            }
        }
        return newLength;
    }

    /**
     * Each new post whose postsid matches an old one overwrites that old entry in place and is
     * removed from news. The rest are returned in a new list. Both arguments are changed.
     */
    public static ArrayList<SelectedItemModel> wipeOffRepeat2(List<SelectedItemModel> oldNews, List<SelectedItemModel> news) {

        int oldLength = oldNews.size();
        Iterator<SelectedItemModel> iterator = news.iterator();

        while (iterator.hasNext()) {
            SelectedItemModel newsObject = iterator.next();
            for (int i = 0; i < oldLength; i++) {
                SelectedItemModel oldNewsObject = oldNews.get(i);
                if (newsObject.getPostsid().equals(oldNewsObject.getPostsid())) {
                    //判断当前的newsObject是否已经存在
                    oldNews.add(i, newsObject);
                    oldNews.remove(i + 1);
                    iterator.remove();
                    break;
                }
            }
        }
        ArrayList<SelectedItemModel> noRepeat = new ArrayList<SelectedItemModel>();
        noRepeat.addAll(news);
        return noRepeat;
    }

    /**
     * 网络请求最新数据 圈子
     */
    public void  requestNewestDataRounder() {
        // Circles are always fetched as page 1 with a fixed page size of 50.
        pageCircleNum = 1;
        JSONObject j = new JSONObject();
        try {
            j.put("pageno", pageCircleNum);
            j.put("pagesize", 50);
            j.put("token", MyApplication.getUserToken());
            j.put("version", "4.8");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(act)
                .setUrl("my_grouplist.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        Logger.d("圈子列表----------------------:" + response.toString());
                        String rc = null;
                        try {
                            rc = response.getString("rc");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // TextUtils.equals handles the null rc that is left when the "rc" key is
                        // missing, so a missing code counts as a failure.
                        if (TextUtils.equals(rc, "0")) {
                            // Only a non-empty list is cached, but fillRounder always replaces the
                            // circles with the parsed result.
                            String json = GsonTools.removeServerInfo(response, "contentlist");
                            if (!CommonUtil.isEmpty(json)) {
                                SharePrefUtil.saveString(context, "my_circle", json);
                            }
                            fillRounder(true, json);
                        } else {
                            // A non-zero rc removes the circle header from the list.
                            clearRounder();
                        }
                    }

                    @Override
                    public void onError(Exception e, String url) {

                    }
                }).create().excute(HttpManagerUtil.createService(CircleService.class).getMyCircle(HttpUtil.getRequestBody(j)));
    }

    /**
     * 网络请求最新数据 item
     */
    public void  requestNewestDataItemer() {
        pagePostNum = 1;
        // A page-1 request clears the end-of-list flag so load-more can resume.
        noMore = false;
        JSONObject j = new JSONObject();
        try {
            j.put("groupid", "");
            j.put("pageno", pagePostNum);
            j.put("pagesize", PAGE_POST_SIZE);
            j.put("token", MyApplication.getUserToken());
            j.put("version", "4.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(act)
                .setUrl("myPostsList.do")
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
                            loadingControl.success();
                            String json = GsonTools.removeServerInfo(response, "contentlist");
                            if (!CommonUtil.isEmpty(json)&&!"[]".equals(json)){
                                SharePrefUtil.saveString(context, "my_circle_item", json);
                                // If the no-data view was showing, load-more was stopped, so it is
                                // re-enabled here.
                                if (noDataLayout.getVisibility() == View.VISIBLE) {
                                    bgarefreshLayout.setStopLoadMore(false);
                                    noDataLayout.setVisibility(View.GONE);
                                }
                                // diffData is called here only to set diffNum, and its returned
                                // list is not used. It must run before fillItemer replaces
                                // itemModelList, or every post would count as old.
                                diffData(json, true);
                                if(diffNum>0) {
                                    bgHolder.setResultInfo("更新了" + diffNum + "条新闻");
                                }
                                fillItemer(true, json);
                            }else{
                                // An empty first page clears the shown posts and overwrites the
                                // cached posts with null, stops load-more and shows the no-data
                                // view.
                                notifyPage();
                                onLoaded();
                                SharePrefUtil.saveString(context,"my_circle_item",null);
                                itemModelList.clear();
                                adapter.setItems(itemModelList);
                                adapter.notifyDataSetChanged();
                                bgarefreshLayout.setStopLoadMore(true);
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A server error sets the loading state from both lists, then forces
                            // failure if there are no posts, so circles alone do not count as a
                            // successful load.
                            notifyLoadAni();
                            onLoaded();
                            if(itemModelList.size()==0) {
                                loadingControl.fail();
                            }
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
                        if(itemModelList.size()==0) {
                            loadingControl.fail();
                        }
                    }
                }).create().excute(HttpManagerUtil.createService(CircleService.class).getMyPostsList(HttpUtil.getRequestBody(j)));
    }

    /**
     * 请求下一页数据
     */
    public void  requestNextPageDataItemer() {
        // The page number is advanced before the request is sent; the failure paths call
        // notifyPage to undo it. For example, page 2 goes to 3, the request fails, and it goes
        // back to 2.
        pagePostNum++;
        JSONObject j = new JSONObject();
        try {
            j.put("groupid", "");
            j.put("pageno", pagePostNum);
            j.put("pagesize", PAGE_POST_SIZE);
            j.put("token", MyApplication.getUserToken());
            j.put("version", "4.8");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(act)
                .setUrl("myPostsList.do")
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
                            if (!CommonUtil.isEmpty(json)&&!json.equals("[]")) {
                                // Next pages are appended through fillItemer(false, …), with no
                                // duplicate filtering.
                                fillItemer(false, json);
                            }else{
                                // An empty page marks the end; load-more stays forbidden until a
                                // page-1 refresh resets noMore.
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
                }).create().excute(HttpManagerUtil.createService(CircleService.class).getMyPostsList(HttpUtil.getRequestBody(j)));
    }

    /**
     * 停止刷新
     */
    private void onLoaded() {
            // Waits 300 ms and then ends both the refresh and load-more animations and releases
            // load-more. Every request path calls this when it finishes.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bgarefreshLayout.endRefreshing();
                    bgarefreshLayout.endLoadingMore();
                    //释放
                    bgarefreshLayout.releaseLoadMore();
                }
            }, 300);

    }

    /**
     * 平滑到顶部
     */
    public void notifyAdapterState() {
        // Scrolls only when the list has child views laid out.
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            recyclerView.smoothScrollToPosition(0);
        }
    }


    private void notifyLoadAni() {
        // Failure only when neither circles nor posts are held; otherwise success.
        if (!isHaveRounders() && !isHavePosts()){
            loadingControl.fail();
        } else{
            loadingControl.success();
        }
    }

    private void notifyPage() {
        pagePostNum--;
        // Keeps the page number at least 1; for example, a failed page-1 request stays on page 1.
        if (pagePostNum < 1) {
            pagePostNum = 1;
        }

    }

    @Override
    public void onUserLoginChanged() {
        // On login the full cache-then-network load runs. On logout only the overlay is shown, and
        // the loaded lists stay in memory behind it.
        if (CommonUtil.isLogin()) {
            initLoad();
        } else {
            notLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUserLoinChanged(String ip) {

    }

    @Override
    public void onStateChanged() {

    }

    @Override
    public void onStateChanged(String ip) {
        // This state-change callback refreshes only the circle list.
        requestNewestDataRounder();
    }

    /**
     * EventBus handler, delivered on the main thread: removes every post whose postsid matches the
     * event's post, then redraws the list. The cached JSON is not changed.
     */
    public void onEventMainThread(SelectedItemModel model) {
        Iterator<SelectedItemModel> it=itemModelList.iterator();
        while (it.hasNext()){
            SelectedItemModel obj=it.next();
            if(obj.getPostsid().equals(model.getPostsid())){
                it.remove();
            }
        }
        adapter.setItems(itemModelList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void lazyLoad() {
        // initLoad runs only on the first visible load of each created view; later reloads come
        // from login changes, refresh or reload.
        if (isVisible) {
            // When the fragment becomes visible while logged out, the login screen opens, and it
            // opens again on each later visible load until the user logs in.
            if (!CommonUtil.isLogin()) {
                CommonUtil.login(context);
            } else {
                if (isFirstLoad) {
                    isFirstLoad = false;
                    initLoad();
                }
            }
        }
    }

    @Override
    public void onUserItemChanged() {
        // A post-change notification reloads page 1 of posts, which also resets paging and noMore.
        requestNewestDataItemer();
    }

    @Override
    public void onUserItemChanged(String intellId) {

    }
}
