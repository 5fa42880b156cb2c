/*
 * Shows every circle in one list, cache first and network second. onCreate sets the title and back
 * button, then initList builds the adapter with top and footer rows and a scroll listener that
 * moves the header, and initData shows the loading view. initData then shows any cached list and
 * calls loadNet when connected. loadNet asks for one page and, on rc "0" with rows, writes the
 * cache and replaces the rows. cacheJson, read once at start, decides for every failure path
 * whether the failure view appears or the cached rows stay.
 */
package cn.com.renrano.qiluyidian.ui.circle.MyCircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.BaseActivityForVersion6;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.CircleService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.HomeCircleActivity;
import cn.com.renrano.qiluyidian.interestcircle.holder.DiscoveryItemerHolder;
import cn.com.renrano.qiluyidian.interestcircle.model.DiscoveryItemModel;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.ui.circle.PostInSelected.SelectCircleForPostAdapter;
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
 * 更多圈子: every circle in one list, opened from the "more" tile of the selected-posts page. A
 * tapped circle opens its home. The list is cached and shown from the cache first.
 */
public class MoreCircleActivity extends BaseActivityForVersion6 {

    /**
     * SharedPreferences key for the last non-empty contentlist JSON; read once in initData and
     * overwritten by each successful non-empty load.
     */
    private static final String CACHE_KEY = "more_circle";

    private LoadingControl loadingControl;
    private RelativeLayout rlContainer;
    private RecyclerView recyclerView;
    private MoreCircleAdapter adapter;
    private List<DiscoveryItemModel> objLs = new ArrayList<>();
    /**
     * The cache as read at start and never updated later; whether it was empty decides if a failed
     * load shows the failure view or leaves the cached rows.
     */
    private String cacheJson;
    /**
     * Negative pixel limit for the header's upward shift, from R.dimen.min_header_tranlation.
     */
    private int mMinHeaderTranslation;
    private View mHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_cirlce_for_post);
        TextView tv = (TextView) findViewById(R.id.txt_title);
        tv.setText("更多圈子");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initList();
        initData();
    }

    private void initList() {
        rlContainer = (RelativeLayout) findViewById(R.id.rl_select_circle);
        recyclerView = (RecyclerView) findViewById(R.id.rv_circle_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new MoreCircleAdapter(this);
        // Top and footer rows take CommonFooterData as their data; the circle rows arrive later
        // through setItems.
        adapter.setTop(new CommonFooterData());
        adapter.setFooter(new CommonFooterData());
        recyclerView.setAdapter(adapter);
        mHeader = findViewById(R.id.header);
        // Negated so it works as a lower bound in Math.max: with a 200 px dimension the header
        // moves up at most 200 px.
        mMinHeaderTranslation = -getResources().getDimensionPixelSize(R.dimen.min_header_tranlation);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The header follows the list up but stops at mMinHeaderTranslation.
                mHeader.setTranslationY(Math.max(-getScrollY(), mMinHeaderTranslation));
            }
        });
    }

    private void initData() {
        // Retry from the failure view only goes to the network; with no connection it shows the
        // failure again.
        loadingControl = new LoadingControl(rlContainer, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (CommonUtil.isNetworkConnected(MoreCircleActivity.this)) {
                    loadNet();
                } else {
                    loadingControl.fail();
                }
            }
        });
        loadingControl.show();
        cacheJson = SharePrefUtil.getString(this, CACHE_KEY, null);
        if (!CommonUtil.isEmpty(cacheJson)) {
            objLs = GsonTools.changeGsonToList(cacheJson, DiscoveryItemModel.class);
            // Only a cache that parses to at least one row is shown and ends the loading view.
            if (objLs != null && objLs.size() > 0) {
                adapter.setItems(objLs);
                loadingControl.success();
            }
        }
        // When connected, cached rows are refreshed from the network; offline, the failure view
        // appears only if there was no cache at all.
        if (CommonUtil.isNetworkConnected(this)) {
            loadNet();
        } else if (CommonUtil.isEmpty(cacheJson)) {
            loadingControl.fail();
        }
    }

    /**
     * One page of up to 100 circles, as on the circle picker.
     */
    private void loadNet() {
        JSONObject j = new JSONObject();
        try {
            // First page only, up to 100 circles; no further pages are requested.
            j.put("pageno", 1);
            j.put("pagesize", 100);
            j.put("token", MyApplication.getUserToken());
            j.put("version", "4.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                String rc = response.optString("rc");
                if (TextUtils.equals(rc, "0")) {
                    loadingControl.success();
                    // An empty result or "[]" keeps both the cache and the rows already shown and
                    // only shows a toast.
                    String json = GsonTools.removeServerInfo(response, "contentlist");
                    if (!CommonUtil.isEmpty(json) && !"[]".equals(json)) {
                        SharePrefUtil.saveString(MoreCircleActivity.this, CACHE_KEY, json);
                        // The new list replaces all rows, and the cache written just above is what
                        // the next start shows first.
                        objLs = GsonTools.changeGsonToList(json, DiscoveryItemModel.class);
                        adapter.setItems(objLs);
                    } else {
                        ToastTool.showToast("没有圈子数据");
                    }
                } else if (CommonUtil.isEmpty(cacheJson)) {
                    // Cached rows stay visible on failure.
                    loadingControl.fail();
                    ToastTool.showToast(response.optString("des"));
                }
            }

            @Override
            public void onError(Exception e, String url) {
                // Network errors follow the same rule as a non-zero rc: the failure view only when
                // nothing was cached.
                if (CommonUtil.isEmpty(cacheJson)) {
                    loadingControl.fail();
                }
            }
        }).create().excute(HttpManagerUtil.createService(CircleService.class).getCircleGroup(HttpUtil.getRequestBody(j)));
    }

    /**
     * Assumes every row is as tall as the first visible one; the header height counts once the
     * first row has left the screen.
     */
    private int getScrollY() {
        View c = recyclerView.getChildAt(0);
        // No child laid out, as with an empty list, means no scroll, so the header stays in place.
        if (c == null) {
            return 0;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int headerHeight = firstVisiblePosition >= 1 ? mHeader.getHeight() : 0;
        // Example: first visible row 2, row height 100, top -30 and header 150 give 30 + 200 + 150
        // = 380, so the header is asked to move by -380 and is clamped to the minimum.
        return -c.getTop() + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    /**
     * The circle picker's list (same header, footer and row layout), except that a row hides its
     * line when last and opens the circle's home with "groupid".
     */
    static class MoreCircleAdapter extends SelectCircleForPostAdapter {

        private final Context context;

        MoreCircleAdapter(Context context) {
            super(context, null);
            this.context = context;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.circle_discovery_item_view, parent, false);
            return new DiscoveryItemerHolder(view, context);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            final DiscoveryItemModel item = getItem(position);
            DiscoveryItemerHolder vh = (DiscoveryItemerHolder) holder;
            vh.fillData(item, position == getLastPosition());
            // The listener is set on every bind and captures this row's item, so a recycled view
            // opens the circle it now shows.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HomeCircleActivity.class);
                    // The circle's contentid serves as the group id that HomeCircleActivity reads.
                    intent.putExtra("groupid", item.getContentid());
                    context.startActivity(intent);
                }
            });
        }
    }
}
