/*
 * Shows a pull-to-refresh, paged feed of posted intelligence items under an optional header of top
 * news and a top entry, filled first from SharedPreferences cache and then from the network.
 * initView wires the layout, adapter, adapter-message handler and listeners, and initData then
 * loads the cache and requests page one, the top list and the agent status. Posts arriving over
 * EventBus or retried from the adapter go through upLoadInfopost, which chains compressImage,
 * uploadImageToQiniu and submit until the images are remote URLs. The result marks the list item
 * with status 1 when the server accepts it, or 3 on network, upload or listed server failures. The
 * shared list is what the adapter is refreshed from after every change, and the captured page
 * number lets stale page responses be dropped.
 */
package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.InformationPostAdapter;
import cn.com.renrano.qiluyidian.control.NetStateManager;
import cn.com.renrano.qiluyidian.control.NewsPageManager;
import cn.com.renrano.qiluyidian.control.UserIntelligenceManager;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.InfomationService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.LoginListenManager;
import cn.com.renrano.qiluyidian.listener.IAlertDialogListener;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.listener.OnIntelligenceListChangeListener;
import cn.com.renrano.qiluyidian.obj.Channel;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.IntelligenceListImageUrls;
import cn.com.renrano.qiluyidian.obj.IntelligenceObj;
import cn.com.renrano.qiluyidian.personal.MyBaoLiaoActivity;
import cn.com.renrano.qiluyidian.ui.InformationPost.InformationSubmitActivity;
import cn.com.renrano.qiluyidian.ui.InformationPost.data.InfoPostDraft;
import cn.com.renrano.qiluyidian.ui.InformationPost.model.InfoPostHeaderData;
import cn.com.renrano.qiluyidian.ui.InformationPost.model.InfoPostTopNews;
import cn.com.renrano.qiluyidian.ui.Live.model.Live;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.HandlerUtil;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.utils.image.WCSUtil;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;

/**
 * Besides the two listener interfaces, instances receive EventBus posts through the two
 * onEventMainThread methods once initView has registered them.
 */
public class InformationPostView extends NewsView implements OnIntelligenceListChangeListener, LoginListenManager.OnLoginChangeListener {

    /**
     * Backing list for the adapter; loadCache may replace the instance, so every change is
     * followed by infoAdapter.setItems(list) rather than relying on a shared reference.
     */
    List<IntelligenceObj> list = new ArrayList<>();
    int PAGE_SIZE = 15;
    /**
     * Page to request next; loadMore increments it before requesting, refresh resets it to 1, and
     * some failures on pages above 1 roll it back.
     */
    int PAGE_NO = 1;
    InformationPostAdapter infoAdapter;
    LoadingControl loadingControl;
    /**
     * Becomes false once a page comes back empty, which stops loadMore and the load-more indicator
     * until a pull refresh sets it true again.
     */
    boolean hasMore = true;
    ImageButton button;
    BGARefreshLayout bgaRefreshLayout;
    RecyclerView recyclerView;
    Handler handler = null;
    /**
     * Set when a list request starts and cleared by its matching response, so scroll-triggered
     * loadMore calls do not stack requests.
     */
    boolean isLoadingMore_ = false;
    /**
     * Destination remembered when a button needs login first; skipToActivity opens it after the
     * login-change callback and then clears the flag.
     */
    boolean isNeedSkip = false;
    String skipTo;
    /**
     * Non-null while top-news data is shown; onEventMainThread uses it to shift the scroll target
     * by one row.
     */
    InfoPostHeaderData newsHeaderData = null;
    int picListIndex = 0;

