/*
 * Shows the paged list of reviews for the product whose id comes in the launch intent. Each
 * request sends the token, product id, page number and page size. A successful page-1 reply
 * replaces the shared list and later pages append to it. After each successful reply the adapter
 * gets the list, the total score for its header and a footer choice. Pull-to-refresh goes back to
 * page 1, load-more moves forward a page only while the last reply was full, and scrolling slides
 * the title into view.
 */
package cn.com.renrano.qiluyidian.ui.Goods;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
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
import cn.com.renrano.qiluyidian.obj.GoodsReviewObject;
import cn.com.renrano.qiluyidian.ui.Goods.adapter.GoodsEvaluateListAdapter;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价列表
 */
public class GoodsEvaluateListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    RecyclerView recyclerView;
    GoodsEvaluateListAdapter adapter;
    BGARefreshLayout bgaRefreshLayout;
    RelativeLayout container;
    LoadingControl loadingControl;
    /**
     * Holds every loaded page; it is cleared only when a page-1 reply succeeds and is handed to
     * the adapter after each successful reply.
     */
    List<GoodsReviewObject.Commentlist> list = new ArrayList<>();
    /**
     * 1-based page to request; load-more increments it first and an error on that request
     * decrements it again, so the same page is retried next time.
     */
    int pageno = 1;
    /**
     * Also the full-page test: a reply with exactly 10 comments means more pages may exist.
     */
    int PAG_SIZE = 10;
    String productid = "";
    GoodsReviewObject goodsReviewObject;
    TextView title;//标题
    /**
     * These three heights are measured lazily inside the scroll callback; zero marks a value as
     * not yet measured.
     */
    float titleMaxScrollHeight;
    float hearderMaxHeight;
    float maxScrollHeight;
    /**
     * True while the last successful page was full; gates load-more.
     */
    boolean isHasMore = true;
    TextView tv_title;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setBack();
        productid = getIntent().getStringExtra("productid");
        initUI();
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
                    /**
                     * @param recyclerView
                     * @param dx  水平滚动距离
                     * @param dy  垂直滚动距离
                     */
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // translationY is the running total of vertical scroll, summing each dy (negative
                // when scrolling back up).
                translationY += dy;
                // Each measurement is taken once, and maxScrollHeight is recomputed in both
                // branches so it includes whichever one became nonzero later.
                if (titleMaxScrollHeight == 0) {
                    titleMaxScrollHeight = ((View) title.getParent()).getBottom() - title.getTop();
                    maxScrollHeight = hearderMaxHeight + titleMaxScrollHeight;
                }
                if (hearderMaxHeight == 0) {
                    hearderMaxHeight = tv_title.getTop();
                    maxScrollHeight = hearderMaxHeight + titleMaxScrollHeight;
                }
                // The title offset shrinks as the list scrolls: a header of 200 and a title of 50
                // give a max of 250, so after 100px of scroll the title sits 150px down, and from
                // 250px on it stays at 0.
                ViewHelper.setTranslationY(title, Math.max(0, maxScrollHeight - translationY));
            }
        });
    }

    /**
     * 设置title距离顶部垂直的距离
     */
    int translationY = 0;

    /**
     * 初始化UI
     */
    public void initUI() {
        container = (RelativeLayout) findViewById(R.id.container);
        bgaRefreshLayout = (BGARefreshLayout) findViewById(R.id.bga_recycler_refresh);
        bgaRefreshLayout.setDelegate(this);
        bgaRefreshLayout.setRefreshViewHolder(new BGACustomRefreshViewHolder(this, true));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // Keeps up to 10 recycled holders of view type 0.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        adapter = new GoodsEvaluateListAdapter(this);
        recyclerView.setAdapter(adapter);
        title = (TextView) findViewById(R.id.title);
        tv_title = (TextView) findViewById(R.id.txt_title);
        setTitle("评价详情");
        // Pushes the title far above its place so it stays hidden until the first scroll callback
        // positions it.
        ViewHelper.setTranslationY(title, -1000);
        // Reload retries from page 1, or shows the failure state again while offline.
        loadingControl = new LoadingControl(container, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (CommonUtil.isNetworkConnected(GoodsEvaluateListActivity.this)) {
                    pageno = 1;
                    requestEvaluateList();
                } else {
                    loadingControl.fail();
                }
            }
        }, false);
        // The loading state shows before the first request; with no network, no request is made
        // and the failure state shows at once.
        loadingControl.show();
        if (CommonUtil.isNetworkConnected(this)) {
            pageno = 1;
            requestEvaluateList();
        } else {
            loadingControl.fail();
        }
    }

    @Override
    public int setContentView() {
        return R.layout.activity_goods_evaluate_list;
    }

    //请求评价列表
    private void requestEvaluateList() {
        // A JSONException from put is only logged, so the request still goes out with whatever
        // fields were added.
        JSONObject object = new JSONObject();
        try {
            object.put("token", MyApplication.getUserToken());
            object.put("productid", productid);
            object.put("pageno", pageno);
            object.put("pagesize", PAG_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpOnNextListener listener = new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject backData, String msg) {
                // Both the refresh and the load-more indicators stop on every reply, whichever
                // gesture started the request.
                loadingControl.success();
                bgaRefreshLayout.endRefreshing();
                bgaRefreshLayout.endLoadingMore();
                try {
                    int rc = backData.getInt("rc");
                    if (rc == 0) {
                        goodsReviewObject = GsonTools.changeGsonToBean(backData.getJSONObject("data").toString(), GoodsReviewObject.class);
                        // Page 1 (initial load, reload or refresh) replaces the list; other pages
                        // append.
                        if (pageno == 1) {
                            list.clear();
                        }
                        if (goodsReviewObject.getCommentlist() != null) {
                            list.addAll(goodsReviewObject.getCommentlist());
                        }
                        adapter.setTop(goodsReviewObject.getTotalscore());
                        // A full page keeps load-more on with no footer; a short or missing page
                        // ends paging and sets a footer, flagged empty when no reviews were loaded
                        // at all.
                        if (goodsReviewObject.getCommentlist() != null && goodsReviewObject.getCommentlist().size() == PAG_SIZE) {
                            isHasMore = true;
                            adapter.setFooter(null);
                        } else {
                            isHasMore = false;
                            if (list.size() == 0) {
                                adapter.setFooter(new CommonFooterData(true));
                            } else {
                                adapter.setFooter(new CommonFooterData());
                            }
                        }
                        adapter.setItems(list);
                        loadingControl.success();
                    } else if (rc == 417) {
                        loadingControl.success();
                    } else {
                        loadingControl.fail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingControl.fail();
                }
            }

            @Override
            public void onError(Exception e, String msg) {
                bgaRefreshLayout.endRefreshing();
                bgaRefreshLayout.endLoadingMore();
                // A failed first page shows the failure view; a failed later page rolls pageno
                // back and keeps the items already shown.
                if(pageno == 1) {
                    loadingControl.fail();
                }else{
                    pageno--;
                    loadingControl.success();
                }
                ToastTool.showToast(getString(R.string.network_fail_check));
            }
        };
        HttpManagerUtil.Builder builder = new HttpManagerUtil.Builder(this);
        builder.setOnNextListener(listener).create().excute(HttpManagerUtil.createService(NewsService.class).getGoodEvalues(HttpUtil.getRequestBody(object)));
    }

    //刷新
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        pageno = 1;
        requestEvaluateList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // A page is requested only while the last one was full; the return value reports whether a
        // request was started.
        if (isHasMore) {
            pageno++;
            requestEvaluateList();
        }
        return isHasMore;
    }


}
