/*
 * Shows a paged, pull-to-refresh list of IntelligenceObj items fetched by POST, where a tap on a
 * row opens its details and the top button opens the submit screen. initData loads page 1 once,
 * and only when the network is up. refresh resets PAGE_NO to 1 and loadMore increments it, and
 * both then call requestData. Every failed response rolls PAGE_NO back so that the page can be
 * asked for again. The adapter and onItemClick share the single list field, which a successful
 * first-page response clears and refills.
 */
package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.IntelligenceAdapter;
import cn.com.renrano.qiluyidian.control.NetStateManager;
import cn.com.renrano.qiluyidian.control.UserIntelligenceManager;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.listener.OnIntelligenceListChangeListener;
import cn.com.renrano.qiluyidian.listener.OnNetStateChangeListener;
import cn.com.renrano.qiluyidian.obj.IntelligenceObj;
import cn.com.renrano.qiluyidian.personal.IntelligenceDetailsActivity;
import cn.com.renrano.qiluyidian.personal.IntelligenceSubmitActivity;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.view.BAG.BGANormalRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntelligenceView extends NewsView implements AdapterView.OnItemClickListener, OnIntelligenceListChangeListener {
    private ListView listview;
    private BGARefreshLayout bgarefreshLayout;
    private RelativeLayout noDataLayout;
    private BGANormalRefreshViewHolder bgHolder;
    /**
     * Sent as "pagesize" on every request; the server is asked for 15 items per page.
     */
    private int PAGE_SIZE = 15;
    /**
     * One-based page sent as "pageno"; refresh sets it to 1, loadMore raises it before the
     * request, and each failure path lowers it again when it is above 1.
     */
    private int PAGE_NO = 1;
    private IntelligenceAdapter intelligenceAdapter;
    /**
     * Stays null until the first successful response; the adapter is handed this same instance, so
     * onItemClick positions index straight into it.
     */
    private List<IntelligenceObj> list;
    /**
     * Cleared only after a connected first request is sent, so initData called while offline
     * leaves it true and a later call can still start the first load.
     */
    private boolean isFirst = true;
    private LoadingControl loadingControl;
    private ImageButton btn;

    public IntelligenceView(Context context) {
        super(context);
    }

    public IntelligenceView(Context context, String channel) {
        super(context, channel);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.intelligence_news_list, null);
        bgHolder = new BGANormalRefreshViewHolder(ctx, true);
        bgHolder.setRefreshViewBackgroundColorRes(R.color.refresh_bg_color);
        bgarefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_recycler_refresh);
        bgarefreshLayout.setRefreshViewHolder(bgHolder);
        bgarefreshLayout.setDelegate(this);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
        noDataLayout.setVisibility(View.GONE);

        // The reload callback runs initData again, which only sends a request while isFirst is
        // still true.
        loadingControl = new LoadingControl(bgarefreshLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        });
        loadingControl.show();

        listview = (ListView) view.findViewById(R.id.listview_news);
        intelligenceAdapter = new IntelligenceAdapter(ctx);
        listview.setAdapter(intelligenceAdapter);
        listview.setOnItemClickListener(this);

        btn = (ImageButton)view.findViewById(R.id.top_btn);
        btn.setOnClickListener(this);
        return view;
    }

    @Override
    public void initData() {

        // All four handlers of NewsViewOnNetStateChange have empty bodies, so this registration
        // under "INTELLIGENCE" triggers no reload by itself.
        OnNetStateChangeListener listener = new NewsViewOnNetStateChange();
        NetStateManager.registerOnNetStateChangeListener("INTELLIGENCE", listener);
        if (CommonUtil.isNetworkConnected(ctx)) {
            if (isFirst) {
                PAGE_NO = 1;
                requestData();
                isFirst = false;
                // Registration happens only on the first connected load, and onDestroy removes it
                // again.
                UserIntelligenceManager.registerIntelligenceState(this);
            }
        } else {
            // Offline with nothing loaded yet shows the failure state; offline with an existing
            // list keeps showing the old items.
            if (list == null) {
                loadingControl.fail();
            }
        }
    }

    class NewsViewOnNetStateChange implements OnNetStateChangeListener {

        @Override
        public void onNoConnection() {

        }

        @Override
        public void onConnecting() {

        }

        @Override
        public void onConnectionInterrupted() {

        }

        @Override
        public void onReConnected() {

        }
    }


    @Override
    protected void disposeClick(View v) {
        switch (v.getId()){
            case R.id.top_btn:
                // The cast needs this view to have been built with a Main activity context, or it
                // throws ClassCastException. The result comes back to Main under
                // INTELL_RETURN_MAIN.
                Main mainActivity = (Main)ctx;
                Intent intent = new Intent(ctx, IntelligenceSubmitActivity.class);
                intent.putExtra("need",true);
                mainActivity.startActivityForResult(intent,ActivityRequestCode.INTELL_RETURN_MAIN);
                break;
        }
    }

    /**
     * description：刷新
     */
    public void refresh() {
        if (!CommonUtil.isNetworkConnected(ctx)) {
            // The new Handler is bound to the calling thread's looper, and it stops both refresh
            // indicators 300 ms later, so a pull made offline does not spin forever.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    bgarefreshLayout.endRefreshing();
                    bgarefreshLayout.endLoadingMore();
                }
            }.sendEmptyMessageDelayed(0, 300);
            CommonUtil.makeText(ctx, ctx.getString(R.string.network_fail_check), Toast.LENGTH_SHORT);
        } else {
            // Resetting to page 1 makes the success path clear the list and scroll to the top
            // instead of appending.
            PAGE_NO = 1;
            requestData();
        }
    }

    /**
     * description：加载更多
     */
    public void loadMore() {
        if (!CommonUtil.isNetworkConnected(ctx)) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    bgarefreshLayout.releaseLoadMore();
                    bgarefreshLayout.endLoadingMore();
                }
            }.sendEmptyMessageDelayed(0, 300);
            CommonUtil.makeText(ctx, ctx.getString(R.string.network_fail_check), Toast.LENGTH_SHORT);

        } else {
            // Example: with page 3 shown, this makes PAGE_NO 4; if the request then fails, a
            // rollback returns it to 3, so the next pull-up asks for page 4 again.
            PAGE_NO++;
            requestData();
        }
    }

    private void requestData() {
        JSONObject j = new JSONObject();
        try {
            // The "city_channel" preference holds a JSON object whose "channelid" becomes city_id
            // as an int; without it the fixed string "34" is sent instead.
            String channel = SharePrefUtil.getString(ctx, "city_channel", "");
            Logger.d("------------------频道：" + channel);
            int cityId;
            if (!CommonUtil.isEmpty(channel)) {
                JSONObject obj = new JSONObject(channel);
                cityId = obj.getInt("channelid");
                j.put("city_id", cityId);
            } else {
                j.put("city_id", "34");
            }
            j.put("pageno", PAGE_NO);
            j.put("pagesize", PAGE_SIZE);
            j.put("token", MyApplication.getUserToken());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String urlWeb = "https://api.newsapp.example:8443/news/newsourcehome_list_v473.do";
        NetworkConnect.GetInstance().postNetwork(urlWeb,
                j,
                new NetworkConnect.NetworkResoponeInterface() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String des = null;
                        try {
                            // des is read before branching so the catch block can show it; if
                            // reading "rc" or "des" throws, des is still null when it is shown.
                            int rc = response.getInt("rc");
                            des = response.getString("des");
                            Logger.d("情报站列表-----：" + response.toString());
                            if (rc == 0) {
                                loadingControl.success();
                                // GsonTools pulls out the "contentlist" part as a string and
                                // parses it into IntelligenceObj items.
                                String s = GsonTools.removeServerInfo(response, "contentlist");
                                List<IntelligenceObj> mlist = GsonTools.changeGsonToList(s, IntelligenceObj.class);
                                // A successful first-page response empties the list before the
                                // new items are added.
                                if (PAGE_NO <= 1) {
                                    // The list is created lazily here, which keeps it non-null for
                                    // addAll even when page 1 is the first page ever received.
                                    if (list == null) {
                                        list = new ArrayList<>();
                                    } else {
                                        list.clear();
                                    }
                                }
                                // A non-empty page is appended. onLoaded then stops the indicators
                                // and re-enables load-more after 1500 ms, and page 1 also scrolls
                                // the list to its top.
                                if (mlist.size() > 0) {
                                    list.addAll(mlist);
                                    intelligenceAdapter.setList(list);
                                    intelligenceAdapter.notifyDataSetChanged();
                                    if (PAGE_NO <= 1) {
                                        listview.smoothScrollToPosition(0);
                                    }
                                    noDataLayout.setVisibility(View.GONE);
                                    onLoaded();
                                } else {
                                    // An empty page disables load-more and leaves PAGE_NO at the
                                    // empty page. If that page is page 1, the adapter gets the
                                    // cleared list and the empty layout is shown.
                                    bgarefreshLayout.endRefreshing();
                                    bgarefreshLayout.endLoadingMore();
                                    bgarefreshLayout.forbidLoadMore();
                                    if (PAGE_NO <= 1) {
                                        intelligenceAdapter.setList(list);
                                        intelligenceAdapter.notifyDataSetChanged();
                                        noDataLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else if (rc == 301) {
                                // Codes 301 and 404 show fixed messages, while any other non-zero
                                // rc shows the server's "des" text. Every failure branch releases
                                // load-more so the user can pull up again.
                                loadingControl.fail();
                                if (PAGE_NO > 1) PAGE_NO--;
                                CommonUtil.makeText(ctx, ctx.getString(R.string.wrong_301), Toast.LENGTH_SHORT);
                                bgarefreshLayout.endRefreshing();
                                bgarefreshLayout.endLoadingMore();
                                bgarefreshLayout.releaseLoadMore();
                            } else if (rc == 404) {
                                loadingControl.fail();
                                if (PAGE_NO > 1) PAGE_NO--;
                                CommonUtil.makeText(ctx, ctx.getString(R.string.wrong_404), Toast.LENGTH_SHORT);
                                bgarefreshLayout.endRefreshing();
                                bgarefreshLayout.endLoadingMore();
                                bgarefreshLayout.releaseLoadMore();
                            } else {
                                loadingControl.fail();
                                if (PAGE_NO > 1) PAGE_NO--;
                                CommonUtil.makeText(ctx, des, Toast.LENGTH_SHORT);
                                bgarefreshLayout.endRefreshing();
                                bgarefreshLayout.endLoadingMore();
                                bgarefreshLayout.releaseLoadMore();
                            }
                        } catch (Exception e) {
                            // Parsing or UI errors on a response are handled like a server
                            // failure: rollback, failure state, toast and indicator reset.
                            e.printStackTrace();
                            if (PAGE_NO > 1) PAGE_NO--;
                            loadingControl.fail();
                            CommonUtil.makeText(ctx, des, Toast.LENGTH_SHORT);
                            bgarefreshLayout.endRefreshing();
                            bgarefreshLayout.endLoadingMore();
                            bgarefreshLayout.releaseLoadMore();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // Volley transport errors take the same rollback and reset path, with
                            // a generic error message.
                            loadingControl.fail();
                            if (PAGE_NO > 1) PAGE_NO--;
                            CommonUtil.makeText(ctx, ctx.getString(R.string.volley_error), Toast.LENGTH_SHORT);
                            bgarefreshLayout.endRefreshing();
                            bgarefreshLayout.endLoadingMore();
                            bgarefreshLayout.releaseLoadMore();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Created when the view is constructed, so its delayed tasks run on the looper of the thread
     * that built the view.
     */
    private Handler mHandler = new Handler();

    private void onLoaded() {
        // The 1500 ms delay holds the indicators for a moment after the adapter update, and then
        // releaseLoadMore undoes any earlier forbidLoadMore.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bgarefreshLayout.endRefreshing();
                bgarefreshLayout.endLoadingMore();
                bgarefreshLayout.releaseLoadMore();
            }
        }, 1500);
    }


    //去掉重复对象
    public ArrayList<IntelligenceObj> wipeoutRepeat(List<IntelligenceObj> list) {
        // Keeps the first occurrence of each item, in its original order, using
        // IntelligenceObj.equals through contains; this costs quadratic time. A null or empty
        // input returns a new empty list.
        ArrayList<IntelligenceObj> listNoRepeart = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (IntelligenceObj intelligenceObj : list) {
                if (!listNoRepeart.contains(intelligenceObj)) {
                    listNoRepeart.add(intelligenceObj);
                }
            }
        }
        return listNoRepeart;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-down always restarts from page 1, and does so only when the network is up.
        refresh();
    }

    /**
     * 上拉加载
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        loadMore();
        // Returning true tells the layout that this view is taking care of the load-more itself.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The "contentid" extra carries the item's source id, not a separate content id, and
        // "is_video" is passed on as the raw string.
        IntelligenceObj o = list.get(position);
        String is_video = o.getIs_video();
        Intent i = new Intent(ctx, IntelligenceDetailsActivity.class);
        i.putExtra("contentid", o.getSource_id());
        i.putExtra("is_video", is_video);
        ctx.startActivity(i);
    }

    @Override
    public void onDestroy() {
        // The NewsView teardown runs first, and then this view leaves the UserIntelligenceManager
        // listeners so that it gets no refresh calls after destruction.
        super.onDestroy();
        UserIntelligenceManager.unregisterIntelligenceState(this);
    }

    @Override
    public void onUserIntelligenceChanged() {
        // Any change to the user's intelligence items reloads page 1 through the same network
        // check as pull-down.
        refresh();
    }

    @Override
    public void onUserCommentCountChanged(String intellId) {

    }

    @Override
    public void onUserCommentListChanged(String intellId) {

    }

    /**
     * 列表有内容时滚回到顶部
     */
    @Override
    public void setAdapterState(Object... objects) {
        // Both may still be null before initView has run; the scroll is skipped when the adapter
        // holds no rows.
        if (listview != null && intelligenceAdapter != null) {
            if (intelligenceAdapter.getCount() > 0) {
                if (Logger.isDebug) Logger.i("###$$---> smoothScrollToPosition(0)");
                listview.smoothScrollToPosition(0);
            }
        }
    }
}