    public InformationPostView(Context ctx) {
        super(ctx);
    }


    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflated without a parent, so the returned view is attached by the caller.
        View view = inflater.inflate(R.layout.informationpost_news_list, null);
        bgaRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_recycler_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // 为BGARefreshLayout 设置代理
        bgaRefreshLayout.setRefreshViewHolder(new BGACustomRefreshViewHolder(ctx, true));
        // This view receives both the pull-to-refresh and the load-more callbacks.
        bgaRefreshLayout.setDelegate(this);
        // Lets the pool keep up to 15 recycled holders of view type 0 instead of the RecyclerView
        // default of 5.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 15);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager manager = new LinearLayoutManager(ctx);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Receives messages sent by the adapter: what 2 asks to confirm deleting a draft, what 1
        // retries a post's upload; other values are ignored.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                final IntelligenceObj obj = (IntelligenceObj) message.obj;
                switch (message.what) {
                    case 2:
                        CommonUtil.showAlertDialog((Main) ctx, "确认删除该情报？",
                                new IAlertDialogListener() {
                                    @Override
                                    public void onSubmit() {
                                        // Deletes the stored draft first, then removes every list
                                        // row with the same source id and refreshes the adapter.
                                        InfoPostDraft.delInfoPost(ctx, obj.getSource_id());
                                        updateList(obj);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                        break;

                    case 1:
                        // Records draft status 2 in storage before restarting the upload chain for
                        // this post.
                        InfoPostDraft.updateInfoDraft(ctx, obj.getSource_id(), 2);
                        upLoadInfopost(obj);
                        break;

                    default:
                        break;
                }
                return true;
            }
        });
        infoAdapter = new InformationPostAdapter(ctx, handler);
        recyclerView.setAdapter(infoAdapter);
        // Reload retries a full refresh when online; offline it shows content if the cache filled
        // the list and the failure state otherwise.
        loadingControl = new LoadingControl(bgaRefreshLayout, new LoadingReloadListener() {

            @Override
            public void onReload() {
                if (CommonUtil.isNetworkConnected(ctx)) {
                    onBGARefreshLayoutBeginRefreshing(bgaRefreshLayout);
                } else {
                    if (list.size() > 0) {
                        loadingControl.success();
                    } else {
                        loadingControl.fail();
                    }
                }
            }
        }, false);
        // Starts in the loading state; initData calls success as soon as cached items exist.
        loadingControl.show();
        view.findViewById(R.id.top_btn).setOnClickListener(this);
        view.findViewById(R.id.iv_my_infopost).setOnClickListener(this);

        button = (ImageButton) view.findViewById(R.id.top_btn);

        // Checking first avoids registering twice, which greenrobot EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Adds the scroll listener that triggers loadMore near the end of the list.
        preLazyLoad();

