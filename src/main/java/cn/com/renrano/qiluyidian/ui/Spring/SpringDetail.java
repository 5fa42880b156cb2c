/*
 * Shows the HTML description of one spring picked from SpringCard's related list. initView reads
 * the SpringObj extra, sets up the loading overlay and requests the spring's detail. A successful
 * response puts data.content, prefixed with CSS_STYLE, into the BridgeWebView and keeps
 * data.share_url for the share button.
 */
package cn.com.renrano.qiluyidian.ui.Spring;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.libs.jsbridge.BridgeWebView;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.ui.Spring.model.SpringObj;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class SpringDetail extends BaseActivity {

    /**
     * Put in front of every loaded fragment so all text shows at 16px with double line height.
     */
    public static final String CSS_STYLE = "<style>* {font-size:16px;line-height:200%;}</style>";

    BridgeWebView webView;
    /**
     * Both stay empty until a response arrives, so sharing before then passes an empty share_url.
     */
    String data = "";
    String share_url="";

    SpringObj obj;

    private LoadingControl loadingControl;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setBack();
        setRight(R.drawable.btn_share_selector);

        // Read without a hasExtra check, so callers must supply this extra; SpringCard's item
        // click does.
        obj = (SpringObj) getIntent().getExtras().get(SpringObj.class.getSimpleName());
        setTitle(obj.getSpringname());

        webView = (BridgeWebView) findViewById(R.id.webView);

        // Same reload rule as in SpringCard: a retry only when connected, otherwise back to
        // failed.
        loadingControl = new LoadingControl(webView, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (CommonUtil.isNetworkConnected(SpringDetail.this)) {
                    loadData();
                } else {
                    loadingControl.fail();
                }
            }
        }, false);

        loadingControl.show();

        if (!CommonUtil.isNetworkConnected(this)) {
            loadingControl.fail();
        } else {
            loadData();
        }
        
        // Settings are applied after the request is sent; the page content is loaded only from the
        // response callback.
        webView = (BridgeWebView) findViewById(R.id.webView);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setNeedInitialFocus(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        // A single column with zoom turned off keeps the text fragment readable without panning.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Returning true means the WebView does not follow links in the content; nothing
            // handles them here, so taps on links are ignored.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return true;
            }

        });
    }

    @Override
    protected void doRightButtonEvent() {
        super.doRightButtonEvent();
        shareNews(getString(R.string.spring_share_title),
                getShareUrl(share_url),
                getShareUrl(share_url),4);
    }

    public void loadData() {
        JSONObject j = new JSONObject();
        try {
            // The request key is "innerid", but the value sent is the spring's springid.
            j.put("innerid", obj.getSpringid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkConnect.GetInstance().postNetwork("https://api.example:8443/qlwb/springDetail.do", j,
                new NetworkConnect.NetworkResoponeInterface() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingControl.fail();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // Marked successful for any response, before rc is checked.
                        loadingControl.success();
                        Logger.d("泉水详情----------------------:" + response.toString());
                        String rc = null;
                        try {
                            rc = response.getString("rc");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.equals(rc, "0")) {
                            try {
                                JSONObject o = response.getJSONObject("data");
                                data = o.getString("content");
                                share_url = o.getString("share_url");
                                // A null base URL with an inline HTML fragment: the CSS prefix
                                // plus the server's content, decoded as utf-8.
                                webView.loadDataWithBaseURL(null, CSS_STYLE + data, "text/html", "utf-8", null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // On a non-zero rc only the server's "des" message is shown, and the
                            // WebView stays empty.
                            try {
                                String errorText = response.getString("des");
                                CommonUtil.showCustomToast(SpringDetail.this, errorText);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public int setContentView() {
        return R.layout.activity_common_web;
    }
}
