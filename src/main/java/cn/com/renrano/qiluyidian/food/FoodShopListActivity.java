/*
 * Shows a vertical pull-to-refresh list of shop entries. onCreate wires the title bar, the refresh
 * layout and the RecyclerView, then the adapter, then fills three sample entries. On the network
 * path, initLoad checks connectivity and calls loadNet: a fresh load resets to page 1, diffs the
 * returned ids against the shown list and replaces it, and a next-page load appends and rolls the
 * page number back on failure. itemModels is the single list the adapter renders; pageNum and
 * diffNum carry paging and diff results between calls, and every response ends the header and
 * footer animations through onLoaded.
 */
package cn.com.renrano.qiluyidian.food;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.food.adapter.FoodShopListAdapter;
import cn.com.renrano.qiluyidian.food.model.FoodShopListModel;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodShopListActivity extends Activity implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener {

    private static final int PAGE_MAX_SIZE = 200;
    public static final int PAGE_SIZE = 10;
    /**
     * 1-based page index: reset to 1 by a fresh load, raised before each next-page request,
     * lowered again by notifyPage when that request fails.
     */
    private int pageNum = 1;
    /**
     * Number of entries in the last fresh response whose id was not already shown; set by diffData
     * and shown in the refresh header.
     */
    private int diffNum = 0;
    /**
     * Runs the delayed animation resets; Runnables posted with the same 300 ms delay run in the
     * order they were posted.
     */
    private Handler mHandler = new Handler();
    private Context ctx;
    private BGACustomRefreshViewHolder bgHolder;
    private LoadingControl loadingControl;
    private TextView topTitle;
    private ImageButton backIBtn;
    private ImageButton shareBtn;
    private ImageView titleLine;
    private RecyclerView recyclerView;
    public BGARefreshLayout bgarefreshLayout;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and then the
     * adapter is notified.
     */
    private List<FoodShopListModel> itemModels;
    private FoodShopListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.food_shop_list);
        initTitle();
        initBg();
        initAdapter();
        initOptView();
        test();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    /**
     * Only the back button has this activity as its listener.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Appends three entries with the same sample title and address, then pushes the list to the
     * adapter.
     */
    void test() {
        for (int i = 0; i < 3; i++) {
            FoodShopListModel model = new FoodShopListModel();
            model.setAddTitle1("示例店");
            model.setAddTxt1("示例路100号路南");
            itemModels.add(model);
        }
        adapter.setItems(itemModels);
        adapter.notifyDataSetChanged();
    }

    private void initTitle() {
        topTitle = (TextView) findViewById(R.id.txt_title);
        topTitle.setText("门店");
        backIBtn = (ImageButton) findViewById(R.id.btn_back);
        backIBtn.setOnClickListener(this);
        titleLine = (ImageView) findViewById(R.id.line_img);
        shareBtn = (ImageButton) findViewById(R.id.btn_right);
    }

    private void initBg() {
        bgHolder = new BGACustomRefreshViewHolder(ctx, true);
        bgHolder.setRefreshViewBackgroundColorRes(R.color.refresh_bg_color);
        bgarefreshLayout = (BGARefreshLayout) findViewById(R.id.bga_recycler_refresh);
        bgarefreshLayout.setRefreshViewHolder(bgHolder);
        bgarefreshLayout.setDelegate(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_list);
        // Keeps up to 10 spare row views of view type 0 for reuse.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        // Lets the RecyclerView skip measuring itself again when the adapter contents change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(ctx);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * Creates the empty list and hands it to the adapter before the adapter is attached.
     */
    private void initAdapter() {
        adapter = new FoodShopListAdapter(this);
        itemModels = new ArrayList<FoodShopListModel>();
        adapter.setItems(itemModels);
        recyclerView.setAdapter(adapter);
    }

    private void initOptView() {

    }

    /**
     * The LoadingControl sits over the refresh layout; its reload callback repeats the
     * connectivity check, so retrying while offline shows the failure state again.
     */
    private void initLoad() {
        getIntent();
        loadingControl = new LoadingControl(bgarefreshLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (CommonUtil.isNetworkConnected(ctx)) {
                    loadNet(true);
                } else {
                    loadingControl.fail();
                }
            }
        });

        loadingControl.show();
        if (!CommonUtil.isNetworkConnected(this)) {
            loadingControl.fail();
        } else {
            loadNet(true);
        }
    }

    /**
     * true loads page 1 and replaces the list; false loads the next page and appends to it.
     */
    private void loadNet(boolean isFresh) {
        if (isFresh) {
            requestNewestDataItemer();
        } else {
            requestNextPageDataItemer();
        }
    }

    /**
     * Resets pageNum to 1 and posts pageno, pagesize, token and version as JSON to the
     * comment-list URL.
     */
    public void requestNewestDataItemer() {
        pageNum = 1;
        JSONObject params = new JSONObject();
        try {
            params.put("pageno", pageNum);
            params.put("pagesize", PAGE_SIZE);
            params.put("token", MyApplication.getUserToken());
            // version
            params.put("version", "5.3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getPOST_COMMENTLIST(), params, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {

                Logger.d("----------------------:" + response.toString());
                String rc = null;
                // If "rc" is missing, rc stays null, TextUtils.equals returns false, and the error
                // branch runs.
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {
                    loadingControl.success();
                    String json = GsonTools.removeServerInfo(response, "contentlist");
                    // An empty string or "[]" means no data: the shown list is kept and only the
                    // animations are ended.
                    if (CommonUtil.isEmpty(json) || json.equals("[]")) {
                        onLoaded();
                    } else {
                        adapter.notifyDataSetChanged();
                        // Must run before fillItemer, which clears the list; after that every id
                        // would count as new. Example: shown ids a,b; response a,b,c gives diffNum
                        // 1 and the header text "更新了1商品".
                        diffData(json, true);
                        if (diffNum > 0) {
                            bgHolder.setResultInfo("更新了" + diffNum + "商品");
                        }
                        fillItemer(true, json);
                    }
                } else {
                    // On a server error, success is shown if entries are already on screen and
                    // failure otherwise, then the server's "des" text is toasted.
                    notifyLoadAni();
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
            public void onErrorResponse(VolleyError error) {
                notifyLoadAni();
                onLoaded();
            }
        });
    }

    /**
     * @return List<FoodShopListModel>
     * @Title: diffData
     * @Description: Test 测试刷新的数据是否重复
     * @param jsonPost
     */
    private List<FoodShopListModel> diffData(String jsonPost, boolean isFash) {
        List<FoodShopListModel> mlist = null;
        mlist = GsonTools.changeGsonToList(jsonPost, FoodShopListModel.class);

        if (mlist == null || mlist.size() == 0) {
            diffNum = 0;
            mlist = null;
        } else {
            // 判断数据是否重复 刷新
            if (isHaveItems() == false) {
                diffNum = mlist.size();
            } else {
                if (isFash)
                    diffNum = wipeOffRepeat1(itemModels, mlist);
                else {
                    ArrayList<FoodShopListModel> noReapt = wipeOffRepeat2(itemModels, mlist);
                    diffNum = noReapt.size();
                    mlist = noReapt;
                }
            }
        }
        return mlist;
    }

    /**
     * @param oldNews
     * @param news
     * @return int
     * @Title: wipeOffRepeat1
     * @Description: 去重复数据 ：只算个数
     */
    public static int wipeOffRepeat1(List<FoodShopListModel> oldNews, List<FoodShopListModel> news) {

        int newLength = news.size();
        int oldLength = oldNews.size();

        Iterator<FoodShopListModel> it = news.iterator();
        while (it.hasNext()) {
            FoodShopListModel newsObject = it.next();
            for (int i = 0; i < oldLength; i++) {
                FoodShopListModel oldNewsObject = oldNews.get(i);
                if (newsObject.getId().equals(oldNewsObject.getId())) {
                    newLength--;
                    break;
                }
            }
        }
        return newLength;
    }

    /**
     * @param oldNews
     * @param news
     * @return ArrayList<FoodShopListModel>
     * @Title: wipeOffRepeat2
     * @Description: 去重复数据 ：重复项替换旧数据，返回不重复的新数据
     */
    public static ArrayList<FoodShopListModel> wipeOffRepeat2(List<FoodShopListModel> oldNews, List<FoodShopListModel> news) {

        int oldLength = oldNews.size();

        Iterator<FoodShopListModel> it = news.iterator();
        while (it.hasNext()) {
            FoodShopListModel newsObject = it.next();
            for (int i = 0; i < oldLength; i++) {
                FoodShopListModel oldNewsObject = oldNews.get(i);
                if (newsObject.getId().equals(oldNewsObject.getId())) {
                    // Inserting at i pushes the old entry to i+1, which is then removed, so
                    // oldNews keeps its length and oldLength stays a valid bound.
                    oldNews.add(i, newsObject);
                    oldNews.remove(i + 1);
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // news is being walked.
                    it.remove();
                    break;
                }
            }
        }
        ArrayList<FoodShopListModel> noRepeat = new ArrayList<FoodShopListModel>();
        noRepeat.addAll(news);
        return noRepeat;
    }

    /**
     * pageNum is raised before the params are built, so the first call after a refresh asks for
     * page 2.
     */
    public void requestNextPageDataItemer() {
        pageNum++;
        JSONObject params = new JSONObject();
        try {
            params.put("pageno", pageNum);
            params.put("pagesize", PAGE_SIZE);
            params.put("token", MyApplication.getUserToken());
            params.put("version", "4.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getPOST_COMMENTLIST(), params, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("帖子列表----------------------:" + response.toString());
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {
                    String json = GsonTools.removeServerInfo(response, "contentlist");
                    // An empty page ends the animations, and 300 ms later load-more is switched
                    // off on the refresh layout.
                    if (CommonUtil.isEmpty(json) || json.equals("[]")) {
                        adapter.notifyDataSetChanged();
                        onLoaded();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bgarefreshLayout.forbidLoadMore();
                            }
                        }, 300);
                    } else {
                        // Appends the page without diffing it against the shown entries.
                        fillItemer(false, json);
                    }
                } else {
                    // Rolls the page number back so the next attempt asks for the same page again.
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
            public void onErrorResponse(VolleyError error) {
                notifyPage();
                onLoaded();
            }
        });
    }

    /**
     * The JSON is parsed again here. A null parse leaves the list untouched, but the adapter is
     * still refreshed and the animations are ended.
     */
    private void fillItemer(boolean isFresh, String json) {
        List<FoodShopListModel> objLs = GsonTools.changeGsonToList(json, FoodShopListModel.class);
        if (objLs != null) {
            if (isFresh)
                itemModels.clear();
            itemModels.addAll(objLs);
        }
        adapter.setItems(itemModels);
        // 刷新
        adapter.notifyDataSetChanged();
        onLoaded();
    }


    /**
     * Used after a failed fresh load: if entries are shown the loading view is dismissed as a
     * success, and otherwise the failure view is kept.
     */
    private void notifyLoadAni() {
        if (isHaveItems()) {
            loadingControl.success();
        } else {
            loadingControl.fail();
        }
    }

    /**
     * Example: pageNum 3 becomes 2; at 1 it goes to 0 and is clamped back to 1.
     */
    private void notifyPage() {
        pageNum--;
        if (pageNum < 1)
            pageNum = 1;
    }

    private boolean isHaveItems() {
        if (itemModels == null || itemModels.size() <= 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * After 300 ms ends the refresh header and the load-more footer, whichever one is running, and
     * calls releaseLoadMore on the layout.
     */
    private void onLoaded() {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bgarefreshLayout.endRefreshing();
                bgarefreshLayout.endLoadingMore();
                bgarefreshLayout.releaseLoadMore();
            }
        }, 300);

    }
}