        //登录状态变化监听
        LoginListenManager.registerItemState(this);
        return view;
    }


    @Override
    public void initData() {
        //网络状态变化监听
        NewsViewOnNetStateChange onNetStateChange = new NewsViewOnNetStateChange();
        // Registers a network-state listener under the key "INTELLIGENCE".
        NetStateManager.registerOnNetStateChangeListener("INTELLIGENCE", onNetStateChange);

        //缓存加载
        loadCache();
        // Cached items are shown immediately, so the loading state is cleared before any network
        // answer.
        if (list.size() > 0) {
            loadingControl.success();
        }
        //网络
        if (CommonUtil.isNetworkConnected(ctx)) {
            // Starts paging from the first page so the response replaces, rather than appends to,
            // the cached list.
            PAGE_NO = 1;
            requestData();
            requestTopData();
            // Intelligence-state registration happens only on the online path.
            UserIntelligenceManager.registerIntelligenceState(this);
        } else {
            // Offline with nothing cached leaves only the failure state to show.
            if (list.size() == 0) {
                loadingControl.fail();
            }
        }

        //请求代言人接口
        if (CommonUtil.isLogin()) {
            requestAgentInfo();
        } else {
            //未登录,默认显示头部
            infoAdapter.setTop(new Live());
        }
    }

    /**
     * Reads the raw JSON saved by requestData for page 1 and by requestTopData; a missing or empty
     * list entry keeps the current list, and a top entry that parses to no items leaves the header
     * unset.
     */
    public void loadCache() {
        String cacheJson = SharePrefUtil.getString(ctx, "infomationpost_list", null);
        String topCacheJson = SharePrefUtil.getString(ctx, "infomationpost_top", null);
        if (!CommonUtil.isEmpty(cacheJson)) {
            list = GsonTools.changeGsonToList(cacheJson, IntelligenceObj.class);
        }

        if (!CommonUtil.isEmpty(topCacheJson)) {
            List<InfoPostTopNews> dataList = GsonTools.changeGsonToList(topCacheJson,
                    InfoPostTopNews.class);
            newsHeaderData = new InfoPostHeaderData(dataList);
            // no data do nothing
            if (dataList.size() == 0) {
            } else {
                infoAdapter.setHeader(newsHeaderData);
            }
        }

        infoAdapter.setItems(list);
        // Clears any end-of-list footer so cached items never show as the final page.
        infoAdapter.setFooter(null);
    }


    /**
     * Both buttons require login: when logged out they start login and remember the destination,
     * which onUserLoginChanged opens after login succeeds.
     */
    @Override
    protected void disposeClick(View v) {
        switch (v.getId()) {
            case R.id.top_btn:
                if (!CommonUtil.isLogin()) {
                    CommonUtil.login(act);
                    //登录后需要执行的内容
                    needSkipTo(InformationSubmitActivity.class.getName());
                } else {
                    Intent intent = new Intent(ctx, InformationSubmitActivity.class);
                    // The submit screen is always opened with extra "need" set to true, here and
                    // in skipToActivity.
                    intent.putExtra("need", true);
                    ctx.startActivity(intent);
                }
                break;
            case R.id.iv_my_infopost:
                if (!CommonUtil.isLogin()) {
                    CommonUtil.login(act);
                    //登录后需要执行的内容
                    needSkipTo(MyBaoLiaoActivity.class.getName());
                } else {
                    ctx.startActivity(new Intent(ctx, MyBaoLiaoActivity.class));
                }
                break;
        }
    }


    /**
     * 请求用户代言人信息
     **/
    private void requestAgentInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("token", MyApplication.getUserToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpOnNextListener listener = new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String api) {
                String rc = null;
                try {
                    rc = response.getString("rc");
                    String des = response.getString("des");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // TextUtils.equals tolerates rc being null when the response lacked that key.
                if (TextUtils.equals(rc, "0")) {
                    String status = GsonTools.removeServerInfo(response, "status");
                    switch (status) {
                        case "0":
                            //symbol为0时，显示为代言人入口
                            infoAdapter.setTop(new Live());
                            break;
                        case "1":
                            infoAdapter.setTop(new Live());
                            break;
                        case "2":
                            //symbol为2时，显示为个人中心入口；
                            infoAdapter.setTop(null);
                            break;
                        case "3":
                            //symbol为3时，显示为代言人入口
                            infoAdapter.setTop(new Live());
                            break;
                        default:
                            break;
                    }
                    // The adapter is notified for every rc "0" response, including unrecognised
                    // statuses.
                    infoAdapter.notifyDataSetChanged();

                }

            }

            @Override
            public void onError(Exception e, String api) {
            }
        };
        HttpManagerUtil manager = new HttpManagerUtil.Builder(act)
                .setOnNextListener(listener)
                .create();
        manager.excute(HttpManagerUtil.createService(InfomationService.class)
                .getAgentStatus(HttpUtil.getRequestBody(json)));
    }


    /**
     * Body holds city_id taken from the cached "city_channel" JSON's channelid, or the string "34"
     * when none is cached, plus pageno, pagesize and token.
     */
    private void requestData() {
        isLoadingMore_ = true;
        // Captures the page this request is for, so a response that arrives after PAGE_NO has
        // moved is dropped.
        final int pageNo = PAGE_NO;
        JSONObject j = new JSONObject();
        try {
            String channel = SharePrefUtil.getString(ctx, "city_channel", "");
            Logger.d("------------------频道：" + channel);

            if (!CommonUtil.isEmpty(channel)) {
                JSONObject json = new JSONObject(channel);
                int cityId = json.getInt("channelid");
                j.put("city_id", cityId);
            } else {
                j.put("city_id", "34");
            }

            j.put("pageno", PAGE_NO);//下一页
            j.put("pagesize", PAGE_SIZE);//每页数量
            j.put("token", MyApplication.getUserToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpOnNextListener listener = new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String api) {
                // Example: loadMore raises PAGE_NO to 3, then a pull refresh resets it to 1 before
                // page 3 answers; that page-3 response returns here without touching the list.
                if (pageNo != PAGE_NO) {
                    return;
                }
                isLoadSuccess = true;
                isLoadingMore_ = false;
                String des = null;
                try {
                    int rc = response.getInt("rc");
                    des = response.getString("des");

                    Logger.d("情报站列表-----：" + response.toString());

                    if (rc == 0) {
                        // A first-page answer empties the list before parsing, so refreshed
                        // content replaces cached content.
                        if (PAGE_NO <= 1) {
                            if (list == null) {
                                list = new ArrayList<>();
                            } else {
                                list.clear();
                            }
                        }
                        loadingControl.success();
                        String s = GsonTools.removeServerInfo(response, "contentlist");

                        // A null or "[]" contentlist is treated the same as an empty parsed list:
                        // end footer shown and hasMore cleared.
                        if (s != null && !s.equals("[]")) {
                            List<IntelligenceObj> mlist = GsonTools.changeGsonToList(s, IntelligenceObj.class);
                            if (mlist.size() > 0) {
                                // Page 1 replaces the list and caches its raw JSON for loadCache;
                                // later pages append only items
                                // NewsPageManager.wipeOffRepeatInfomation keeps from the new
                                // batch.
                                if (PAGE_NO == 1) {
                                    list.clear();
                                    list.addAll(mlist);
                                    SharePrefUtil.saveString(ctx, "infomationpost_list", s);
                                } else {
                                    List<IntelligenceObj> nlist = NewsPageManager.wipeOffRepeatInfomation(list, mlist);
                                    list.addAll(nlist);
                                }
                                if (PAGE_NO == 1) {
                                    // For page 1 the local drafts are re-inserted after the pinned
                                    // items, and addFromInfoPostDraft also pushes the list to the
                                    // adapter.
                                    addFromInfoPostDraft();
                                } else {
                                    infoAdapter.setItems(list);
                                }
                                hasMore = true;
                                onLoaded();
                            } else {
                                if (PAGE_NO == 1) {
                                    addFromInfoPostDraft();
                                }
                                onLoaded();
                                infoAdapter.setFooter(new CommonFooterData());
                                hasMore = false;
                            }
                        } else {
                            if (PAGE_NO == 1) {
                                addFromInfoPostDraft();
                            }
                            onLoaded();
                            infoAdapter.setFooter(new CommonFooterData());
                            hasMore = false;
                        }

                    } else if (rc == 301) {
                        // On rc 301 and 404 the failure view appears only when page 1 left nothing
                        // to show; the message comes from string resources and PAGE_NO is kept.
                        if (PAGE_NO <= 1) {
                            if (list.size() == 0) {
                                loadingControl.fail();
                            }
                        }
                        CommonUtil.makeText(ctx, ctx.getString(R.string.wrong_301), Toast.LENGTH_SHORT);
                        onLoaded();
                    } else if (rc == 404) {
                        if (PAGE_NO <= 1) {
                            if (list.size() == 0) {
                                loadingControl.fail();
                            }
                        }
                        CommonUtil.makeText(ctx, ctx.getString(R.string.wrong_404), Toast.LENGTH_SHORT);
                        onLoaded();
                    } else {
                        if (PAGE_NO <= 1) {
                            if (list.size() == 0) {
                                loadingControl.fail();
                            }
                        }
                        onLoaded();
                        // Other rc values roll the page back: a failed page 3 sets PAGE_NO to 2,
                        // so the next loadMore asks for page 3 again.
                        if (PAGE_NO > 1) {
                            PAGE_NO--;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (PAGE_NO <= 1) {
                        if (list.size() == 0) {
                            loadingControl.fail();
                        }
                    }
                    CommonUtil.makeText(ctx, des, Toast.LENGTH_SHORT);
                    onLoaded();
                }
            }

            @Override
            public void onError(Exception e, String api) {
                // Same stale-page guard as onNext; the network-error toast and rollback apply only
                // to the current page.
                if (pageNo != PAGE_NO) {
                    return;
                }
                isLoadingMore_ = false;
                try {
                    if (PAGE_NO <= 1) {
                        if (list.size() == 0) {
                            loadingControl.fail();
                        }
                    }
                    CommonUtil.makeText(ctx, ctx.getString(R.string.volley_error),
                            Toast.LENGTH_SHORT);
                    onLoaded();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                //error回来后页码已经加了，应该减掉
                if (PAGE_NO > 1) {
                    PAGE_NO--;
                }
            }
        };
        HttpManagerUtil manager = new HttpManagerUtil.Builder(act)
                .setOnNextListener(listener)
                .create();
        manager.excute(HttpManagerUtil.createService(InfomationService.class).getSourceList(HttpUtil.getRequestBody(j)));
    }

    /**
     * Sends only the token; on rc 0 the contentlist string is cached as-is, a non-empty list
     * becomes the header, and null or "[]" clears both the header and newsHeaderData.
     */
    public void requestTopData() {
        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpOnNextListener listener = new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String api) {
                String des = null;
                try {
                    int rc = response.getInt("rc");
                    des = response.getString("des");

                    if (rc == 0) {
                        String s = GsonTools.removeServerInfo(response, "contentlist");
                        SharePrefUtil.saveString(ctx, "infomationpost_top", s);
                        if (s != null && !s.equals("[]")) {
                            List<InfoPostTopNews> dataList = GsonTools.changeGsonToList(s, InfoPostTopNews.class);
                            newsHeaderData = new InfoPostHeaderData(dataList);
                            // A list that parses to no items leaves the previous header and
                            // adapter state untouched.
                            if (dataList.size() == 0) {
                            } else {
                                infoAdapter.setHeader(newsHeaderData);
                            }
                        } else {
                            newsHeaderData = null;
                            infoAdapter.setHeader(null);
                        }
                    } else {
                        CommonUtil.makeText(ctx, des, Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtil.makeText(ctx, des, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Exception e, String api) {
                try {
                    CommonUtil.makeText(ctx, ctx.getString(R.string.volley_error), Toast.LENGTH_SHORT);
                    onLoaded();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        };
        HttpManagerUtil manager = new HttpManagerUtil.Builder(act)
                .setOnNextListener(listener)
                .create();
        manager.excute(HttpManagerUtil.createService(InfomationService.class).getTopList(HttpUtil.getRequestBody(j)));
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull refresh restarts paging and re-requests list, header and agent status together;
        // offline it only ends the refresh animation.
        if (CommonUtil.isNetworkConnected(ctx)) {
            PAGE_NO = 1;
            hasMore = true;
            requestData();
            requestTopData();
            requestAgentInfo();
        } else {
            ToastTool.showToast("网络异常，请检查网络");
            bgaRefreshLayout.endRefreshing();
        }

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (hasMore) {
            loadMore();
        }
        // The return value tells the layout whether to show the load-more indicator at all.
        return hasMore;
    }

    /**
     * 结束下拉刷新和加载更多
     */
    private void onLoaded() {
        // Ends both indicators after 100 ms on the HandlerUtil handler instead of immediately.
        HandlerUtil.getInstance(ctx).postDelayed(new Runnable() {

            @Override
            public void run() {
                bgaRefreshLayout.endRefreshing();
                bgaRefreshLayout.endLoadingMore();
            }
        }, 100);
    }

    @Override
    public void setAdapterState(Object... objects) {
        // Scrolls to the top; with more than 10 items and the view past position 5 it first jumps
        // to position 4, so the smooth scroll covers at most a few rows.
        if (recyclerView != null && infoAdapter != null) {
            if (Logger.isDebug) {
                Logger.i("###$$---> smoothScrollToPosition(0)");
            }
            // 这里尝试一下 防止一开始就位移过大失败
            if (recyclerView.getAdapter().getItemCount() > 10) {
                LinearLayoutManager m = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (m.findLastVisibleItemPosition() > 5) {
                    recyclerView.scrollToPosition(4);//跳到4这个位置
                }
            }

            recyclerView.smoothScrollToPosition(0);
            // 滑动到0
            if (objects.length != 0 && objects[0] instanceof Integer
                    && (int) objects[0] == 43981) {
                HandlerUtil.getInstance(ctx).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bgaRefreshLayout.beginRefreshing(false);
                    }
                }, 200);
            }
        }
    }

    /**
     * Inserts drafts at the first unpinned index in their stored order by walking backwards:
     * drafts [A, B] with position 2 give B at 2, then A at 2, so the list reads pinned0, pinned1,
     * A, B.
     */
    public void addFromInfoPostDraft() {
        List<IntelligenceObj> objList = InfoPostDraft.getInfoPostDraft(ctx);
        int lastPos = getLastRecommandPosition();
        for (int i = objList.size() - 1; i >= 0; i--) {
            list.add(lastPos, objList.get(i));
        }
        infoAdapter.setItems(list);
        // Drafts are added only with page 1, so the end footer is cleared here.
        infoAdapter.setFooter(null);
    }


    /**
     * Main-thread EventBus handler: a post flagged for deletion is removed; otherwise it is
     * inserted after the pinned items, scrolled into view and uploaded.
     */
    public void onEventMainThread(IntelligenceObj obj) {
        if (obj != null) {
            if (obj.isNeedDel()) {
                removeItem(obj);
            } else {
                int lastPos = getLastRecommandPosition();
                list.add(lastPos, obj);
                infoAdapter.setItems(list);
                if (recyclerView != null) {
                    if (newsHeaderData != null) {
                        // With header data present the target moves one row down, so position 2 in
                        // the list scrolls to row 3.
                        recyclerView.scrollToPosition(lastPos + 1);
                    } else {
                        recyclerView.scrollToPosition(lastPos);
                    }
                }

                upLoadInfopost(obj);
            }
        }
    }

    /**
     * Removes every item sharing the source id, not just the first; the iterator makes removal
     * during the walk valid.
     */
    public void removeItem(IntelligenceObj obj) {
        if (list == null || infoAdapter == null) {
            return;
        }
        Iterator<IntelligenceObj> it = list.iterator();
        while (it.hasNext()) {
            IntelligenceObj obj1 = it.next();
            if (obj1.getSource_id().equals(obj.getSource_id())) {
                it.remove();
            }
        }
        infoAdapter.setItems(list);
    }

    /**
     * Picks the next step: offline marks the post status 3 in list and drafts; no local images
     * submits directly; uncompressed images go to compressImage; compressed ones upload if any
     * image URL lacks "http" or none exist, and submit otherwise.
     */
    public void upLoadInfopost(IntelligenceObj obj) {
        if (!CommonUtil.isNetworkConnected(ctx)) {
            ToastTool.showToast("网络异常，请检查网络");
            updateStatusItem(3, obj.getSource_id(), "");
            InfoPostDraft.updateInfoDraft(ctx, obj.getSource_id(), 3);
        } else {
            if (obj.getLocalImageList().size() == 0) {
                //提交到服务器
                submit(obj);
            } else {
                if (obj.isCompressed()) {
                    int size = obj.getImagelist().size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            // One local-looking URL is enough to re-upload the whole set; the
                            // upload rebuilds imagelist from scratch.
                            if (!obj.getImagelist().get(i).getImgurl().contains("http")) {
                                uploadImageToQiniu(obj);
                                return;
                            }
                        }
                        //提交到服务器
                        submit(obj);
                    } else {
                        //上传七牛
                        uploadImageToQiniu(obj);
                    }
                } else {
                    compressImage(obj.getLocalImageList(), obj);
                }
            }
        }
    }

    /**
     * 更新refresh上面的列表界面
     **/
    public void updateList(IntelligenceObj obj) {
        Iterator<IntelligenceObj> it = list.iterator();
        while (it.hasNext()) {
            IntelligenceObj obj1 = it.next();
            if (obj1.getSource_id().equals(obj.getSource_id())) {
                it.remove();
            }
        }
        infoAdapter.setItems(list);
    }

    /**
     * Builds and posts the final request for a post whose images are already remote URLs;
     * non-video posts whose images are still local are sent back to compressImage first.
     */
    private void submit(final IntelligenceObj obj) {
        // 图片尚未上传时先压缩
        if (!"1".equals(obj.getIs_video())) {
            if (obj.getLocalImageList().size() > 0) {
                int size = obj.getImagelist().size();
                if (obj.getLocalImageList().size() > 0) {
                    if (obj.getImagelist().size() > 0) {
                        for (int i = 0; i < size; i++) {
                            if (!obj.getImagelist().get(i).getImgurl().contains("http")) {
                                compressImage(obj.getLocalImageList(), obj);
                                return;
                            }
                        }
                    } else {
                        compressImage(obj.getLocalImageList(), obj);
                    }
                }
            }
        }
        // 检测位置
        if (obj.getAddress() == null || obj.getAddress().equals("") || obj.getAddress().equals(ctx.getResources().getString(R.string.intell_location_not_show)) || obj.getAddress().equals("nullnullnull")) {
            obj.setAddress(ctx.getResources().getString(R.string.intell_not_know_address));
        }
        if (obj.getAddress().equals(ctx.getResources().getString(R.string.intell_not_know_address))) {
            Channel cityChannel = MyApplication.getInstance().getCurrentCityChannel();
            obj.setAddress("来自" + ((cityChannel != null) ? cityChannel.channelname : "济南"));
        }
        JSONObject j = new JSONObject();

        try {
            j.put("token", MyApplication.getUserToken());
            j.put("user_longitude", obj.getUser_longitude());
            j.put("user_latitude", obj.getUser_latitude());
            j.put("user_location", obj.getAddress());
            String channel = SharePrefUtil.getString(ctx, "city_channel", "");
            if (!CommonUtil.isEmpty(channel)) {
                JSONObject json = new JSONObject(channel);
                int cityId = json.getInt("channelid");
                j.put("city_id", cityId);
            } else {
                j.put("city_id", "34");
            }
            // 如果源数据长度小于18 则以源数据作为标题填充，否则取源数据前18个字
            if (obj.getSource_content().length() < 18)
                j.put("title", obj.getSource_content());
            else
                j.put("title", obj.getSource_content().substring(0, 18));

            j.put("content", obj.getSource_content());
            j.put("flagid", obj.getSource_id());
            j.put("videoimg", obj.getVideoimg());
            j.put("videourl", obj.getVideourl());
            j.put("type", obj.getType());

            // Each image URL is sent under the key "imgbase64" with an empty name, in imagelist
            // order.
            JSONArray picList = new JSONArray();
            for (int i = 0; i < obj.getImagelist().size(); i++) {
                JSONObject object = new JSONObject();
                object.put("imgbase64", obj.getImagelist().get(i).getImgurl());
                object.put("imgname", "");
                picList.put(object);
            }
            j.put("imglist", picList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpOnNextListener listener = new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String api) {
                Logger.d("情报站发情报：" + response.toString());

                String des = null;
                // Starts from the local id so failure handling can still find the row when the
                // response has no data object.
                String flagid = obj.getSource_id();
                String innerid = null;
                try {
                    int rc = response.getInt("rc");
                    des = response.getString("des");
                    JSONObject jsonObject = response.getJSONObject("data");
                    flagid = jsonObject.getString("flagid");
                    innerid = jsonObject.getString("innerid");
                    if (rc == 0) {
                        //更新服务器返回的id值
                        updateStatusItem(1, flagid, innerid);
                        String data = response.getString("data");
                        if (!CommonUtil.isEmpty(data)) {
                            String credits = jsonObject.getString("credits");
                            if (credits != null && !credits.equals("") && !credits.equals("0")) {
                                showToast("发布成功" + " +" + credits + "分");
                            } else {
                                showToast("发布成功");
                            }
                        } else {
                            showToast("发布成功");
                        }
                        // 从发情报草稿箱里删除
                        InfoPostDraft.delInfoPost(ctx, flagid);

                    } else if (rc == 301) {
                        updateStatusItem(3, flagid, innerid);
                    } else if (rc == 404) {
                        updateStatusItem(3, flagid, innerid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtil.makeText(ctx, des, Toast.LENGTH_SHORT);
                    updateStatusItem(3, flagid, innerid);
                }
            }

            @Override
            public void onError(Exception e, String api) {
                try {
                    updateStatusItem(3, obj.getSource_id(), "");
                    showToast(ctx.getString(R.string.volley_error),
                            Toast.LENGTH_LONG);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        };
        HttpManagerUtil manager = new HttpManagerUtil.Builder(act)
                .setOnNextListener(listener)
                .create();
        manager.excute(HttpManagerUtil.createService(InfomationService.class).doSubmitInfo(HttpUtil.getRequestBody(j)));
    }

    /**
     * Removes all rows whose source id equals id, then refreshes the adapter.
     */
    public void clearItemById(String id) {
        Iterator<IntelligenceObj> it = list.iterator();
        while (it.hasNext()) {
            IntelligenceObj obj = it.next();
            if (obj.getSource_id().equals(id)) {
                it.remove();
            }
        }
        infoAdapter.setItems(list);
    }

    /**
     * Updates only the first row whose id matches: status 1 sets its id to innerId and status 1,
     * then clearItemById drops other rows still carrying the old id; status 3 marks row and draft
     * failed. Other statuses do nothing.
     */
    public void updateStatusItem(int status, String flagid, String innerId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSource_id().equals(flagid)) {
                if (status == 1) {
                    list.get(i).setSource_id(innerId);
                    list.get(i).setStatus(1);
                    infoAdapter.setItems(list);
                    // Example: flagid "a" and innerId "900" turn the matched row into "900", so
                    // clearing "a" removes only other rows still named "a".
                    clearItemById(flagid);
                    return;
                } else if (status == 3) {
                    InfoPostDraft.updateInfoDraft(ctx, flagid, 3);
                    list.get(i).setStatus(3);
                    infoAdapter.setItems(list);
                    return;
                }
            }
        }
    }

    /**
     * One uploader instance is shared; each uploadImageToQiniu call replaces its listener before
     * starting the upload.
     */
    private WCSUtil wcs = new WCSUtil(ctx);

    /**
     * Video posts and posts without local images go straight to submit; otherwise files that no
     * longer exist are removed and the remaining paths are uploaded together.
     */
    public void uploadImageToQiniu(final IntelligenceObj obj) {
        if (obj.getIs_video().equals("1")) {
            submit(obj);
            return;
        }
        if (obj.getLocalImageList().size() == 0) {
            //提交到服务器
            submit(obj);
            return;
        }
        Iterator<String> it = obj.getLocalImageList().iterator();
        while (it.hasNext()) {
            String filepath = it.next();
            File file = new File(filepath);
            if (!file.exists()) {
                it.remove();
            }
        }
        String[] paths = new String[obj.getLocalImageList().size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = obj.getLocalImageList().get(i);
        }
        wcs.setUploadImgListener(new WCSUtil.WCSUploadImgListener() {
            @Override
            public void upLoadResult(String rc, String[] result) {
                // On rc "0" imagelist is rebuilt from the returned names, each prefixed with a
                // fixed CDN base, so submit sends remote URLs; any other rc marks the post failed.
                if ("0".equals(rc)) {
                    obj.getImagelist().clear();
                    for (int i = 0; i < result.length; i++) {
                        Logger.e("upLoadResult --" + rc + ":  " + result[i]);
                        obj.getImagelist().add(new IntelligenceListImageUrls("https://cdn.example/" + result[i]));
                    }
                    submit(obj);
                } else {
                    updateStatusItem(3, obj.getSource_id(), "");
                }
            }
        });
        wcs.uploadImg(paths);
    }

    /**
     * Bound to the thread that constructs the view; message 0 carries a post whose images have
     * just been compressed.
     */
    Handler handler1 = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    IntelligenceObj obj = (IntelligenceObj) message.obj;
                    uploadImageToQiniu(obj);
                    break;
            }
            return true;
        }
    });

    /*
     * 压缩发布情报图片
     * */
    public void compressImage(List<String> picList, final IntelligenceObj obj) {
        if (obj.getIs_video().equals("1")) {
            submit(obj);
            return;
        }
        // 在压缩之前，先遍历一遍，去掉不存在的图片
        Iterator<String> it = obj.getLocalImageList().iterator();
        while (it.hasNext()) {
            String filepath = it.next();
            File file = new File(filepath);
            if (!file.exists()) {
                it.remove();
            }
        }
        if (obj.getLocalImageList().size() == 0) {
            //提交到服务器
            submit(obj);
            return;
        }
        // Compressed paths are collected per call in emission order and replace the local list
        // once compression completes.
        final List<String> compressedList = new ArrayList<>();
        // Compression runs with Luban on an io thread; a failed file yields "" and the filter then
        // drops it, because no such image exists.
        Observable.from(picList).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                String outPath = "";
                try {
                    File file = Luban.with(ctx).load(new File(s)).get();
                    outPath = file.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return outPath;
            }
        }).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return CommonUtil.isImageExist(s);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                // Replaces the original paths with the compressed ones and sets the flag, so
                // upLoadInfopost will not compress the same post again.
                obj.getLocalImageList().clear();
                obj.getLocalImageList().addAll(compressedList);
                obj.setCompressed(true);
                // Upload is started through handler1 rather than called directly here.
                handler1.obtainMessage(0, obj).sendToTarget();
            }

            @Override
            public void onError(Throwable e) {
                Logger.i("e -- " + e.toString());
                // A stream error marks the post failed in both list and drafts.
                updateStatusItem(3, obj.getSource_id(), "");
            }

            @Override
            public void onNext(String s) {
                compressedList.add(s);
                Logger.i("picListIndex -- " + compressedList.size() + " || s -- " + s);
            }
        });
    }

    /**
     * Returns the index of the first item whose is_top is empty or greater than 10. Items before
     * it count as pinned. For is_top values ["1", "3", "", …] this returns 2. It returns the list
     * size (0 for an empty list) when every item is pinned. A non-numeric is_top throws
     * NumberFormatException.
     */
    public int getLastRecommandPosition() {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.isEmpty(list.get(i).getIs_top())
                    || Integer.parseInt(list.get(i).getIs_top()) > 10) {
                return i;
            }
        }
        return list.size();
    }

    @Override
    public void loadMore() {
        // 发送请求做加载更多的网络处理
        if (hasMore && !isLoadingMore_) {
            PAGE_NO++;
            requestData();
        }
    }

    /**
     * Prefetches the next page while scrolling down: with 15 items and the last visible position
     * at 11, 15 - 11 = 4 is under 5, so loadMore runs.
     */
    @Override
    public void preLazyLoad() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 判断滑动方向，大于0是向下滑，小于0是向上滑
                if (dy > 0) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // 这里只针对android官方开放的LinearLayoutManager进行操作
                    if (layoutManager instanceof LinearLayoutManager) {
                        // 预加载
                        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) layoutManager;
                        int lastPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                        if (list != null) {
                            if (list.size() - lastPosition < 5) {
                                if (bgaRefreshLayout != null) {
                                    loadMore();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Undoes the EventBus, login and intelligence-state registrations made in initView and
     * initData.
     */
    public void unRigistEvent() {
        EventBus.getDefault().unregister(this);
        LoginListenManager.unRegisterItemState(this);
        UserIntelligenceManager.unregisterIntelligenceState(this);
    }

    @Override
    public void onUserIntelligenceChanged() {

    }

    @Override
    public void onUserCommentCountChanged(String sid) {

    }

    @Override
    public void onUserCommentListChanged(String sid) {

    }

    /**
     * After login, opens any destination a button remembered; after logout, the Live top entry is
     * shown again.
     */
    @Override
    public void onUserLoginChanged() {
        if (CommonUtil.isLogin()) {
            skipToActivity();
        } else {
            infoAdapter.setTop(new Live());
            infoAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onUserLoinChanged(String time) {

    }


    public void needSkipTo(String name) {
        this.isNeedSkip = true;
        skipTo = name;
    }

    /**
     * Clears isNeedSkip whether or not an activity opened, so a remembered destination is used at
     * most once.
     */
    public void skipToActivity() {
        Intent intent = null;
        if (isNeedSkip && skipTo != null) {
            if (skipTo.equals(MyBaoLiaoActivity.class.getName())) {
                intent = new Intent(ctx, MyBaoLiaoActivity.class);
            } else if (skipTo.equals(InformationSubmitActivity.class.getName())) {
                intent = new Intent(ctx, InformationSubmitActivity.class);
                intent.putExtra("need", true);
            }
            if (intent != null) {
                ctx.startActivity(intent);
            }
        }
        isNeedSkip = false;
    }

    /**
     * "unLogin" drops the pending destination; "isAgent" removes the top entry and refreshes the
     * adapter.
     */
    public void onEventMainThread(String msg) {
        if ("unLogin".equals(msg)) {
            isNeedSkip = false;
        } else if ("isAgent".equals(msg)) {
            infoAdapter.setTop(null);
            infoAdapter.notifyDataSetChanged();
        }
    }


}
