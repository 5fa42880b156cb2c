/*
 * Shows the user's own submitted items in a pull-to-refresh list, loaded from the server PAGE_SIZE
 * rows at a time, and lets the user delete one after a confirmation dialog. initView builds the UI
 * and then starts the first load. If the launching intent asks for login and the user is logged
 * out, it opens login instead and waits for onActivityResult. Pull-down and pull-up callbacks from
 * the refresh layout drive refresh, loadMore and requestData, which share PAGE_NO, list and
 * isHasMore. A successful delete removes the row locally and announces the removal over EventBus.
 */
package cn.com.renrano.qiluyidian.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.InfomationService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.IntelligenceObj;
import cn.com.renrano.qiluyidian.obj.MybaoLiaoObj;
import cn.com.renrano.qiluyidian.ui.InformationPost.adapter.MyBaoLiaoRecyclerAdapter;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;
import cn.com.renrano.qiluyidian.view.dialog.IAlertDialog;

import com.nineoldandroids.view.ViewHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh-layout delegate, so pull-down and pull-up gestures arrive in the two
 * onBGARefreshLayout callbacks near the end.
 */
public class MyBaoLiaoActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private BGARefreshLayout bgarefreshLayout;
    private MyBaoLiaoRecyclerAdapter myBaoLiaoAdapter;
    private RecyclerView recyclerView;
    /**
     * Rows from every page loaded so far; cleared only when page one arrives, and handed to the
     * adapter after each change.
     */
    private List<MybaoLiaoObj> list = new ArrayList<>();
    private LoadingControl loadingControl;
    private RelativeLayout container;
    /**
     * Rows per request; a page shorter than this marks the end of the data. It is also the
     * recycled-view pool limit for view type 0.
     */
    private int PAGE_SIZE = 20;
    /**
     * One-based page to request next; advanced before a load-more and rolled back when that load
     * cannot run or fails.
     */
    private int PAGE_NO = 1;
    /**
     * Set from the "need" intent extra; when true, a logged-out user must log in first, and a
     * login that does not succeed closes this screen.
     */
    private boolean isNeedLogin = false;
    private ImageView imgNull;
    /**
     * Set to false once a page returns fewer than PAGE_SIZE rows; while false, load-more gestures
     * are refused.
     */
    private boolean isHasMore = true; //是否有更多

    private LinearLayout headerView;
    private TextView title;
    private TextView tv_title;
    /**
     * These heights are measured on the first scroll event, after layout; zero means not measured
     * yet.
     */
    private float titleMaxScrollHeight;
    private float hearderMaxHeight;
    private float maxScrollHeight;
    /**
     * Running sum of vertical scroll deltas, that is, how far the list has moved from its top.
     */
    private int translationY = 0;

    private boolean isEdit = false;

    public static final int INFODEL = 703710;

    @Override
    public int setContentView() {
        return R.layout.activity_mybaoliao;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setBack();
        initUI();
        isNeedLogin = getIntent().getBooleanExtra("need", false);
        // Uses a request code that onActivityResult recognises, so data loads only after the login
        // result comes back.
        if (isNeedLogin && !CommonUtil.isLogin()) {
            CommonUtil.login(this, ActivityRequestCode.LOGIN_IN);
        } else {
            initData();
        }
    }

    public void initUI() {
        container = (RelativeLayout) findViewById(R.id.container_layout);
        bgarefreshLayout = (BGARefreshLayout) findViewById(R.id.bga_recycler_refresh);
        BGACustomRefreshViewHolder refreshViewHolder = new BGACustomRefreshViewHolder(this, true);
        bgarefreshLayout.setRefreshViewHolder(refreshViewHolder);
        bgarefreshLayout.setDelegate(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, PAGE_SIZE);
        myBaoLiaoAdapter = new MyBaoLiaoRecyclerAdapter(this);
        recyclerView.setAdapter(myBaoLiaoAdapter);
        myBaoLiaoAdapter.setTop(new CommonFooterData());
        imgNull = (ImageView) findViewById(R.id.img_null);
        headerView = (LinearLayout) findViewById(R.id.move_title);
        title = (TextView) findViewById(R.id.title);
        tv_title = (TextView) findViewById(R.id.txt_title);
        setTitle("我的爆料");

        // Keeps the floating title far off-screen until the first scroll computes its real offset.
        ViewHelper.setTranslationY(title, -1000);

        loadingControl = new LoadingControl(container, new LoadingReloadListener() {
            @Override
            public void onReload() {
                // Reloading from the error view always restarts at page one.
                PAGE_NO = 1;
                requestData();
            }
        }, false);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                translationY += dy;
                // Distance from the title's top to its parent's bottom. maxScrollHeight is
                // recomputed in both blocks because either height may be measured before the
                // other.
                if (titleMaxScrollHeight == 0) {
                    titleMaxScrollHeight = ((View)title.getParent()).getBottom() - title.getTop();
                    maxScrollHeight = hearderMaxHeight + titleMaxScrollHeight;
                }
                if (hearderMaxHeight == 0) {
                    Log.i("gettop -- ", String.valueOf(tv_title.getTop()));
                    hearderMaxHeight = tv_title.getTop();
                    maxScrollHeight = hearderMaxHeight + titleMaxScrollHeight;
                }
                // The title slides toward 0 as the list scrolls. Example: header 120 px and title
                // distance 60 px give maxScrollHeight 180, so after 100 px of scrolling the offset
                // is 80, and from 180 px on it rests at 0.
                ViewHelper.setTranslationY(title, Math.max(0, maxScrollHeight - translationY));
            }
        });

        myBaoLiaoAdapter.setDelClickListener(new MyBaoLiaoRecyclerAdapter.DelClickListener() {
            @Override
            public void del(final MybaoLiaoObj obj) {
                // Deletion runs only on confirm; cancel does nothing.
                new IAlertDialog.Builder(MyBaoLiaoActivity.this)
                        .setContent("确认删除您的情报吗？")
                        .setImgResId(R.mipmap.ic_dialog_del)
                        .setPositive("确定").setNagation("取消")
                        .setIAlertDialogListener(new IAlertDialog.IAlertDialogListener() {
                            @Override
                            public void onCancle() {
                            }

                            @Override
                            public void onConfirm() {
                                delInfo(obj);
                            }

                        })
                        .create().show();
            }
        });
    }

    /**
     * First load: shows the loading view and fetches page one. When offline it shows the failure
     * view, whose reload goes through onReload.
     */
    protected void initData() {
        if (CommonUtil.isNetworkConnected(this)) {
            loadingControl.show();
            PAGE_NO = 1;
            requestData();
        } else {
            loadingControl.fail();
        }
    }

    private void refresh() {
        if (!CommonUtil.isNetworkConnected(this)) {
            // Offline pull-down: nothing is fetched, and the refresh indicators are stopped after
            // 300 ms on a Handler tied to the calling thread's looper.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    bgarefreshLayout.endRefreshing();
                    bgarefreshLayout.endLoadingMore();
                }
            }.sendEmptyMessageDelayed(0, 300);

            CommonUtil.makeText(getApplicationContext(), getString(R.string.network_fail_check), Toast.LENGTH_SHORT);
        } else {
            PAGE_NO = 1;
            requestData();
        }
    }

    /**
     * Runs after onBGARefreshLayoutBeginLoadingMore has already advanced PAGE_NO.
     */
    private void loadMore() {
        if (!CommonUtil.isNetworkConnected(this)) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    bgarefreshLayout.releaseLoadMore();
                    bgarefreshLayout.endLoadingMore();
                }
            }.sendEmptyMessageDelayed(0, 300);
            // Undoes that advance, so the next load-more asks for the same page again.
            PAGE_NO--;
            CommonUtil.makeText(getApplicationContext(), getString(R.string.network_fail_check), Toast.LENGTH_SHORT);
        } else {
            requestData();
        }
    }

    /**
     * Sends token, page number and page size. Every branch below, success or error, ends both the
     * refresh and the load-more indicators.
     */
    private void requestData() {
        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
            j.put("pageno", PAGE_NO);
            j.put("pagesize", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                //解析接口返回数据
                String des = null;
                // Any response, even one with an error code, counts as success for the loading
                // view; only an exception while parsing switches it to fail.
                loadingControl.success();
                int rc;
                try {
                    rc = response.getInt("rc");
                    des = response.getString("des");
                    if (rc == 0) {
                        String s = GsonTools.removeServerInfo(response, "contentlist");
                        List<MybaoLiaoObj> mlist = GsonTools.changeGsonToList(s, MybaoLiaoObj.class);
                        // Page one replaces the list (a refresh); later pages append to it.
                        if (PAGE_NO == 1) {
                            list.clear();
                        }
                        if (mlist.size() > 0) {
                            list.addAll(mlist);
                            myBaoLiaoAdapter.setItems(list);
                            myBaoLiaoAdapter.notifyDataSetChanged();
                            bgarefreshLayout.endRefreshing();
                            bgarefreshLayout.endLoadingMore();
                            // Example: with 45 rows, pages bring 20, 20 and 5, and the third sets
                            // isHasMore false and shows the footer. With exactly 40 rows, page
                            // three comes back empty and the else branch ends paging.
                            if (mlist.size() < PAGE_SIZE) {
                                isHasMore = false;
                                myBaoLiaoAdapter.setFooter(new CommonFooterData());
                            } else {
                                isHasMore = true;
                                myBaoLiaoAdapter.setFooter(null);
                            }
                        } else {
                            bgarefreshLayout.endRefreshing();
                            bgarefreshLayout.endLoadingMore();
                            isHasMore = false;
                            myBaoLiaoAdapter.setFooter(new CommonFooterData());
                        }
                        // The empty image depends on the whole list, not this page, so it appears
                        // only when nothing at all has loaded.
                        if (list.size() == 0) {
                            imgNull.setVisibility(View.VISIBLE);
                        } else {
                            imgNull.setVisibility(View.GONE);
                        }
                    } else if (rc == 301) {
                        CommonUtil.makeText(getApplicationContext(), getString(R.string.wrong_301), Toast.LENGTH_SHORT);
                        bgarefreshLayout.endRefreshing();
                        bgarefreshLayout.endLoadingMore();
                    } else if (rc == 404) {
                        CommonUtil.makeText(getApplicationContext(), getString(R.string.wrong_404), Toast.LENGTH_SHORT);
                        bgarefreshLayout.endRefreshing();
                        bgarefreshLayout.endLoadingMore();
                    } else {
                        CommonUtil.makeText(getApplicationContext(), des, Toast.LENGTH_SHORT);
                        bgarefreshLayout.endRefreshing();
                        bgarefreshLayout.endLoadingMore();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingControl.fail();
                    // des is still null here if reading rc or des threw.
                    CommonUtil.makeText(getApplicationContext(), des, Toast.LENGTH_SHORT);
                    bgarefreshLayout.endRefreshing();
                    bgarefreshLayout.endLoadingMore();
                }
            }

            @Override
            public void onError(Exception e, String url) {
                try {
                    // Rolls back a failed load-more so the same page is requested next time; page
                    // one is never decremented.
                    if (PAGE_NO > 1) {
                        PAGE_NO--;
                    }
                    CommonUtil.makeText(getApplicationContext(), getString(R.string.volley_error), Toast.LENGTH_SHORT);
                    bgarefreshLayout.endRefreshing();
                    bgarefreshLayout.endLoadingMore();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        }).create().excute(HttpManagerUtil.createService(InfomationService.class).getMyBaoLiao(HttpUtil.getRequestBody(j)));
    }

    /**
     * 删除我的爆料
     */
    public void delInfo(final MybaoLiaoObj obj) {
        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
            // The server identifies the item by its source_id, sent as detailid.
            j.put("detailid", obj.getSource_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                //解析接口返回数据
                String rc = null, des = null;
                try {
                    // rc is read as a string here; if rc or des is missing it stays null, which
                    // counts as failure and, for des, skips the toast.
                    rc = response.getString("rc");
                    des = response.getString("des");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only rc "0" is success; the row is removed locally instead of reloading the
                // page.
                if (!TextUtils.isEmpty(rc) && "0".equals(rc)) {
                    showToast("删除成功!");
                    removeObj(obj);
                    isEdit = true;
                } else if (des != null) {
                    showToast(des);
                }
            }

            @Override
            public void onError(Exception e, String url) {
                ToastTool.showToast("网络异常，请检查网络");
            }
        }).create().excute(HttpManagerUtil.createService(InfomationService.class).getDelMyBaoLiao(HttpUtil.getRequestBody(j)));

    }

    /**
     * Posts an IntelligenceObj flagged for deletion so other EventBus subscribers can drop the
     * same item. It then removes every row with a matching source_id, duplicates included, through
     * the iterator, which avoids ConcurrentModificationException.
     */
    public void removeObj(MybaoLiaoObj obj) {
        IntelligenceObj intelligenceObj = new IntelligenceObj();
        intelligenceObj.setSource_id(obj.getSource_id());
        intelligenceObj.setNeedDel(true);
        EventBus.getDefault().post(intelligenceObj);
        for (Iterator<MybaoLiaoObj> iterator = list.iterator(); iterator.hasNext(); ) {
            MybaoLiaoObj obj1 = iterator.next();
            if (obj1.getSource_id().equals(obj.getSource_id())) {
                iterator.remove();
            }
        }
        myBaoLiaoAdapter.setItems(list);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refresh();
    }

    /**
     * Advances the page before loading; the return value tells the layout whether a load was
     * started.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (isHasMore) {
            PAGE_NO++;
            loadMore();
        }
        return isHasMore;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only the login opened from initView is handled: success loads page one, and a login
            // that does not succeed finishes the screen.
            case ActivityRequestCode.LOGIN_IN:
                if (isNeedLogin) {
                    if (CommonUtil.isLogin()) {
                        initData();
                    } else {
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * The back key and the toolbar back button both go through setActivityResult, which only
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        setActivityResult();
    }

    public void setActivityResult() {
        finish();
    }

    @Override
    protected void doLeftButtonEvent() {
        setActivityResult();
    }

}
