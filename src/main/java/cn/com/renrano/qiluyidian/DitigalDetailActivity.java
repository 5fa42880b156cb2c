/*
 * Shows one digital newspaper page in a JavaScript-enabled web view. The content id from the
 * launching intent is first posted to the detail endpoint; only an rc of 0 makes the page load and
 * fills the object that sharing reads. A loading overlay wraps the layout and is hidden either by
 * the response handler or by a progress report of 99. A network error switches the overlay to its
 * failure state, whose reload callback repeats the same request.
 */
package cn.com.renrano.qiluyidian;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.com.renrano.qiluyidian.libs.jsbridge.BridgeWebView;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.DitigalDetailObj;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.view.CustomShareBoardView;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class DitigalDetailActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Base address; the content id is appended to it to form url1.
     */
    private String url = "http://www.paper-host.example/app/newspaper/id/";
    private String url1;
    private BridgeWebView webView;
    private ImageButton back;
    private ImageButton share;
    private LoadingControl loadingControl;
    /**
     * Stays null until a detail request returns rc 0, so the share button does nothing before
     * then.
     */
    private DitigalDetailObj ditigalDetailObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ditigal_detail);
        initView();
    }
    private void initView() {
        // The id is kept final so the reload listener below can resend the same request. A missing
        // extra gives null, which string concatenation appends as the text "null".
        final String contentId = getIntent().getStringExtra("contentid");
        url1 = url + contentId;
        webView = (BridgeWebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only a report of exactly 99 hides the overlay here. loadingControl is assigned
                // further down in initView, before any page load can start, so it is set by the
                // time progress arrives.
                if (newProgress == 99){
                    loadingControl.success();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        back = (ImageButton) findViewById(R.id.ditigal_back_ib);
        back.setOnClickListener(this);
        share = (ImageButton) findViewById(R.id.ditigal_share_ib);
        share.setOnClickListener(this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.ditigal_outlayout);
        // The overlay is built after the web view, and its reload listener calls requestData with
        // the captured id.
        loadingControl = new LoadingControl(layout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                requestData(contentId);
            }
        });
        loadingControl.show();
        requestData(contentId);

    }

    private void requestData(String contentId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contentid", contentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getNEWSPAGER_DETAIL(),
                jsonObject, new NetworkConnect.NetworkResoponeInterface() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The overlay is dismissed before rc is checked, so it also closes on rc
                        // 1, 404 or any other code. Codes other than 0, 1 and 404 show nothing.
                        loadingControl.success();
                        try {
                            int rc = response.getInt("rc");
                            if (rc == 0){
                                String data = GsonTools.removeBeanInfo(response);
                                ditigalDetailObj = GsonTools.changeGsonToBean(data, DitigalDetailObj.class);
                                // The web view loads only after a successful detail response; for
                                // example, contentid 57 loads the base address followed by 57.
                                webView.loadUrl(url1);
                            }else if (rc == 1) {
                                CommonUtil.showCustomToast(DitigalDetailActivity.this, getResources().getString(R.string.newspager_no_exit));
                            } else if (rc == 404) {
                                CommonUtil.showCustomToast(DitigalDetailActivity.this, getResources().getString(R.string.wrong_404));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Switches the overlay to its failure state; its reload callback calls
                        // requestData again with the same id.
                        loadingControl.fail();
                        CommonUtil.showCustomToast(DitigalDetailActivity.this, getResources().getString(R.string.volley_error));
                    }
                });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ditigal_back_ib:
                finish();
                break;
            case R.id.ditigal_share_ib:
                shareNews();
                break;
        }
    }

    /**
     * 分享电子报
     */
    private void shareNews() {
        // Needs a parsed detail with a non-empty title, which exists only after an rc 0 response.
        if (ditigalDetailObj == null || CommonUtil.isEmpty(ditigalDetailObj.getTitle())){
            return;
        }
        final CustomShareBoardView shareBoardView = new CustomShareBoardView(this);
        shareBoardView.setFocusable(true);
        shareBoardView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        shareBoardView.showAtLocation(share, Gravity.BOTTOM, 0, 0);
        // The shared link is url1 and the title comes from the parsed detail; the remaining
        // arguments are passed as null, -1 and an empty string.
        shareBoardView.setShareContent(null, -1, url1, ditigalDetailObj.getTitle(), "");
    }
    /**
     * 收藏
     */
    private void collection(){
        if (CommonUtil.isLogin()){
            JSONObject jsonObject = new JSONObject();
        }else {
            CommonUtil.login(this);
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key through the back button's click handler, which finishes the
        // activity, before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            back.performClick();
        }
        return super.onKeyDown(keyCode, event);
    }

}
