/*
 * Shows the list of circles a user can pick before writing a post. onCreate sets up the list and a
 * header that slides up as the list scrolls, then initData sends the user to login if needed,
 * shows any list cached in SharedPreferences, and refreshes it from the server when online.
 * Tapping a row, handled in SelectCircleForPostAdapter, opens the post editor for result. When
 * that editor returns, or login returns without a logged-in user, this screen closes.
 */
package cn.com.renrano.qiluyidian.ui.circle.PostInSelected;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.BaseActivityForVersion6;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.CircleService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.model.DiscoveryItemModel;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择圈子界面.
 */

public class SelectCircleForPostActivity extends BaseActivityForVersion6 {

    /**
     * Wraps rl_select_circle with loading, success and failure states. Its reload callback retries
     * the network only when a connection exists.
     */
    private LoadingControl loadingControl;
    /**
     * Request code for the login screen started in initData; onActivityResult matches on it.
     */
    private final static int REQUESTUP_CODE = 1;
    private RelativeLayout rl_select_circle;
    /**
     * JSON read from preferences by the last loadCache call. Network failures show the failure
     * state only while this is empty, so a cached list stays visible.
     */
    private String cacheJson;//缓存
    private RecyclerView recyclerView;
    private SelectCircleForPostAdapter adapter;
    /**
     * Replaced rather than mutated by loadCache and loadNet; each new list is handed to the
     * adapter through setItems.
     */
    private List<DiscoveryItemModel> objLs = new ArrayList<>();
    private int mMinHeaderTranslation;
    private View mHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_cirlce_for_post);
        TextView tv = (TextView) findViewById(R.id.txt_title);
        tv.setText("选择圈子");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
        initData();
    }


    private void initView() {
        rl_select_circle = (RelativeLayout) findViewById(R.id.rl_select_circle);
        recyclerView = (RecyclerView) findViewById(R.id.rv_circle_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new SelectCircleForPostAdapter(this, objLs);
        adapter.setTop(new CommonFooterData());
        adapter.setFooter(new CommonFooterData());
        recyclerView.setAdapter(adapter);
        mHeader = findViewById(R.id.header);
        // Negated so the header can move up by at most this dimension. With a 120px dimension the
        // limit is -120, so scrollY 50 gives translation -50 and scrollY 300 is clamped to -120.
        mMinHeaderTranslation = -getResources().getDimensionPixelSize(R.dimen.min_header_tranlation);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recomputed on every scroll event from the first visible child, because
                // RecyclerView does not track an absolute scroll offset.
                int scrollY = getScrollY();
                mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
            }
        });
    }

    private void initData() {
        // Login is launched but loading still continues. If login succeeds, onActivityResult calls
        // initData again, which reloads everything.
        if (!CommonUtil.isLogin()) {
            CommonUtil.login(this, REQUESTUP_CODE);
        }
        loadingControl = new LoadingControl(rl_select_circle, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (CommonUtil.isNetworkConnected(SelectCircleForPostActivity.this)) {
                    loadNet();
                } else {
                    loadingControl.fail();
                }
            }
        });
        // Shows the loading state first. A non-empty cache switches straight to success, so cached
        // circles appear while the network refresh runs.
        loadingControl.show();
        loadCache();
        if (objLs.size() > 0) {
            loadingControl.success();
        }
        // Offline with a cache leaves the cached list showing. Offline with no cache shows the
        // failure state, whose reload retries.
        if (CommonUtil.isNetworkConnected(this)) {
            loadNet();
        } else if (objLs.size() == 0) {
            loadingControl.fail();
        }
    }

    private void loadCache() {
        cacheJson = SharePrefUtil.getString(this, "select_circle", null);
        // A missing or empty preference leaves objLs and the adapter unchanged.
        if (!CommonUtil.isEmpty(cacheJson)) {
            objLs = GsonTools.changeGsonToList(cacheJson, DiscoveryItemModel.class);
            adapter.setItems(objLs);
        }
    }

    private void loadNet() {
        // Body asks for the first page of up to 100 circles. A JSONException from put is only
        // logged, and the request is sent anyway.
        final JSONObject j = new JSONObject();
        try {
            j.put("pageno", 1);
            j.put("pagesize", 100);
            j.put("token", MyApplication.getUserToken());
            j.put("version", "4.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this).setUrl("find_groupcontentlist.do").setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                // If "rc" is missing, getString throws before "des" is read. rc then stays null
                // and errorText stays "", so the response falls into the failure branch below.
                String rc = null;
                String errorText = "";
                try {
                    rc = response.getString("rc");
                    errorText = response.getString("des");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {

                    loadingControl.success();
                    // The JSON for the "contentlist" key is saved under "select_circle", the same
                    // key loadCache reads on the next visit.
                    String json = GsonTools.removeServerInfo(response, "contentlist");
                    if (!CommonUtil.isEmpty(json)) {
                        SharePrefUtil.saveString(SelectCircleForPostActivity.this, "select_circle", json);
                        objLs = GsonTools.changeGsonToList(json, DiscoveryItemModel.class);
                        adapter.setItems(objLs);
                    } else {
                        ToastTool.showToast("没有圈子数据");
                    }
                } else {
                    // A server error with cached data stays silent and keeps the cached list on
                    // screen.
                    if (CommonUtil.isEmpty(cacheJson)) {
                        loadingControl.fail();
                        ToastTool.showToast(errorText);
                    }
                }
            }

            @Override
            public void onError(Exception e, String url) {
                // Same rule as a server error: the failure state appears only when nothing was
                // cached.
                if (CommonUtil.isEmpty(cacheJson)) {
                    loadingControl.fail();
                }
            }
        }).create().excute(HttpManagerUtil.createService(CircleService.class).getCircleGroup(HttpUtil.getRequestBody(j)));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from login closes the screen if the user is still logged out; otherwise the
        // whole load sequence runs again.
        if (requestCode == REQUESTUP_CODE) {
            if (!CommonUtil.isLogin()) {
                finish();
            } else {
                initData();
            }
        } else if (requestCode == ActivityRequestCode.SUBMIT_POST) {
            finish();
        }
    }

    /**
     * Estimates the scroll offset by assuming every row is as tall as the first visible child, and
     * adds the header height once the top row has scrolled away. Example: position 2, child height
     * 100, top -30, header 60 gives 30 + 200 + 60 = 290. At position 0 only -top counts. With no
     * children the result is 0.
     */
    private int getScrollY() {
        View c = recyclerView.getChildAt(0);
        if (c != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            int top = c.getTop();
            int headerHeight = 0;
            if (firstVisiblePosition >= 1) {
                headerHeight = mHeader.getHeight();
            }

            return -top + firstVisiblePosition * c.getHeight() + headerHeight;
        }
        return 0;
    }


}
