/*
 * Drives a web screen from a URL that the server issues. initView sets up the WebView and the
 * LoadingControl, then either starts login or calls initData, which posts the user token and loads
 * the returned URL. onActivityResult resumes that path after login. pageTitle and signedInUrl are
 * the two points a subclass can override to reuse the rest of the screen.
 */
package cn.com.renrano.qiluyidian.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.MineService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.LoadingControl;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.RequestBody;
import rx.Observable;

/**
 * 积分商城: asks the server for the signed-in entry URL of the credits mall
 * (qlydcreditmall_login.do) and shows the mall in a web view. With the extra "need" a logged-out
 * user logs in first; leaving the login without signing in closes the screen. The wallet
 * (ui.mine.MyWalletActivity) is the same screen over another URL.
 */
public class CreditShopActivity extends BaseActivity {

    /**
     * Request code for the login screen; onActivityResult acts only on this code.
     */
    private static final int LOGIN_CODE = 1;

    WebView webView;
    LoadingControl loadingControl;
    /**
     * Read from the "need" extra. When false, the page loads at once with whatever token
     * MyApplication holds, and login results are ignored.
     */
    boolean isNeedLogin = false;

    @Override
    public int setContentView() {
        return R.layout.activity_common_web;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setBack();
        setTitle(pageTitle());
        webView = (WebView) findViewById(R.id.webView);
        initWebView();
        // A reload from the failure view reruns initData, so a fresh URL is requested instead of
        // reloading the old page.
        loadingControl = new LoadingControl(webView, new LoadingReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        }, false);
        isNeedLogin = getIntent().getBooleanExtra("need", false);
        // Only a required login holds back loading; the request then waits for onActivityResult.
        if (isNeedLogin && !CommonUtil.isLogin()) {
            CommonUtil.login(this, LOGIN_CODE);
        } else {
            initData();
        }
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        // The mall pages get JavaScript and DOM storage. Wide viewport together with overview mode
        // fits wide pages to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web pages stay in the mall; other schemes (tel:, app links) go to the system.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // A scheme that no installed app handles makes startActivity throw. The error is
                // only printed, and returning true still keeps the WebView from loading the URL
                // itself.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * Expects rc 0 and the mall URL as "url" inside "data" (or at the top level).
     */
    private void initData() {
        // When offline, the failure view is shown without sending a request, so reload can retry
        // later.
        if (!CommonUtil.isNetworkConnected(this)) {
            loadingControl.fail();
            return;
        }
        loadingControl.show();
        JSONObject object = new JSONObject();
        try {
            // The token is the only field of the request body.
            object.put("token", MyApplication.getUserToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String method) {
                // A missing rc reads as -1 and counts as failure. The url is looked for in data
                // first, then at the top level: {rc:0,data:{url:U}} loads U, while {rc:0,url:""}
                // falls through to the failure branch.
                if (response.optInt("rc", -1) == 0) {
                    JSONObject data = response.optJSONObject("data");
                    String url = data != null ? data.optString("url") : "";
                    if (TextUtils.isEmpty(url)) {
                        url = response.optString("url");
                    }
                    if (!TextUtils.isEmpty(url)) {
                        loadingControl.success();
                        webView.loadUrl(url);
                        return;
                    }
                }
                // Reached for a non-zero rc or an empty URL; the server's des message, if there is
                // one, is shown as a toast.
                loadingControl.fail();
                String des = response.optString("des");
                if (!TextUtils.isEmpty(des)) {
                    showToast(des);
                }
            }

            @Override
            public void onError(Exception e, String method) {
                // A request error shows the failure view and the generic network-failure string.
                loadingControl.fail();
                showToast(getString(R.string.network_fail_info));
            }
        }).create().excute(signedInUrl(HttpUtil.getRequestBody(object)));
    }

    protected String pageTitle() {
        return "积分商城";
    }

    /** The request for the page's signed-in URL. */
    protected Observable<String> signedInUrl(RequestBody body) {
        // A subclass overrides this to request another page's URL, sending the same token body.
        return HttpManagerUtil.createService(MineService.class).getCreditMailUrl(body);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // isLogin is checked again rather than resultCode, so the real login state alone decides
        // whether to load or close.
        if (requestCode == LOGIN_CODE && isNeedLogin) {
            if (CommonUtil.isLogin()) {
                initData();
            } else {
                finish();
            }
        }
    }

    /**
     * Back steps through the mall's pages before leaving the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Destroys the WebView before the base class runs its own teardown.
            webView.destroy();
        }
        super.onDestroy();
    }
}
