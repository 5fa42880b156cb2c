/*
 * Shows one life news item, fetched by the "newsid" extra, in a BridgeWebView and lets the user
 * share it. initView builds the web view, the database helper and a LoadingControl whose reload
 * re-runs initData, so it must run before initData, which uses both. initData posts the id; a
 * response is rendered and saved under the id and newsType, while a network error falls back to
 * the saved copy. dealData parses the item into newsObject, loads a bundled HTML page and hands it
 * the full response, and the share button works only once newsObject is set.
 */
package cn.com.renrano.qiluyidian;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.base.BaseDetailActivity;
import cn.com.renrano.qiluyidian.libs.jsbridge.BridgeWebView;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.NewsTextObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.CustomShareBoardView;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeNewsActivity extends BaseDetailActivity {
    private RelativeLayout contentLayout;
    private LoadingControl loadingControl;
    private BridgeWebView bridgeWebView;
    private NewsTextObject newsObject;
    /**
     * Paired with newsId as the key for saving and finding cached data, and passed to the share
     * board.
     */
    private int newsType = 8;
    //消息信息ID
    private String newsId;
    private DbFunction dbFunction;

    @Override
    protected void initData() {
        // The loading state ends when the web view reaches 100 percent progress, or through fail()
        // on a non-zero rc or a missing cache entry.
        loadingControl.show();
        // Re-read on every call, including a reload triggered from LoadingControl.
        newsId = getIntent().getStringExtra("newsid");

        JSONObject object = new JSONObject();

        try {
            object.put("newsid", newsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getLIFE_NEWS_DETAIL(), object, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                dealData(jsonObject);
                // The raw response is saved whatever its rc, after it has been rendered.
                dbFunction.saveNewsData(jsonObject, newsId, newsType);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the saved copy for this id and type is shown instead, if
                // there is one.
                findData();
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_activity_news);

        contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
        bridgeWebView = (BridgeWebView) findViewById(R.id.webView);
        bridgeWebView.getSettings().setJavaScriptEnabled(true);
        bridgeWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // Full progress is the only point where success() is called.
                if (i == 100) {
                    loadingControl.success();
                }
                super.onProgressChanged(webView, i);
            }
        });
        bridgeWebView.getSettings().setNeedInitialFocus(true);
        bridgeWebView.getSettings().setUseWideViewPort(true);
        bridgeWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        bridgeWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        bridgeWebView.setVerticalScrollBarEnabled(true); //垂直显示
        bridgeWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置webview
        bridgeWebView.getSettings().setLoadWithOverviewMode(true);

        TextView textView = (TextView) findViewById(R.id.txt_title);
        textView.setText(getString(R.string.activity_news));

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);

        MyApplication app = (MyApplication) getApplication();

        DbUtils db = app.getDbUtils();
        dbFunction = new DbFunction(db);

        // Failure shows a reload control over contentLayout; pressing it repeats the whole request
        // through initData.
        loadingControl = new LoadingControl(contentLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        });
    }

    @Override
    protected void disposeClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.share_btn:
                if (CommonUtil.isNetworkConnected(this)) {
                    // Before a response has been parsed newsObject is null and the tap does
                    // nothing.
                    if (newsObject != null) shareActivity();
                } else {
                    ToastTool.showToast(getString(R.string.network_fail_info));
                }
                break;
        }
    }

    /**
     * 活动分享
     */

    private void shareActivity() {
        // Network is checked again here even though disposeClick already checked it.
        if (!CommonUtil.isNetworkConnected(getApplicationContext())) {
            ToastTool.showToast(getString(R.string.network_fail_info));
        } else {
            CustomShareBoardView customShareBoardView = new CustomShareBoardView(LifeNewsActivity.this);
            customShareBoardView.setFocusable(true);
            customShareBoardView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            customShareBoardView.showAtLocation(contentLayout, Gravity.BOTTOM, 0, 0);

            String shareImg = newsObject.getHeadimg();
            // The share board gets the id, the type, the title and the head image from the parsed
            // item.
            customShareBoardView.setShareContent(newsId, newsType, newsObject.getTitle(), shareImg);
        }
    }

    /**
     * On rc 0 the data field becomes newsObject and the page is loaded; any other rc marks loading
     * as failed. A missing rc or data field throws JSONException, which is only printed.
     */
    private void dealData(JSONObject object) {
        try {
            int rc = object.getInt("rc");
            if (rc == 0) {
                String data = object.getString("data");
                newsObject = GsonTools.changeGsonToBean(data, NewsTextObject.class);
                // The bundled page is loaded first, then the whole response object, not just data,
                // is sent to it through the bridge.
                bridgeWebView.loadUrl("file:///android_asset/outlets.html");
                bridgeWebView.send(object.toString());
            } else {
                loadingControl.fail();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used on network errors: a null result means nothing was saved for this id and type, so
     * loading is marked failed and the reload control appears.
     */
    private void findData() {
        JSONObject jsonObject = dbFunction.findNewsData(newsId, newsType);
        if (jsonObject != null) {
            dealData(jsonObject);
        } else {
            loadingControl.fail();
        }
    }
}
