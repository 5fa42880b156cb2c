/*
 * Shows suggested subscriptions as two paged lists, popular and newest, in one shared
 * RecyclerView, swapping adapters when the tabs are clicked. Each list has its own ArrayList,
 * adapter, page counter and "requested" flag. requestSuggestSubscribe posts a JSON request, and
 * its callback either replaces a list (page 1) or appends to it (later pages), then ends the
 * refresh layout's refreshing or loading-more state. Pull-to-refresh and load-more act on
 * whichever tab is checked. Tapping an item opens the detail screen for a result, and
 * onActivityResult copies the returned subscribed state into the matching items of both lists.
 */
package cn.com.renrano.qiluyidian;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.adapter.SubscribeAdapter;
import cn.com.renrano.qiluyidian.libs.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.SubscribeObject;
import cn.com.renrano.qiluyidian.personal.SubscribeDetailActivity;
import cn.com.renrano.qiluyidian.personal.SubscribeListActivity;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;
import cn.com.renrano.qiluyidian.view.CheckableTabView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestSubscribeActivity extends Activity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * These values are sent as the request's "type" field and also decide which list, adapter and
     * counters a response updates.
     */
    private static final String POPULAR_TYPE = "1";
    private static final String NEWEST_TYPE = "2";
    /**
     * Keys passed to SharePrefUtil, under which saveCacheData writes each list as JSON and
     * readCacheData reads it back.
     */
    private static final String POPULAR_CACHE = "popularSubscribeList";
    private static final String NEWEST_CACHE = "newestSubscribeList";

    private TextView tvTitle;
    private ImageButton ivBack;

    private CheckableTabView ctvPopularTab;
    private CheckableTabView ctvNewTab;
    private CheckableTabView ctvClassifyTab;
    private BGARefreshLayout bgaRefreshLayout;
    private BGACustomRefreshViewHolder refreshHolder;
    private RecyclerView rvSubscribeList;

    /**
     * Each adapter is built in the page-1 branch of the response, together with its list; later
     * pages reuse it and only feed it new data.
     */
    private SubscribeAdapter popularAdapter;
    private SubscribeAdapter newestAdapter;

    /**
     * Created empty in initData, replaced by a new list on every page-1 response, and extended in
     * place on later pages.
     */
    private ArrayList<SubscribeObject> popularList;
    private ArrayList<SubscribeObject> newestList;

    /**
     * Set to true once a page-1 response of that type has been handled; onClick uses it, or a
     * non-empty list, to reuse the existing adapter instead of requesting again.
     */
    private boolean popularHasRequested = false;
    private boolean newestHasRequested = false;

    /**
     * Holds the last page asked for in each list. Load-more increments it before requesting,
     * refresh resets it to 1, and endFailedRequest steps it back after a failed later page.
     */
    private int popularPageNumber = 1;
    private int newestPageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because the request started in initData reaches rvSubscribeList,
        // ctvNewTab and bgaRefreshLayout when its response arrives.
        initView();
        initData();
    }

    private void initData() {
        // The null checks keep any list that already exists rather than replacing it.
        if (popularList == null) popularList = new ArrayList<>();
        if (newestList == null) newestList = new ArrayList<>();

        // Only the popular list loads at start; the newest list is fetched the first time its tab
        // is clicked.
        requestSuggestSubscribe(POPULAR_TYPE, 1);
    }

    private void initView() {
        setContentView(R.layout.activity_suggest_subscribe);

        View headLayout = findViewById(R.id.layout_head_back);
        tvTitle = (TextView) headLayout.findViewById(R.id.txt_title);
        tvTitle.setText(getString(R.string.suggest_subscribe));
        ivBack = (ImageButton) headLayout.findViewById(R.id.btn_back);
        ivBack.setOnClickListener(this);

        View contentView = findViewById(R.id.view_suggest_sub_content);
        ctvPopularTab = (CheckableTabView) contentView.findViewById(R.id.ctv_popular_suggest_tab);
        ctvNewTab = (CheckableTabView) contentView.findViewById(R.id.ctv_new_suggest_tab);
        ctvClassifyTab = (CheckableTabView) contentView.findViewById(R.id.ctv_classify_suggest_tab);
        ctvPopularTab.setOnClickListener(this);
        ctvNewTab.setOnClickListener(this);
        ctvClassifyTab.setOnClickListener(this);

        bgaRefreshLayout = (BGARefreshLayout) contentView.findViewById(R.id.bga_suggest_subscribe);
        refreshHolder = new BGACustomRefreshViewHolder(this, true);
        refreshHolder.setRefreshViewBackgroundColorRes(R.color.refresh_bg_color);
        // setDelegate routes pull-to-refresh and load-more gestures to the two BGARefreshLayout
        // callbacks further down in this class.
        bgaRefreshLayout.setRefreshViewHolder(refreshHolder);
        bgaRefreshLayout.setDelegate(this);

        rvSubscribeList = (RecyclerView) contentView.findViewById(R.id.rv_suggest_subscribe);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvSubscribeList.setLayoutManager(layoutManager);
        // 绘制 RecyclerView 分割线
        rvSubscribeList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(Color.parseColor("#E5E5E5"))
                .margin(getResources().getDimensionPixelSize(R.dimen.margin_lv1), getResources().getDimensionPixelSize(R.dimen.margin_lv1))
                .build());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                setResultAndFinish();
                break;
            case R.id.ctv_popular_suggest_tab:
                ctvPopularTab.check(true);
                ctvNewTab.check(false);
                ctvClassifyTab.check(false);

                // For example, a page-1 response that returned no items leaves the list empty but
                // the flag true, so the empty adapter is shown and no new request is made. After a
                // failed first request the flag stays false, so clicking the tab requests page 1
                // again.
                if (popularList.size() != 0 || popularHasRequested) {
                    rvSubscribeList.setAdapter(popularAdapter);
                } else {
                    if (!popularHasRequested) {
                        requestSuggestSubscribe(POPULAR_TYPE, 1);
                    }

                }
                break;
            case R.id.ctv_new_suggest_tab:
                ctvPopularTab.check(false);
                ctvNewTab.check(true);
                ctvClassifyTab.check(false);

                if (newestList.size() != 0 || newestHasRequested) {
                    rvSubscribeList.setAdapter(newestAdapter);
                } else {
                    if (!newestHasRequested) {
                        requestSuggestSubscribe(NEWEST_TYPE, 1);
                    }

                }
                break;
            case R.id.ctv_classify_suggest_tab:
                // The classify tab never stays checked; it only opens a separate list screen, and
                // the other tabs keep their state.
                ctvClassifyTab.check(false);

                Intent intent = new Intent(this, SubscribeListActivity.class);
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    /**
     * Hands the caller an empty result Intent with result code 22 before closing.
     */
    private void setResultAndFinish() {
        Intent resultData = new Intent();
        setResult(22, resultData);

        finish();
    }

    /**
     * Builds a body with the user token, the list type, the page number and a fixed page size of
     * "10", then posts it. The callback closes over requestType and pageNumber, so each response
     * is applied to the list and page it was made for.
     */
    private void requestSuggestSubscribe(final String requestType, final int pageNumber) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("token", MyApplication.getUserToken());
            requestJson.put("type", requestType);
            requestJson.put("pageno", pageNumber);
            requestJson.put("pagesize", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getSUGGEST_SUBSCRIBE_LIST(), requestJson, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                // If "data" or "channellist" is missing, the exception leaves listJson null, and
                // the request is then closed as failed.
                String listJson = null;
                try {
                    listJson = (response.getJSONObject("data")).getString("channellist");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (listJson == null || listJson.equals("")) {
                    endFailedRequest(requestType, pageNumber);
                    return;
                }

                List<SubscribeObject> responseList = GsonTools.changeGsonToList(listJson, SubscribeObject.class);

                if (requestType.equals(POPULAR_TYPE)) {
                    // A page above 1 is a load-more. For example, page 2 returning ten items grows
                    // popularList from 10 to 20 and clears the footer. If it returns no items, the
                    // footer shows the has_load_all text and the page counter stays at 2.
                    if (pageNumber > 1) {
                        int listcount = popularList.size();
                        if (responseList.size() > 0) {
                            Logger.d("SuggestSubscribe ------- requestSuggestSubscribe --- popular ---- 1");
                            popularList.addAll(responseList);
                            popularAdapter.setItemData(popularList);

                            popularAdapter.setFooterText("");
                            popularAdapter.notifyDataSetChanged();
                        } else {
                            Logger.d("SuggestSubscribe ------- requestSuggestSubscribe --- popular ---- 2");
                            popularAdapter.setFooterText(SuggestSubscribeActivity.this.getString(R.string.has_load_all));
                            popularAdapter.notifyDataSetChanged();
                        }

                        // Loading-more is ended whether or not the page had items.
                        bgaRefreshLayout.endLoadingMore();
                    } else {
                        // Page 1 copies the response into a new list and a new adapter. The click
                        // listener is bound by type, so a tapped position is read from the right
                        // list.
                        popularList = new ArrayList<>(responseList);
                        popularAdapter = new SubscribeAdapter(popularList, 2, SuggestSubscribeActivity.this);
                        popularAdapter.setOnItemClickListener(new OnSuggestItemClickListener(POPULAR_TYPE));
                        // The response sets this adapter on the shared RecyclerView only while the
                        // newest tab is not selected.
                        if (!ctvNewTab.isChecked()) {
                            rvSubscribeList.setAdapter(popularAdapter);
                        }

                        popularHasRequested = true;
                        bgaRefreshLayout.endRefreshing();
                    }
                }


                // A separate check rather than an else; the two type strings differ, so at most
                // one branch runs per response.
                if (requestType.equals(NEWEST_TYPE)) {
                    if (pageNumber > 1) {
                        int listcount = newestList.size();
                        if (responseList.size() > 0) {
                            Logger.d("SuggestSubscribe ------- requestSuggestSubscribe --- newest ---- 1");
                            newestList.addAll(responseList);
                            newestAdapter.setItemData(newestList);

                            newestAdapter.setFooterText("");
                            newestAdapter.notifyDataSetChanged();
                        } else {
                            Logger.d("SuggestSubscribe ------- requestSuggestSubscribe --- newest ---- 2");
                            newestAdapter.setFooterText(SuggestSubscribeActivity.this.getString(R.string.has_load_all));
                            newestAdapter.notifyDataSetChanged();
                        }

                        bgaRefreshLayout.endLoadingMore();
                    } else {
                        newestList = new ArrayList<>(responseList);
                        newestAdapter = new SubscribeAdapter(newestList, 2, SuggestSubscribeActivity.this);
                        newestAdapter.setOnItemClickListener(new OnSuggestItemClickListener(NEWEST_TYPE));
                        // The newest adapter is attached only while its tab is checked, so a late
                        // reply does not cover the popular list.
                        if (ctvNewTab.isChecked()) {
                            rvSubscribeList.setAdapter(newestAdapter);
                        }

                        newestHasRequested = true;
                        bgaRefreshLayout.endRefreshing();
                    }
                }


            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are logged. Lists and flags keep their current values; a failed
                // load-more takes its page counter back.
                Logger.e("Suggest Subscribe ------------Response Error ------------" + error);
                endFailedRequest(requestType, pageNumber);
            }
        });
    }

    /**
     * Undoes the counter step for a failed later page. For example, load-more raises
     * popularPageNumber to 3 and the request fails: the counter still equals 3, so it drops to 2
     * and the next load-more asks for page 3 again. If a refresh has meanwhile reset the counter
     * to 1, the values differ and it is left alone.
     */
    private void endFailedRequest(String requestType, int pageNumber) {
        if (pageNumber > 1) {
            if (requestType.equals(POPULAR_TYPE) && popularPageNumber == pageNumber) {
                popularPageNumber = pageNumber - 1;
            }
            if (requestType.equals(NEWEST_TYPE) && newestPageNumber == pageNumber) {
                newestPageNumber = pageNumber - 1;
            }
            bgaRefreshLayout.endLoadingMore();
        } else {
            bgaRefreshLayout.endRefreshing();
        }
    }

    /**
     * Serialises the current list of the given type with GsonTools and stores it under that type's
     * cache key; any other type string stores nothing.
     */
    private void saveCacheData(String cacheType) {
        if (cacheType.equals(POPULAR_TYPE)) {
            String cacheJson = GsonTools.createGsonString(popularList);
            SharePrefUtil.saveString(this, POPULAR_CACHE, cacheJson);
        } else if (cacheType.equals(NEWEST_TYPE)) {
            String cacheJson = GsonTools.createGsonString(newestList);
            SharePrefUtil.saveString(this, NEWEST_CACHE, cacheJson);
        }
    }

    private void readCacheData(String cacheType) {
        if (cacheType.equals(POPULAR_TYPE)) {
            // An empty string is the default when nothing is stored, and in that case the list and
            // adapter stay as they are.
            String cacheJson = SharePrefUtil.getString(this, POPULAR_CACHE, "");
            if (!cacheJson.equals("")) {
                List<SubscribeObject> dataList = GsonTools.changeGsonToList(cacheJson, SubscribeObject.class);
                popularList = new ArrayList<>(dataList);

                popularAdapter = new SubscribeAdapter(popularList, 2, this);
                // A restored adapter is set on the shared RecyclerView whichever tab is checked.
                rvSubscribeList.setAdapter(popularAdapter);
            }
        }

        if (cacheType.equals(NEWEST_TYPE)) {
            String cacheJson = SharePrefUtil.getString(this, NEWEST_CACHE, "");
            if (!cacheJson.equals("")) {
                List<SubscribeObject> dataList = GsonTools.changeGsonToList(cacheJson, SubscribeObject.class);
                newestList = new ArrayList<>(dataList);

                newestAdapter = new SubscribeAdapter(newestList, 2, this);
                rvSubscribeList.setAdapter(newestAdapter);

            }
        }
    }

    /**
     * Removes from newList, in place, each item whose subId equals that of any item in cacheList,
     * and leaves cacheList unchanged. For example, cached ids A, B and new ids A, C, A leave only
     * C in newList.
     */
    private void removeRepeatSubscribe(List<SubscribeObject> cacheList, List<SubscribeObject> newList) {
        for (int i = 0; i < cacheList.size(); i++) {
            SubscribeObject cacheObject = cacheList.get(i);
            for (int j = 0; j < newList.size(); j++) {
                SubscribeObject newObject = newList.get(j);
                if (cacheObject.getSubId().equals(newObject.getSubId())) {
                    newList.remove(j);
                    // stay on this index, the next element has shifted into it
                    j--;
                }
            }
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh resets the checked tab's counter to 1 and reloads its first page; the other
        // tab's list and counter are left untouched.
        if (ctvPopularTab.isChecked()) {
            popularPageNumber = 1;
            requestSuggestSubscribe(POPULAR_TYPE, 1);
        }

        if (ctvNewTab.isChecked()) {
            newestPageNumber = 1;
            requestSuggestSubscribe(NEWEST_TYPE, 1);
        }

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (ctvPopularTab.isChecked()) {
            // The counter is raised before the request so it carries the next page number;
            // endFailedRequest lowers it again if that page fails.
            popularPageNumber++;
            requestSuggestSubscribe(POPULAR_TYPE, popularPageNumber);
        }
        if (ctvNewTab.isChecked()) {
            newestPageNumber++;
            requestSuggestSubscribe(NEWEST_TYPE, newestPageNumber);
        }

        // Returns true whichever tab is checked; endLoadingMore is later called from the response
        // or failure path.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes through setResultAndFinish, so the caller gets the same result as
            // with the header back button.
            setResultAndFinish();
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen's reply carries "subid" and "issub". In each list, only the first item
        // with that subId gets iscollect set to "1" when subscribed or "0" otherwise, and only a
        // list that changed has its adapter refreshed.
        switch (resultCode) {
            case ActivityRequestCode.SUGGEST_SUBSCRIBE_ITEM:
                String subId = data.getStringExtra("subid");
                boolean issub = data.getBooleanExtra("issub", false);

                boolean popularIsChange = false;
                boolean newestIsChange = false;

                // The loop breaks at the first match, so only one entry per list is updated even
                // if a subId appears twice.
                for (int i = 0; i < popularList.size(); i++) {
                    SubscribeObject object = popularList.get(i);

                    if (object.getSubId().equals(subId)) {
                        if (issub) {
                            object.setIscollect("1");
                        } else {
                            object.setIscollect("0");
                        }

                        popularIsChange = true;

                        break;
                    }
                }

                for (int j = 0; j < newestList.size(); j++) {
                    SubscribeObject object = newestList.get(j);

                    if (object.getSubId().equals(subId)) {
                        if (issub) {
                            object.setIscollect("1");
                        } else {
                            object.setIscollect("0");
                        }

                        newestIsChange = true;

                        break;
                    }
                }

                // setItemData and notifyDataSetChanged make the row show the flag that was just
                // changed.
                if (popularIsChange) {
                    popularAdapter.setItemData(popularList);
                    popularAdapter.notifyDataSetChanged();
                }
                if (newestIsChange) {
                    newestAdapter.setItemData(newestList);
                    newestAdapter.notifyDataSetChanged();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Bound to one list type. The position is read from that list at click time, so items added by
     * later pages resolve correctly.
     */
    class OnSuggestItemClickListener implements RecyclerOnItemClickListener {
        private String listType = "";

        private SubscribeObject itemObject;

        public OnSuggestItemClickListener(String listType) {
            this.listType = listType;
        }

        @Override
        public void onItemClick(View view, int position) {
            if (listType.equals(POPULAR_TYPE)) {
                itemObject = popularList.get(position);
            }

            if (listType.equals(NEWEST_TYPE)) {
                itemObject = newestList.get(position);
            }

            Intent intent = new Intent(SuggestSubscribeActivity.this, SubscribeDetailActivity.class);
            intent.putExtra("subId", itemObject.getSubId());
            intent.putExtra("source", "suggest");
            // Opens the detail screen with the subscription id and source "suggest"; its reply
            // comes back through onActivityResult.
            SuggestSubscribeActivity.this.startActivityForResult(intent, ActivityRequestCode.SUGGEST_SUBSCRIBE_ITEM);

        }
    }

}
