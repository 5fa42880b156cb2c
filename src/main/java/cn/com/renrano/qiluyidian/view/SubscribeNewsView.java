/*
 * Shows a channel page with a grid of suggested subscription accounts and, for a logged-in user, a
 * pull-to-refresh list of the accounts they follow. initData starts both network requests and
 * registers the view with UserSubscribeManager; onDestroy unregisters it. The suggested list is
 * kept whole in hotList and shown three at a time through tempList, which is shared with the grid
 * adapter. Subscribing or unsubscribing from the grid posts to the server, then notifies the
 * manager, and onUserSubscribeChanged reloads the followed list as page 1. Which of the two
 * layouts is visible depends on listIsShowing and on whether the followed list came back empty.
 */
package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.adapter.SubscribeGridAdapter;
import cn.com.renrano.qiluyidian.adapter.SubscribeNewsAdapter;
import cn.com.renrano.qiluyidian.control.UserSubscribeManager;
import cn.com.renrano.qiluyidian.libs.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import cn.com.renrano.qiluyidian.listener.OnAddButtonClickListener;
import cn.com.renrano.qiluyidian.listener.OnSubscribeListChangeListener;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.login.LoginActivity;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.obj.SubscribeObject;
import cn.com.renrano.qiluyidian.personal.SubscribeDetailActivity;
import cn.com.renrano.qiluyidian.ui.Subscribe.SubscribeNumListActivity;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.HandlerUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeNewsView extends NewsView implements OnSubscribeListChangeListener {

    private BGARefreshLayout refreshLayout;
    private RecyclerView rvSubscribeList;
    private LinearLayout llAddRoot;
    private SubscribeNewsAdapter subscribeAdapter;
    /**
     * Copy of the followed accounts shown in the list; rebuilt on every page-1 response and
     * searched by removeSubscribeItem.
     */
    private ArrayList<SubscribeObject> dataList;
    /**
     * Only ever set to 1 in this class, so every request for the followed list goes through the
     * page-1 path.
     */
    private int pageNumber = 1;
    private MyGridView gridView;
    private SubscribeGridAdapter subscribeGridAdapter;
    /**
     * The same list instance is handed to SubscribeGridAdapter, so it is refilled in place with
     * clear and addAll and never replaced.
     */
    private List<SubscribeObject> tempList = new ArrayList<>();
    /**
     * Grid position of the last subscribe tap; set in onSubscribe and read again inside
     * subscribeRequest and its response.
     */
    private int index;
    private String token;
    private Handler refreshHandler = new Handler();
    private BGACustomRefreshViewHolder refreshHolder;
    /**
     * True once a response has shown the followed list; pull-to-refresh only reloads while it is
     * true.
     */
    private boolean listIsShowing = false;
    private TextView btnChangeSubscribe;

    public SubscribeNewsView(Context context) {
        super(context);
    }

    public SubscribeNewsView(Context context, String channelId) {
        super(context, channelId);
    }

    @Override
    protected void disposeClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sub://添加
                // The token is refreshed here although only the login check below uses the current
                // session.
                token = MyApplication.getUserToken();
                if (!CommonUtil.isLogin()) {
                    Intent intent = new Intent(ctx, LoginActivity.class);
                    // Unlogged users go to login with a flag and a request code, so the activity
                    // result can be told apart from other logins.
                    intent.putExtra("isSubscribe", true);
                    ((Main) ctx).startActivityForResult(intent, ActivityRequestCode.ADD_SUBSCRIBE_LOGIN_IN);
                } else {
                    Intent intent = new Intent(ctx, SubscribeNumListActivity.class);
                    ctx.startActivity(intent);
                }
                break;
            case R.id.btn_change:
                // Replaces the visible grid batch with the next three suggested accounts.
                getSucribeList();
                break;
        }
    }

    @Override
    public void initData() {
        Logger.i("SubscribeNewsView ------------------------- initData");
        token = MyApplication.getUserToken();
        // Suggestions are fetched whether or not the user is logged in; only the followed list
        // needs a session.
        requestSuggestSubscribe();
        if (CommonUtil.isLogin()) {
            pageNumber = 1;
            requestUserSubscribe(token, pageNumber);
        }
        // 注册订阅状态改变监听（订阅，取消订阅）
        UserSubscribeManager.registerSubscribeState(this);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // The layout holds two alternative areas: the empty layout with an add button, and the
        // refresh layout wrapping the followed list.
        View view = inflater.inflate(R.layout.view_news_subscribe, null);
        llAddRoot = (LinearLayout) view.findViewById(R.id.empty_layout);
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_refresh_subscribe);
        refreshHolder = new BGACustomRefreshViewHolder(ctx, true);
        refreshHolder.setRefreshViewBackgroundColorRes(R.color.refresh_bg_color);
        refreshLayout.setRefreshViewHolder(refreshHolder);
        // This view receives the begin-refreshing and begin-loading-more callbacks declared below.
        refreshLayout.setDelegate(this);
        gridView = (MyGridView) view.findViewById(R.id.gv_suggest_subscribe);
        // Bound to tempList, so later changes to that list show up after notifyDataSetChanged.
        subscribeGridAdapter = new SubscribeGridAdapter(ctx, tempList);
        gridView.setAdapter(subscribeGridAdapter);
        subscribeGridAdapter.setSubscribeListener(new SubscribeGridAdapter.SubscribeListener() {
            @Override
            public void onSubscribe(View view, int position) {
                if (!CommonUtil.isLogin()) {
                    CommonUtil.login((Main) ctx);
                } else {
                    index = position;
                    SubscribeObject subObject = tempList.get(position);
                    // An account already followed sends op "2" and any other account, including a
                    // null entry, sends op "1".
                    if (subObject != null && subObject.getIsCollect()) {
                        subscribeRequest("2");
                    } else {
                        subscribeRequest("1");
                    }
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Main mainActivity = (Main) ctx;
                Intent intent = new Intent(mainActivity, SubscribeDetailActivity.class);
                // Opens the detail page for the tapped suggestion, tagged with source "views" just
                // like taps in the followed list.
                intent.putExtra("subId", tempList.get(position).getSubId());
                intent.putExtra("source", "views");
                mainActivity.startActivity(intent);
            }
        });
        rvSubscribeList = (RecyclerView) view.findViewById(R.id.rv_list_subscribe);
        rvSubscribeList.setHasFixedSize(true);
        rvSubscribeList.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(ctx)
                        .color(Color.parseColor("#E5E5E5"))
                        .build());
        btnChangeSubscribe = (TextView) view.findViewById(R.id.btn_change);
        // Both buttons go through the inherited click handling to disposeClick.
        view.findViewById(R.id.btn_change).setOnClickListener(this);
        view.findViewById(R.id.btn_sub).setOnClickListener(this);
        return view;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Starts no further page request; the list is only ever loaded from page 1.
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // While the empty layout is showing, a pull does not start a request.
        if (listIsShowing) {
            pageNumber = 1;
            if (CommonUtil.isLogin()) {
                requestUserSubscribe(MyApplication.getUserToken(), pageNumber);
            }
        }
    }

    // 请求用户订阅列表
    private void requestUserSubscribe(String token, int pageNumber) {
        JSONObject param = new JSONObject();
        try {
            param.put("token", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the token is sent; the pageNumber argument is not put into the request and only
        // decides how the response is applied.
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getSUBSCRIBE_PERSON(), param,
                new NetworkConnect.NetworkResoponeInterface() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // If data or subchannellist is missing the exception is logged, data stays
                        // null and the view is left as it was.
                        String data = null;
                        try {
                            data = response.getJSONObject("data").getString("subchannellist");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (!CommonUtil.isEmpty(data)) {
                            List<SubscribeObject> subScribeList = GsonTools.changeGsonToList(data, SubscribeObject.class);

                            // The pageNumber read here is the method parameter captured by this
                            // callback, not the field. An empty first page switches to the empty
                            // layout and still counts as a successful load.
                            if (pageNumber == 1 && subScribeList.size() == 0) {
                                listIsShowing = false;
                                refreshLayout.setVisibility(View.GONE);
                                llAddRoot.setVisibility(View.VISIBLE);
                                SubscribeNewsView.this.isLoadSuccess = true;
                            } else {
                                // 显示列表
                                listIsShowing = true;
                                llAddRoot.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);

                                // 仍然刷新，没有订阅号
                                if (pageNumber > 1 && subScribeList.size() == 0) {
                                    refreshLayout.endRefreshing();
                                    refreshLayout.endLoadingMore();
                                    refreshLayout.releaseLoadMore();
                                } else if (pageNumber == 1 && subScribeList.size() > 0) {
                                    // 刷新
                                    showSubscribeListView(subScribeList, true);
                                } else {
                                    // 增加
                                    showSubscribeListView(subScribeList, false);

                                }
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e("requestUserSubscribe() --------------- Error " + error.toString());
                        isLoadSuccess = false;
                        // The indicators are stopped after 1500 ms rather than at once, so the
                        // spinner stays visible briefly on failure.
                        refreshHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.endRefreshing();
                                refreshLayout.endLoadingMore();
                                refreshLayout.releaseLoadMore();
                            }
                        }, 1500);
                    }
                });
    }

    /**
     * isRefresh true builds a new adapter and dataList from scratch; false appends to the existing
     * ones, so it needs a previous refresh to have run.
     */
    private void showSubscribeListView(final List<SubscribeObject> subScribeList, boolean isRefresh) {
        if (isRefresh) {
            subscribeAdapter = new SubscribeNewsAdapter(new OnAddButtonClickListener() {
                @Override
                public void onAddClick() {
                    Main activity = (Main) ctx;
                    Intent intent = new Intent(ctx, SubscribeNumListActivity.class);
                    // The add header in the list starts the account list for a result, unlike the
                    // empty-state add button, which starts it directly.
                    activity.startActivityForResult(intent, ActivityRequestCode.SUBSCRIBE_NEWS_ADD);
                }
            });
            dataList = new ArrayList<>();
            dataList.addAll(subScribeList);

            LinearLayoutManager layoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
            rvSubscribeList.setLayoutManager(layoutManager);
            // The header row holds the add-subscribe text, so adapter positions and data positions
            // may differ; the click handler therefore asks the adapter for the item and skips
            // null.
            subscribeAdapter.setHeader(ctx.getString(R.string.add_subscribe));
            subscribeAdapter.setItems(subScribeList);
            rvSubscribeList.setAdapter(subscribeAdapter);
            subscribeAdapter.setOnItemClickListener(new RecyclerOnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    SubscribeObject subscribeObject = subscribeAdapter.getItem(position);
                    if (subscribeObject != null) {
                        Main mainActivity = (Main) ctx;
                        Intent intent = new Intent(mainActivity, SubscribeDetailActivity.class);
                        intent.putExtra("subId", subscribeObject.getSubId());
                        intent.putExtra("source", "views");
                        mainActivity.startActivity(intent);
                    }
                }
            });

            refreshLayout.endRefreshing();
            refreshLayout.endLoadingMore();
            // Marks the inherited load flag so the page is not treated as still needing data.
            SubscribeNewsView.this.isLoadSuccess = true;
        } else {
            // The insert range starts after the adapter's current count, which includes the
            // header.
            int startPosition = subscribeAdapter.getItemCount();
            dataList.addAll(subScribeList);
            subscribeAdapter.setItems(subScribeList);
            subscribeAdapter.notifyItemRangeInserted(startPosition, subScribeList.size());
            refreshLayout.endLoadingMore();
        }
    }

    /**
     * The full suggested list from the last successful response; getBySubList and dealBySubList
     * cut batches from it.
     */
    private List<SubscribeObject> hotList;

    /**
     * ** 请求最热订阅号 ***
     */
    private void requestSuggestSubscribe() {
        JSONObject requestJson = new JSONObject();
        try {
            // Asks for the first page of 10 accounts with type "1"; the grid then pages through
            // these 10 locally in batches of 3.
            requestJson.put("token", MyApplication.getUserToken());
            requestJson.put("type", "1");
            requestJson.put("pageno", 1);
            requestJson.put("pagesize", "10");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getSUGGEST_SUBSCRIBE_LIST(), requestJson,
                new NetworkConnect.NetworkResoponeInterface() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String listJson = null;
                        try {
                            if (response.has("data")) {
                                listJson = response.getJSONObject("data").getString("channellist");
                                Logger.i("壹点号 最热 -- " + listJson);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only a non-empty channellist replaces hotList; failures and empty
                        // responses leave the grid as it was.
                        if (listJson != null && !listJson.equals("")) {
                            hotList = GsonTools.changeGsonToList(listJson, SubscribeObject.class);
                            // startIndex is not reset here, so a reload continues from the current
                            // batch counter.
                            getBySubList(3);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }

    /**
     * 删除条目
     */
    public void removeSubscribeItem(String subscribeId) {
        // Matches by subId and removes matches from dataList; the adapter is then reloaded from
        // the whole list.
        for (int i = 0; i < dataList.size(); i++) {
            SubscribeObject object = dataList.get(i);
            if (object.getSubId().equals(subscribeId)) {
                Logger.d("SubscribeNewsView --------- removeSubscribeItem" +
                        " id=" + subscribeId +
                        " position=" + i);
                dataList.remove(i);
            }
        }
        // When the last followed account is removed the view falls back to the empty layout with
        // the add button.
        if (dataList.size() > 0) {
            subscribeAdapter.setItems(dataList);
            subscribeAdapter.notifyDataSetChanged();
        } else {
            refreshLayout.setVisibility(View.GONE);
            llAddRoot.setVisibility(View.VISIBLE);
        }
    }

    // 订阅状态改变
    @Override
    public void onUserSubscribeChanged() {
        // Always reloads page 1, which takes the refresh path and rebuilds the adapter.
        requestUserSubscribe(MyApplication.getUserToken(), 1);
    }

    @Override
    public void onViewClear() {
        // Drops the list and adapter and shows the empty layout, marking the load done so no
        // request is triggered for the cleared state.
        dataList = null;
        subscribeAdapter = null;
        refreshLayout.setVisibility(View.GONE);
        llAddRoot.setVisibility(View.VISIBLE);
        SubscribeNewsView.this.isLoadSuccess = true;
    }

    @Override
    public void setAdapterState(Object... objects) {
        // 滚动到顶部 - 一条新闻一条新闻的滚动
        if (rvSubscribeList != null && dataList != null && dataList.size() > 0) {
            if (Logger.isDebug) Logger.i("###$$---> smoothScrollToPosition(0)");
            rvSubscribeList.smoothScrollToPosition(0);
        }
        // Only an Integer 43981 as the first argument also starts a refresh, 300 ms later, on the
        // inherited bgarefreshLayout rather than this class's refreshLayout.
        if (objects.length != 0 && objects[0] instanceof Integer && (Integer) objects[0] == 43981) {
            HandlerUtil.getInstance(ctx).postDelayed(new Runnable() {
                @Override
                public void run() {
                    bgarefreshLayout.beginRefreshing(false);
                }
            }, 300);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData so the manager stops calling this view.
        UserSubscribeManager.unRegisterSubscribeState(this);
    }

    /**
     * 订阅或取消订阅号
     */
    private void subscribeRequest(String str) {
        // The request body is the token, op ("1" or "2" from onSubscribe) and the subId of the
        // grid item at index.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", MyApplication.getUserToken());
            jsonObject.put("op", str);
            jsonObject.put("ownerid", tempList.get(index).getSubId());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getSUBSCRIBE_ORDER(), jsonObject,
                new NetworkConnect.NetworkResoponeInterface() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String info = "";
                        try {
                            int rc = response.getInt("rc");
                            // rc 0 flips the local flag from its earlier state: a followed account
                            // becomes "2" with the cancel text, any other becomes "1" with the
                            // success text. rc 1 always marks it followed.
                            if (rc == 0) {
                                if (tempList.get(index).getIsCollect()) {
                                    info = ctx.getString(R.string.subscribe_cancle);
                                    tempList.get(index).setIscollect("2");
                                } else {
                                    tempList.get(index).setIscollect("1");
                                    info = ctx.getString(R.string.subscribe_success);
                                }
                            } else if (rc == 1) {
                                tempList.get(index).setIscollect("1");
                                info = ctx.getString(R.string.subscribe_success);
                            }
                            // The credits result is read from the same response; only when it
                            // parses to a non-null object is the credit info shown and the manager
                            // notified, which makes onUserSubscribeChanged reload the followed
                            // list.
                            Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Credits.class);
                            if (c != null) {
                                CommonUtil.creditShowInfoCenter(ctx, c.getCredits(), info);
                                // 通知订阅列表改变
                                UserSubscribeManager.changeSubscribeState();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            // A missing rc or another JSON error lands here and shows the timeout
                            // toast.
                            CommonUtil.showCustomToast("连接超时，请重试！");
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }

    /**
     * Counts how many grid batches have been shown; getBySubList and dealBySubList both read and
     * advance it.
     */
    private int startIndex = 0;


    public void getSucribeList() {
        getBySubList(3);
    }

    /**
     * Picks batch startIndex from hotList. With 10 items and a batch size of 3 there are 4 batches
     * and a remainder of 1: counter 0 gives 0..3, 1 gives 3..6, 2 gives 6..9, and 3, the last
     * batch, gives 9..10.
     */
    public void getBySubList(int batchCount) {
        if (hotList != null) {
            int sourListSize = hotList.size();
            int subCount;
            if (sourListSize % batchCount == 0) {
                subCount = sourListSize / batchCount;
            } else {
                subCount = sourListSize / batchCount + 1;
            }
            int residue = sourListSize % batchCount;
            int startIndext = 0;
            int stopIndext = 0;
            // Batches before the last are full; the last takes the remainder, or a full batch when
            // the size divides evenly.
            if (startIndex < subCount - 1) {
                startIndext = startIndex * batchCount;
                stopIndext = startIndext + batchCount;
            } else if (startIndex == subCount - 1) {
                startIndext = startIndex * batchCount;
                if (residue == 0) {
                    stopIndext = startIndext + batchCount;
                } else {
                    stopIndext = startIndext + residue;
                }
            }
            // Trims the end back to the list size and shifts the start back by the same amount
            // when the start is large enough.
            if (stopIndext > hotList.size()) {
                int num = batchCount - (stopIndext - hotList.size());
                if (startIndext >= num) {
                    startIndext = startIndext - (stopIndext - hotList.size());
                }
                stopIndext = stopIndext - (stopIndext - hotList.size());
            }
            tempList.clear();
            tempList.addAll(hotList.subList(startIndext, stopIndext));
            subscribeGridAdapter.notifyDataSetChanged();
            // A batch shorter than the batch size disables the change button, as in the 9..10 case
            // above where only 1 item is shown.
            if (tempList.size() < batchCount) {
                btnChangeSubscribe.setEnabled(false);
            } else {
                btnChangeSubscribe.setEnabled(true);
            }
            startIndex = (startIndex + 1);
        }
    }

    /**
     * Unlike getBySubList this wraps around. With 10 items and a batch size of 3, counter 3
     * computes 9..12, which the trim below turns into 7..10 so three items still show; counter 4
     * resets to 0 and shows 0..3 again.
     */
    public void dealBySubList(int batchCount) {
        if (hotList != null) {
            int sourListSize = hotList.size();
            int subCount;
            if (sourListSize % batchCount == 0) {
                subCount = sourListSize / batchCount;
            } else {
                subCount = sourListSize / batchCount + 1;
            }
            int startIndext;
            int stopIndext;
            if (startIndex < subCount) {
                startIndext = startIndex * batchCount;
                stopIndext = startIndext + batchCount;
            } else {
                startIndex = 0;
                startIndext = startIndex * batchCount;
                stopIndext = startIndext + batchCount;
            }
            if (stopIndext > hotList.size()) {
                // With 2 items and a batch size of 3, stop 3 exceeds the size, num is 2 and start
                // 0 is kept, so the result is 0..2.
                int num = batchCount - (stopIndext - hotList.size());
                if (startIndext >= num) {
                    startIndext = startIndext - (stopIndext - hotList.size());
                }
                stopIndext = stopIndext - (stopIndext - hotList.size());
            }
            tempList.clear();
            tempList.addAll(hotList.subList(startIndext, stopIndext));
            subscribeGridAdapter.notifyDataSetChanged();
            startIndex = (startIndex + 1);
        }
    }
}
