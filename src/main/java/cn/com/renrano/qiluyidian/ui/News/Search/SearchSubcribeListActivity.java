/*
 * Lists the subscription channels that match a keyword, starting from the "key" and "list" extras
 * passed in the intent. Load-more pages further through the news search service with type "2", and
 * dealSubscribeDate merges each page into the shared list and adapter. isLoadSubscribe decides
 * whether the next load-more sends a request or just ends the indicator. Tapping a row opens
 * SubscribeDetailActivity for that channel.
 */
package cn.com.renrano.qiluyidian.ui.News.Search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.SubScribeSearchAdapter;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.obj.SearchSubscribeObj;
import cn.com.renrano.qiluyidian.personal.SubscribeDetailActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.StatusBarUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchSubcribeListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    ListView lv_subscribe;
    BGARefreshLayout bgaRefreshLayout;
    SubScribeSearchAdapter subScribeSearchAdapter;//订阅适配器
    /**
     * Replaced in initView by the intent's list; the adapter and the click handler read this same
     * list.
     */
    ArrayList<SearchSubscribeObj> list = new ArrayList<>();
    String keyword = "";
    int PAGENO = 1;
    int PAGESIZE = 10; // 分页数量
    /**
     * Starts true, so the first load-more always requests page 2 without any earlier response.
     */
    boolean isLoadSubscribe = true;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setBack();
        hideTopLine();
        StatusBarUtil.StatusBarLightMode(this);

        // getExtras() is dereferenced directly, so the intent must carry extras.
        keyword = getIntent().getExtras().getString("key");
        list = getIntent().getParcelableArrayListExtra("list");

        bgaRefreshLayout = (BGARefreshLayout) findViewById(R.id.bga_recycler_refresh);
        BGACustomRefreshViewHolder reShViewHolder = new BGACustomRefreshViewHolder(this, true);
        bgaRefreshLayout.setRefreshViewHolder(reShViewHolder);
        bgaRefreshLayout.setDelegate(this);
        bgaRefreshLayout.setStopRefresh(true);

        lv_subscribe = (ListView) findViewById(R.id.search_more_lv_subscribe);
        subScribeSearchAdapter = new SubScribeSearchAdapter(this);
        lv_subscribe.setAdapter(subScribeSearchAdapter);
        subScribeSearchAdapter.setKeyWord(keyword);
        subScribeSearchAdapter.setList(list);
        subScribeSearchAdapter.notifyDataSetChanged();
        lv_subscribe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks on positions past the list's end are ignored.
                if (position < list.size()) {
                    SearchSubscribeObj searchSubscribeObj = list.get(position);
                    Intent intent = new Intent(SearchSubcribeListActivity.this, SubscribeDetailActivity.class);
                    intent.putExtra("subId", searchSubscribeObj.getChannelid());
                    intent.putExtra("source", "views");
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public int setContentView() {
        return R.layout.activity_search_subscribe_more;
    }


    /**
     * Every outcome other than rc 0 (301, 404, other codes or a network error) lowers PAGENO and
     * ends load-more, so the next attempt repeats the same page.
     */
    private void requestSearchResultDate() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("keyword", keyword);
            jsonObject.put("pageno", PAGENO);
            jsonObject.put("pagesize", PAGESIZE);
            jsonObject.put("token", MyApplication.getUserToken());
            jsonObject.put("type", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                try {
                    int rc = response.getInt("rc");
                    if (rc == 0) {
                        String channellist = GsonTools.removeServerInfo(response, "channellist");
                        List<SearchSubscribeObj> searchSubscribeObjs = GsonTools.changeGsonToList(channellist, SearchSubscribeObj.class);
                        dealSubscribeDate(searchSubscribeObjs);
                    } else if (rc == 301) {
                        CommonUtil.showCustomToast(SearchSubcribeListActivity.this, getResources().getString(R.string.wrong_301));
                        PAGENO--;
                        bgaRefreshLayout.endLoadingMore();

                    } else if (rc == 404) {
                        CommonUtil.showCustomToast(SearchSubcribeListActivity.this, getResources().getString(R.string.wrong_404));
                        PAGENO--;
                        bgaRefreshLayout.endLoadingMore();

                    } else {
                        PAGENO--;
                        bgaRefreshLayout.endLoadingMore();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, String url) {
                ToastTool.showToast(getString(R.string.network_fail_info));
                PAGENO--;
                bgaRefreshLayout.endLoadingMore();
            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).doSearchNews(HttpUtil.getRequestBody(jsonObject)));
    }

    private void dealSubscribeDate(List<SearchSubscribeObj> searchSubscribeObjs) {
        // PAGENO is already 2 by the first load-more, so the rows passed in the intent are kept
        // and extended; page 1 would replace them.
        if (PAGENO == 1) {
            list.clear();
            list.addAll(searchSubscribeObjs);
        } else {
            list.addAll(searchSubscribeObjs);
        }
        bgaRefreshLayout.endRefreshing();
        bgaRefreshLayout.endLoadingMore();

        // The literal 10 matches PAGESIZE; a null or short page ends paging, for example a page of
        // 6 rows sets isLoadSubscribe false.
        if (searchSubscribeObjs != null && searchSubscribeObjs.size() >= 10) {
            isLoadSubscribe = true;
        } else {
            isLoadSubscribe = false;
        }

        subScribeSearchAdapter.setList(list);
        subScribeSearchAdapter.setKeyWord(keyword);
        subScribeSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Pull-to-refresh makes no request on this screen.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Always returns true; when no more pages remain it forbids further load-more and ends the
        // indicator through a main-thread Handler after 300 ms instead of sending a request.
        if (isLoadSubscribe) {
            PAGENO++;
            bgaRefreshLayout.releaseLoadMore();
            requestSearchResultDate();
        } else {
            bgaRefreshLayout.forbidLoadMore();
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    bgaRefreshLayout.endLoadingMore();
                }
            }.sendEmptyMessageDelayed(0, 300);//模拟延时加载
        }
        return true;
    }
}
