/*
 * Shows a subject page: a header image and description followed by the subject's news list, loaded
 * from the server by newsid and drawn by HeadSubjectRecyclerAdapter. initView reads the intent,
 * sets up pull-to-refresh with load-more turned off and a loading overlay, then requests the data.
 * The overlay's reload, pull-to-refresh and onActivityResult all call the same requestNewsData. A
 * successful response fills the shared subject and headerData fields, which the item-click handler
 * and the info button read, so neither opens anything until the first load succeeds. Tapping a
 * list item opens the detail screen for its content type, including another subject.
 */
package cn.com.renrano.qiluyidian;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import cn.com.renrano.qiluyidian.adapter.HeadSubjectRecyclerAdapter;
import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.obj.Subject;
import cn.com.renrano.qiluyidian.obj.SubjectHeaderData;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.ui.News.NewsImageDetailActivity;
import cn.com.renrano.qiluyidian.ui.News.NewsNormalDetailActivity;
import cn.com.renrano.qiluyidian.ui.News.SubjectInfoActivity;
import cn.com.renrano.qiluyidian.ui.video.VideoDetailActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.StatusBarUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener {

    private LoadingControl loadingControl;
    BGARefreshLayout bgarefreshLayout;
    RecyclerView recyclerView;
    HeadSubjectRecyclerAdapter adapter;
    MyApplication application;
    SubjectHeaderData headerData;
    private String newsId;
    /**
     * Set only by a successful response; item clicks show a toast while it is still null.
     */
    private Subject subject;
    private String token;
    /**
     * The initial subscribe state comes from the launching intent and is replaced by the server's
     * ownertype when that is present.
     */
    private boolean isSubscribe = false;
    /**
     * Non-empty when the screen is opened through gotoDetail, so the back button starts Main
     * before closing.
     */
    private String flag;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_subject);
        hideSupportActionBar();
        application = (MyApplication) getApplicationContext();
        Intent intent = getIntent();
        newsId = intent.getStringExtra("newsid");
        flag = intent.getStringExtra("flag");
        token = MyApplication.getUserToken();
        // Read only when present, so a missing extra keeps the default of false.
        if (intent.hasExtra("isSubscribe")) {
            isSubscribe = intent.getExtras().getBoolean("isSubscribe");
        }
        StatusBarUtil.StatusBarLightMode(this);
        bgarefreshLayout = (BGARefreshLayout) findViewById(R.id.bga_recycler_refresh);
        bgarefreshLayout.setRefreshViewHolder(new BGACustomRefreshViewHolder(application, false));
        bgarefreshLayout.setDelegate(this);
        // Only pull-to-refresh is used: loading more is turned off here and is also refused in
        // onBGARefreshLayoutBeginLoadingMore.
        bgarefreshLayout.setStopRefresh(true);
        bgarefreshLayout.isEnableLoadMore(false);
        // The overlay's reload button repeats the same request with the current newsId and token
        // fields.
        loadingControl = new LoadingControl(bgarefreshLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                requestNewsData(newsId, token);
            }
        }, false, false);
        loadingControl.show();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_subject);
        adapter = new HeadSubjectRecyclerAdapter(this, application);

        recyclerView.setHasFixedSize(true);
        // Up to 10 recycled views of view type 0 are kept for reuse while scrolling.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The intent's subscribe value is handed to the adapter before the request, so it applies
        // until a response with an ownertype replaces it.
        adapter.setSubscribe(isSubscribe);
        requestNewsData(newsId, token);
        findViewById(R.id.iv_subject_back).setOnClickListener(this);
        findViewById(R.id.iv_subject_info).setOnClickListener(this);

        adapter.setOnItemClickListener(new RecyclerOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (subject != null) {
                    List<News> items = subject.newlist;
                    // The list index is one less than the adapter position because of the header
                    // row set on the adapter; for example, position 3 reads newlist index 2.
                    News news = items.get(position - 1);
                    Logger.i("SubjectActivity --------------OnItemClick news = " + news.getConenttitle());
                    // conenttype is a numeric string; the switch below handles 1 to 6, and any
                    // other value opens nothing.
                    int contentType = Integer.parseInt(news.getConenttype());
                    Intent intent = null;
                    if (adapter != null) {
                        // Marks the item as clicked and redraws only that row.
                        news.setIsClick(true);
                        adapter.notifyItemChanged(position);
                    }
                    switch (contentType) {
                        case 2:
                            intent = new Intent(SubjectActivity.this, NewsImageDetailActivity.class);
                            intent.putExtra("newsid", String.valueOf(news.getConentid()));
                            break;
                        case 3:
                            intent = new Intent(SubjectActivity.this, VideoDetailActivity.class);
                            intent.putExtra("newsid", String.valueOf(news.getConentid()));
                            intent.putExtra("newstype", contentType);
                            intent.putExtra("detailUrl", news.getDetailurl());
                            break;
                        case 1:
                            intent = new Intent(SubjectActivity.this, NewsNormalDetailActivity.class);
                            intent.putExtra("newsid", String.valueOf(news.getConentid()));
                            intent.putExtra("newstype", contentType);
                            intent.putExtra("detailUrl", news.getDetailurl());
                            break;
                        case 4:
                            // A nested subject opens another instance of this activity with its
                            // own newsid.
                            intent = new Intent(SubjectActivity.this, SubjectActivity.class);
                            intent.putExtra("newsid", String.valueOf(news.getConentid()));
                            break;
                        case 5:
                            intent = new Intent(SubjectActivity.this, GoodsDetailActivity.class);
                            intent.putExtra("newsid", String.valueOf(news.getConentid()));
                            break;
                        case 6:
                            intent = new Intent(SubjectActivity.this, ActivitesDetailActivity.class);
                            intent.putExtra("newsid", String.valueOf(news.getConentid()));
                            break;
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                } else {
                    CommonUtil.showCustomToast(getApplicationContext(), "Subject is null!");
                }
            }
        });
        saveDataToDb();
    }

    /**
     * Stores an empty JSON object under this newsId with type 4, the same code gotoDetail uses to
     * open subjects.
     */
    private void saveDataToDb() {
        DbFunction dbFunction = new DbFunction(application.getDbUtils());
        JSONObject jsonObject = new JSONObject();
        dbFunction.saveNewsData(jsonObject, newsId, 4);
    }

    private void requestNewsData(String newsId, String token) {
        // When offline, no request is sent and the overlay shows the failure state instead.
        if (CommonUtil.isNetworkConnected(getApplication())) {

            int versionCode = CommonUtil.getVersionCode(this);

            JSONObject obj = new JSONObject();
            try {
                obj.put("token", token);
                obj.put("newsid", newsId);
                if (versionCode == 470)
                    obj.put("version", "7");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpOnNextListener onNextListener = new HttpOnNextListener() {
                @Override
                public void onNext(JSONObject response, String url) {
                    Logger.i("Subject Activity -------- response ---- " + response.toString());
                    // rc stays -1 when the field is missing, so such a response matches neither
                    // branch and leaves the overlay unchanged.
                    int rc = -1;
                    try {
                        rc = response.getInt("rc");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (rc == 0) {
                        // The bean wrapper is stripped from the response before Gson maps the
                        // payload onto Subject.
                        String result = GsonTools.removeBeanInfo(response);
                        subject = GsonTools.changeGsonToBean(result, Subject.class);
                        Logger.i("Subject object ----- " + subject.content);
                        headerData = new SubjectHeaderData(subject.headimg, subject.content);
                        adapter.setSubject(subject);
                        adapter.setHeader(headerData);
                        // An ownertype of "3" marks the adapter as subscribed and any other
                        // non-empty value as not subscribed; an empty value keeps the state from
                        // the intent.
                        if (!TextUtils.isEmpty(subject.ownertype))
                            adapter.setSubscribe(subject.ownertype.equals("3"));
                        adapter.setFooter(null);
                        adapter.setItems(subject.newlist);
                        // The adapter is attached to the list only once data arrives, so the list
                        // stays empty until the first successful response.
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        bgarefreshLayout.endRefreshing();
                        loadingControl.success();

                        CommonUtil.creditShowInfo(getApplicationContext(),subject.getCredits(),null);
                    } else if (rc == 417) {
                        loadingControl.fail(rc, 0);
                    }
                }

                @Override
                public void onError(Exception e, String url) {
                    Logger.e("Subject Activity -------- response error----" + e.toString());
                    loadingControl.fail();
                }
            };

            HttpManagerUtil.Builder builder = new HttpManagerUtil.Builder(this);

            builder.setOnNextListener(onNextListener).create().excute(HttpManagerUtil.createService(NewsService.class).getSubjectNewsList(HttpUtil.getRequestBody(obj)));
        } else {
            Logger.e("Subject Activity -------- fail---");
            loadingControl.fail();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result code of 0, which is Activity.RESULT_CANCELED, re-reads the stored user token
        // and reloads the page with it; other codes are ignored.
        switch (resultCode) {
            case 0:
                token = MyApplication.getUserToken();
                requestNewsData(newsId, token);
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-to-refresh reloads only when the network is connected; otherwise both refresh
        // states are ended so the spinner stops, and a toast explains why.
        if (CommonUtil.isNetworkConnected(getApplication())) {
            requestNewsData(newsId, token);
        } else {
            bgarefreshLayout.endRefreshing();
            bgarefreshLayout.endLoadingMore();
            ToastTool.showToast(getString(R.string.network_fail_check));
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout not to start loading more, because the whole list
        // arrives in a single response.
        bgarefreshLayout.forbidLoadMore();
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_subject_back:
                // A non-empty flag means the page was opened from a link, so Main is started to
                // give the user a screen to return to.
                if (!CommonUtil.isEmpty(flag)) {
                    Intent mainIntent = new Intent(SubjectActivity.this, Main.class);
                    startActivity(mainIntent);
                    finish();
                }
                finish();
                break;
            case R.id.iv_subject_info:
                // headerData exists only after a successful load, so the info screen opens only
                // then and receives the header's content text.
                if (headerData != null) {
                    startActivity(new Intent(this, SubjectInfoActivity.class).putExtra("content", headerData.getContent()));
                }
                break;
        }
    }
}
