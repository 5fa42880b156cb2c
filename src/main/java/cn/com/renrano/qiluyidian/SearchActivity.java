package cn.com.renrano.qiluyidian;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.fragment.SearchIndexFragment;
import cn.com.renrano.qiluyidian.fragment.SearchResultFragment;
import cn.com.renrano.qiluyidian.obj.SearchRecord;
import cn.com.renrano.qiluyidian.obj.SearchSuggestSubscribe;
import cn.com.renrano.qiluyidian.obj.SubscribeObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.ClearEditText;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search screen that swaps between an index panel (suggested subscriptions plus recent searches)
 * and a results panel. The results panel runs the searches itself; this host only hands it the
 * keyword, keeps the recent searches under "recently_data" and fills the index panel.
 */
public class SearchActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String INDEX_TAG = "search_index";
    private static final String RESULT_TAG = "search_result";

    private static final int SUGGEST_READED = 3;
    private static final int RECENT_READED = 4;

    private ClearEditText editSearch;
    private TextView tvSearch;
    private SearchIndexFragment searchIndexFragment;
    private SearchResultFragment resultFragment;

    /**
     * 当前搜索的关键字
     */
    private String searchTag = "";

    private ArrayList<SubscribeObject> suggestList;
    private ArrayList<String> recentlyList = new ArrayList<>();
    /**
     * The index panel is filled only after both the suggestion list and the recent searches have
     * been read, in whichever order.
     */
    private boolean suggestIsReaded = false;
    private boolean cacheIsReaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seach);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        editSearch = (ClearEditText) findViewById(R.id.edit_search);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        findViewById(R.id.ib_back).setOnClickListener(this);
        tvSearch.setOnClickListener(this);

        searchIndexFragment = new SearchIndexFragment(new IndexCallBack());
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(R.id.fl_content_search, searchIndexFragment, INDEX_TAG);
        ft.commit();

        // Queues RECENT_READED, so it is handled after the index fragment has been added.
        readHeaderDataToList();
        requestSuggestSubscribe(1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                backToIndexFragment();
                break;
            case R.id.tv_search:
                String tag = editSearch.getText().toString().trim();
                if (CommonUtil.isEmpty(tag)) {
                    ToastTool.showToast("请输入搜索内容");
                    return;
                }
                addHeaderDataToLocal(tag);
                setSearchTag(tag);
                showSearchResultFragment2();
                break;
            default:
                break;
        }
    }

    //Handler 处理结果
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUGGEST_READED:
                    suggestIsReaded = true;
                    suggestList = (ArrayList<SubscribeObject>) msg.obj;
                    if (cacheIsReaded) {
                        fillIndexFragment();
                    }
                    break;
                case RECENT_READED:
                    cacheIsReaded = true;
                    if (suggestIsReaded) {
                        fillIndexFragment();
                    }
                    break;
            }
        }
    };

    private void fillIndexFragment() {
        if (searchIndexFragment != null && searchIndexFragment.getView() != null) {
            searchIndexFragment.updateRecyclerData(suggestList, recentlyList);
        }
    }

    //默认推荐的订阅号列表
    private void requestSuggestSubscribe(int pageNumber) {
        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("token", MyApplication.getUserToken());
            requestJson.put("pageno", String.valueOf(pageNumber));
            requestJson.put("pagesize", "10");
            NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getSEARCH_SUGGEST(), requestJson, new NetworkConnect.NetworkResoponeInterface() {
                @Override
                public void onResponse(JSONObject response) {
                    Logger.i("Search Suggest response -------------- " + response.toString());
                    ArrayList<SubscribeObject> list = new ArrayList<>();
                    try {
                        if (response.getString("rc").equals("0")) {
                            String dataJson = response.getString("data");
                            SearchSuggestSubscribe suggestSubscribe = GsonTools.changeGsonToBean(dataJson, SearchSuggestSubscribe.class);
                            if (suggestSubscribe != null && suggestSubscribe.subChannelList != null) {
                                list.addAll(suggestSubscribe.subChannelList);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Message message = handler.obtainMessage(SUGGEST_READED, list);
                    handler.sendMessage(message);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The recent searches are still shown, with no suggestions under them.
                    Logger.i("Search Suggest Error -------------- " + error.toString());
                    Message message = handler.obtainMessage(SUGGEST_READED, new ArrayList<SubscribeObject>());
                    handler.sendMessage(message);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 我最近的搜索
     */
    public void readHeaderDataToList() {
        recentlyList = new ArrayList<>();
        String recordJson = SharePrefUtil.getString(SearchActivity.this, "recently_data", "");
        if (!recordJson.equals("")) {
            List<SearchRecord> recordList = GsonTools.changeGsonToList(recordJson, SearchRecord.class);
            if (recordList != null) {
                for (SearchRecord item : recordList) {
                    if (item != null && item.record != null) {
                        recentlyList.add(item.record);
                    }
                }
            }
        }
        handler.sendEmptyMessage(RECENT_READED);
    }

    /**
     * 添加最近的搜索数据
     */
    public void addHeaderDataToLocal(String record) {
        // Appends one search to the JSON list saved under "recently_data" and writes the whole list
        // back. An empty stored string means no list yet; a search already in the list is not
        // added again.
        SearchRecord searchRecord = new SearchRecord(record);
        String recordJson = SharePrefUtil.getString(SearchActivity.this, "recently_data", "");
        List<SearchRecord> recordList = null;
        if (!recordJson.equals("")) {
            recordList = GsonTools.changeGsonToList(recordJson, SearchRecord.class);
        }
        if (recordList != null) {
            // 已有相同记录则不重复添加
            boolean exists = false;
            for (SearchRecord item : recordList) {
                if (item != null && searchRecord.record.equals(item.record)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                recordList.add(searchRecord);
            }
        } else {
            recordList = new ArrayList<>();
            recordList.add(searchRecord);
        }

        //保存
        String json = new Gson().toJson(recordList);
        Logger.i("Search Index addHeaderData -------saved json=" + json);
        SharePrefUtil.saveString(SearchActivity.this, "recently_data", json);
    }

    /**
     * 设置要搜索的关键字，同时显示在搜索框里
     */
    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
        editSearch.setText(searchTag);
        editSearch.setSelection(searchTag.length());
    }

    /**
     * 展示搜索结果Panel，用 setSearchTag 设置的关键字搜索
     */
    public void showSearchResultFragment2() {
        Logger.i("Search -------------- showSearchResultFragment2() searchTag=" + searchTag);
        CommonUtil.hideSoftKeybord(this);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (searchIndexFragment != null) {
            ft.hide(searchIndexFragment);
        }
        if (resultFragment == null) {
            // The fragment searches for its keywords as soon as its view is created.
            resultFragment = new SearchResultFragment();
            resultFragment.setKeywords(searchTag);
            ft.add(R.id.fl_content_search, resultFragment, RESULT_TAG);
            ft.commit();
        } else {
            ft.show(resultFragment);
            ft.commit();
            resultFragment.beginSearch(searchTag);
        }
    }

    @Override
    public void onBackPressed() {
        Logger.i("SearchActivity ----------------- onBackPressed");
        backToIndexFragment();
    }

    /**
     * If a results panel is shown, this removes it and shows the index again with the recent
     * searches re-read. Without a results panel it finishes the activity.
     */
    private void backToIndexFragment() {
        if (resultFragment != null) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(resultFragment);
            ft.show(searchIndexFragment);
            ft.commit();
            resultFragment = null;
            Logger.i("SearchActivity ----------------- remove result");
            readHeaderDataToList();
        } else {
            finish();
        }
    }

    /**
     * Handles change events from the index fragment: clearing the recent searches drops them from
     * the preferences too.
     */
    class IndexCallBack implements SearchIndexFragment.SearchIndexCallBack {

        @Override
        public void onHeadDataChanged() {
            Logger.i("SearchActivity ------------- onHeadDataChanged");
            SharePrefUtil.saveString(SearchActivity.this, "recently_data", "");
            recentlyList = new ArrayList<>();
            searchIndexFragment.updateHeadData();
        }

        @Override
        public void onItemDataChanged(int position) {
            Logger.i("SearchActivity ----------- onItemDataChanged position=" + position);
            searchIndexFragment.updateItemData(position);
        }
    }
}
