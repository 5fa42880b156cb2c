/*
 * Runs a news search screen: a keyword submitted from the edit box or the reload button makes
 * doSearch post a JSON request (keyword, page, page size, token, type 0) to the news search
 * service and fill the result adapter. A fresh search clears the adapter and shows the loading
 * overlay, and on success it also sets a top block of matching subscription channels.
 * Pull-to-refresh and load-more reuse doSearch without the overlay, sharing the PAGENO, isHasMore
 * and newsLvList fields with it. The caller must set keyword and PAGENO before each call. A failed
 * request moves PAGENO back one page.
 */
package cn.com.renrano.qiluyidian.ui.News.Search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.obj.SearchNewsObj;
import cn.com.renrano.qiluyidian.obj.SearchSubscribeObj;
import cn.com.renrano.qiluyidian.ui.News.Search.adapter.SearchResultAdapter;
import cn.com.renrano.qiluyidian.ui.News.Search.model.SearchSubscribeListObj;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.StatusBarUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;
import cn.com.renrano.qiluyidian.view.SyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面
 */

public class SearchNewsActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Shown only when both the news list and the channel list come back empty; it then replaces
     * the refresh layout.
     */
    ImageView emptyImg;
    /**
     * Hidden on the first response that parses, whatever its rc.
     */
    LinearLayout tipView;

    LoadingControl loadingControl;
    FrameLayout containerLayout;
    SearchResultAdapter searchNewsAdapter;
    List<SearchSubscribeObj> searchSubscribeObjs;

    EditText editText;
    RecyclerView recyclerView;
    BGARefreshLayout bgaRefreshLayout;
    /**
     * One-based page sent as "pageno"; load-more raises it before requesting, and any failure
     * lowers it again if it is above 1.
     */
    int PAGENO = 1;
    int PAGESIZE = 10;
    /**
     * Accumulated news rows: replaced by page 1 and extended by later pages, then handed whole to
     * the adapter.
     */
    List<SearchNewsObj> newsLvList = new ArrayList<>();
    /**
     * True when the last page came back with a full PAGESIZE rows; it gates load-more and decides
     * whether the end footer is shown.
     */
    boolean isHasMore = true;

    /**
     * Last submitted query; stays empty until the user submits one, and reload prefers it over the
     * current edit text.
     */
    String keyword = "";

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_news);
        hideSupportActionBar();
        StatusBarUtil.StatusBarLightMode(this);
        initUI();
    }

    /**
     * With isShowLoading true, the overlay is shown and the top block, items, header and footer
     * are cleared before the request, so old results never sit beside new ones.
     */
    public void doSearch(final boolean isShowLoading) {
        if (isShowLoading) {
            loadingControl.show();
            searchNewsAdapter.setTop(null);
            newsLvList.clear();
            searchNewsAdapter.setItems(newsLvList);
            searchNewsAdapter.setHeader(null);
            searchNewsAdapter.setFooter(null);
        }
        searchNewsAdapter.setKeyWord(keyword);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("keyword", keyword);
            jsonObject.put("pageno", PAGENO);
            jsonObject.put("pagesize", PAGESIZE);
            jsonObject.put("token", MyApplication.getUserToken());
            jsonObject.put("type", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                Logger.d("-------------------搜索结果：" + response.toString());
                // Both indicators are ended whichever gesture started the request, so one call
                // path serves refresh and load-more.
                bgaRefreshLayout.endRefreshing();
                bgaRefreshLayout.endLoadingMore();
                tipView.setVisibility(View.GONE);
                try {
                    int rc = response.getInt("rc");
                    if (rc == 0) {
                        if (loadingControl.isShow())
                            loadingControl.success();

                        // The channel block is parsed only on a fresh search; refresh and
                        // load-more keep the earlier searchSubscribeObjs.
                        if (isShowLoading) {
                            String channellist = GsonTools.removeServerInfo(response, "channellist");
                            searchSubscribeObjs = GsonTools.changeGsonToList(channellist, SearchSubscribeObj.class);

                            SearchSubscribeListObj obj = new SearchSubscribeListObj(searchSubscribeObjs);
                            searchNewsAdapter.setTop(obj);
                        }

                        String newslist = GsonTools.removeServerInfo(response, "newslist");
                        // Page 1 replaces the list and later pages append; with PAGESIZE 10, a
                        // page of 7 rows sets isHasMore false, and a page of 10 keeps it true.
                        if (PAGENO == 1) {
                            newsLvList = GsonTools.changeGsonToList(newslist, SearchNewsObj.class);//发现新闻
                            if (newsLvList.size() < PAGESIZE) {
                                isHasMore = false;
                            } else {
                                isHasMore = true;
                            }
                        } else {
                            List<SearchNewsObj> nLvList = GsonTools.changeGsonToList(newslist, SearchNewsObj.class);//发现新闻
                            newsLvList.addAll(nLvList);
                            if (nLvList.size() < PAGESIZE) {
                                isHasMore = false;
                            } else {
                                isHasMore = true;
                            }
                        }

                        // The header is a blank News object, added only when there is at least one
                        // row.
                        if (newsLvList.size() > 0) {
                            searchNewsAdapter.setHeader(new News());
                        }
                        if (newsLvList.size() == 0) {
                            searchNewsAdapter.setFooter(null);
                        } else {
                            // The end footer appears only when rows exist and no more pages
                            // remain; while paging can continue there is no footer.
                            searchNewsAdapter.setFooter(!isHasMore ? new CommonFooterData() : null);
                        }

                        searchNewsAdapter.setItems(newsLvList);

                        if (newsLvList.size() == 0 && searchSubscribeObjs.size() == 0) {
                            emptyImg.setVisibility(View.VISIBLE);
                            bgaRefreshLayout.setVisibility(View.GONE);
                        } else {
                            emptyImg.setVisibility(View.GONE);
                            bgaRefreshLayout.setVisibility(View.VISIBLE);
                        }
                    } else if (rc == 301) {
                        if (newsLvList.size() == 0)
                            loadingControl.fail();
                        if (PAGENO > 1) {
                            PAGENO--;
                        }
                        showToast(getResources().getString(R.string.wrong_301));
                    } else if (rc == 404) {
                        if (newsLvList.size() == 0)
                            loadingControl.fail();
                        if (PAGENO > 1) {
                            PAGENO--;
                        }
                        showToast(getResources().getString(R.string.wrong_404));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, String url) {
                if (newsLvList.size() == 0)
                    loadingControl.fail();
                if (PAGENO > 1) {
                    PAGENO--;
                }
                bgaRefreshLayout.endRefreshing();
                bgaRefreshLayout.endLoadingMore();
                ToastTool.showToast(getString(R.string.network_fail_info));
            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).doSearchNews(HttpUtil.getRequestBody(jsonObject)));
    }

    /**
     * Creates the adapter and loadingControl that doSearch uses, so it must run before any search.
     */
    public void initUI() {
        editText = (EditText) findViewById(R.id.editText);

        tipView = (LinearLayout) findViewById(R.id.search_tip_view);
        emptyImg = (ImageView) findViewById(R.id.empty_img);

        bgaRefreshLayout = (BGARefreshLayout) findViewById(R.id.bga_recycler_refresh);
        BGACustomRefreshViewHolder reShViewHolder = new BGACustomRefreshViewHolder(this, true);
        bgaRefreshLayout.setRefreshViewHolder(reShViewHolder);
        bgaRefreshLayout.setDelegate(this);
        bgaRefreshLayout.setStopRefresh(true);

        recyclerView = (RecyclerView) findViewById(R.id.search_news_lv);
        containerLayout = (FrameLayout) findViewById(R.id.container_layout);

        SyLinearLayoutManager fullLinearLayoutManager = new SyLinearLayoutManager(this);
        fullLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(fullLinearLayoutManager);
        // Keeps at most 10 recycled views of view type 0 in the pool.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);

        searchNewsAdapter = new SearchResultAdapter(this);
        recyclerView.setAdapter(searchNewsAdapter);

        // Reload repeats the stored keyword from page 1; if none is stored it takes non-empty edit
        // text; if both are empty it does nothing.
        loadingControl = new LoadingControl(containerLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (!TextUtils.isEmpty(keyword)) {
                    PAGENO = 1;
                    doSearch(true);
                } else {
                    if (!TextUtils.isEmpty(editText.getText().toString())) {
                        keyword = editText.getText().toString();
                        PAGENO = 1;
                        doSearch(true);
                    }
                }
            }
        });

        // Any editor action with non-empty text starts a fresh search from page 1; returning false
        // leaves the default action handling in place.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    keyword = editText.getText().toString();
                    PAGENO = 1;
                    doSearch(true);
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the box is cleared, focus is requested back onto it.
                if (TextUtils.isEmpty(editText.getText().toString()))
                    editText.requestFocus();
            }
        });

        findViewById(R.id.btn_cancle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_cancle:
                finish();
                break;
        }
    }

    /**
     * Refresh re-requests whatever PAGENO holds without the overlay; newsLvList is replaced only
     * if that page is 1.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        isHasMore = true;
        doSearch(false);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (isHasMore) {
            PAGENO++;
            doSearch(false);
        }
        return isHasMore;
    }

}
