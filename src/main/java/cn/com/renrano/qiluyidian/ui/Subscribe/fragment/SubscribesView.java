/*
 * Shows one channel's list of subscribable accounts inside a page. initView builds the recycler
 * view, the empty image and the loading overlay. initData(SubscribeListObject) then attaches the
 * adapter and calls requestSubscribeList, which draws any list cached for the channel and then
 * fetches it from the server. Subscribe toggles arrive from the adapter as Handler messages and go
 * to orderCanel, which posts the change and updates the shared arrayList. The channel object must
 * be set, by constructor or initData, before any request, since its channel id keys both the cache
 * and the request.
 */
package cn.com.renrano.qiluyidian.ui.Subscribe.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.base.BasePage;
import cn.com.renrano.qiluyidian.control.UserSubscribeManager;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.obj.SubscribeListObject;
import cn.com.renrano.qiluyidian.obj.SubscribeObject;
import cn.com.renrano.qiluyidian.personal.SubscribeDetailActivity;
import cn.com.renrano.qiluyidian.ui.Subscribe.SubscribeNumListActivity;
import cn.com.renrano.qiluyidian.ui.Subscribe.adapter.SubscribeListAdapter;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribesView extends BasePage {

    LoadingControl loadingControl;
    FrameLayout containerLayout;
    RecyclerView recyclerView;
    ImageView emptyImage;
    SubscribeListAdapter subscribeAdapter;
    /**
     * Starts empty so notifyAdapter and onActivityResult can loop over it before any list has
     * loaded; handleData replaces it with each parsed list.
     */
    ArrayList<SubscribeObject> arrayList = new ArrayList<>();
    /**
     * Set only when a parsed list is non-empty, so after an empty or failed load the next initData
     * call builds a new adapter and requests again.
     */
    boolean isLoadSucess = false;
    SubscribeListObject subscribeListObject;

    // Receives subscribe/unsubscribe requests posted by the adapter
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The adapter is expected to send a SubscribeObject in msg.obj; a message without one
            // is consumed and ignored.
            SubscribeObject  subscribeObject = (SubscribeObject) msg.obj;
            if (subscribeObject != null) {
                orderCanel(subscribeObject);
            }
            return true;
        }
    });

    public SubscribesView(Context ctx) {
        super(ctx);
    }

    public SubscribesView(Context ctx, SubscribeListObject object) {
        super(ctx);
        this.subscribeListObject = object;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_subscribe_list, null);
        containerLayout = (FrameLayout) v.findViewById(R.id.container);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_subscribe);
        // Keeps up to 10 recycled rows of view type 0 in the pool.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        emptyImage = (ImageView) v.findViewById(R.id.empty_img);


        // The overlay covers the container until success or fail is called. Its reload retries the
        // request only when a network is connected; otherwise it goes straight back to the failed
        // state.
        loadingControl = new LoadingControl(containerLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (CommonUtil.isNetworkConnected(ctx)) {
                    requestSubscribeList();
                } else {
                    loadingControl.fail();
                }

            }
        });
        loadingControl.show();

        return v;
    }

    @Override
    public void initData() {

    }

    /**
     * Until a load has succeeded, each call starts the adapter on the channel's own sub list, so
     * rows appear before the request returns, and then requests the full list.
     */
    public void initData(SubscribeListObject obj) {
        subscribeListObject = obj;
        if (!isLoadSucess) {
            subscribeAdapter = new SubscribeListAdapter(obj.getSubList(), ctx, handler);
            recyclerView.setAdapter(subscribeAdapter);
            requestSubscribeList();
        }
    }

    /**
     * Used for both the cached JSON and the server JSON, so the same parsing, visibility switch
     * and click wiring run for each.
     */
    public void handleData(JSONObject object) {
        arrayList = SubscribeObject.parseList(object);
        subscribeAdapter.setObj(arrayList);
        if (arrayList.size() > 0) {
            isLoadSucess = true;
            recyclerView.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        }
        // The listener reads arrayList at click time, so a position maps into the list handled
        // last. Because ctx is cast to SubscribeNumListActivity, this page has to be created with
        // that activity as its context. The detail screen is started with request code
        // SUBSCRIBE_DETIAL.
        subscribeAdapter.setOnItemClickListener(new RecyclerOnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(ctx, SubscribeDetailActivity.class);
                intent.putExtra("subId", arrayList.get(position).getSubId());
                intent.putExtra("source", "classify");
                ((SubscribeNumListActivity) ctx).startActivityForResult(intent, ActivityRequestCode.SUBSCRIBE_DETIAL);
            }
        });
    }

    private void orderCanel(final SubscribeObject object) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("token", MyApplication.getUserToken());
            // Sends op "2" when the item is currently collected and "1" when it is not, so the
            // request asks for the opposite of the current state.
            obj.put("op", object.getIsCollect() ? "2" : "1");
            obj.put("ownerid", object.getSubId());


        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(act).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                try {
                    // getInt throws when rc is missing; that case is only printed, and the row
                    // stays as it was drawn.
                    if (response.getInt("rc") == 0) {
                        // The local state flips only after the server accepts, and credits are
                        // shown only when the body parses into Credits.
                        object.setIscollect(object.getIsCollect() ? "0" : "1");
                        notifyAdapter(object);
                        Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Credits.class);
                        if (c != null) {
                            CommonUtil.creditShowInfo(ctx, c.getCredits(), null);
                            UserSubscribeManager.changeSubscribeState();
                        }
                    } else {
                        // A rejected or failed request redraws the rows from the unchanged data,
                        // so the button returns to its previous look.
                        subscribeAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception throwable, String url) {
                subscribeAdapter.notifyDataSetChanged();
            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).handleSubscribe(HttpUtil.getRequestBody(obj)));
    }

    public void notifyAdapter(SubscribeObject object) {
        // Matches by subId, so every entry with that id is updated, not just the first. The whole
        // list is then pushed to the adapter again.
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).getSubId().equals(object.getSubId())) {
                arrayList.get(i).setIscollect(object.getIsCollect() ? "1" : "2");
            }
        }
        subscribeAdapter.setObj(arrayList);
    }

    public void requestSubscribeList() {
        // Show the cached list first, then refresh it from the server
        String str = SharePrefUtil.getString(ctx, "subscribe_channel" + subscribeListObject.getChannelid(), "");
        if(!CommonUtil.isEmpty(str)){
            JSONObject obj = null;
            try {
                obj = new JSONObject(str);
                if(obj != null){
                    // A cached list ends the loading state at once. A cache that does not parse as
                    // JSON is only printed, and the page waits for the network.
                    loadingControl.success();
                    handleData(obj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject object = new JSONObject();
        try {
            object.put("token", MyApplication.getUserToken());
            object.put("parentid", subscribeListObject.getChannelid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpManagerUtil.Builder(act).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                loadingControl.success();
                Logger.d("壹点号--------------："+response.toString());
                // Compares the response with the cached text read above, and only a changed
                // response is saved and redrawn. For example, with "A" cached, a response of "B"
                // stores "B" and redraws the list, while a response of "A" leaves the list already
                // shown as it is.
                if(!response.toString().equals(str)){
                    SharePrefUtil.saveString(ctx,"subscribe_channel" + subscribeListObject.getChannelid(),response.toString());
                    handleData(response);
                }
            }

            @Override
            public void onError(Exception throwable, String url) {
                // Marks the overlay failed even when a cached list was already drawn.
                loadingControl.fail();
            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).getSubscribeListByChannel(HttpUtil.getRequestBody(object)));
    }

    @Override
    protected void disposeClick(View v) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (resultCode) {
            case ActivityRequestCode.SUBSCRIBE_DETIAL:
                // Finds entries whose subId matches the "subid" extra and sets their state from
                // the "issub" flag, which is false when absent. Every row is then redrawn.
                String subscribeId = data.getStringExtra("subid");
                boolean issub = data.getBooleanExtra("issub", false);
                if (arrayList != null) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (arrayList.get(i).getSubId().equals(subscribeId)) {
                            arrayList.get(i).setIscollect(issub ? "1" : "2");
                        }
                    }
                    subscribeAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }


}
