/*
 * Opens a bill-payment web page for one of four bill types, chosen by the "type" intent index
 * (default 0) that selects both the page name and the title. Payment needs a mobile number on the
 * user info: when it is empty an alert offers binding, cancel finishes the activity and submit
 * starts MobileInputActivity for a result. loadUrl builds the address from the page name and the
 * mobile and shows a LoadingDialog that the web view dismisses at full progress. After binding
 * returns, the page loads only if the user info now has a mobile.
 */
package cn.com.renrano.qiluyidian;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.base.BaseDetailActivity;
import cn.com.renrano.qiluyidian.listener.IAlertDialogListener;
import cn.com.renrano.qiluyidian.login.MobileInputActivity;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.view.LoadingDialog;

/**
 * 便民缴费
 */
public class LifePaymentActivity extends BaseDetailActivity {
    private WebView lifeWeb;
    /**
     * Parallel to typeTitle and indexed by type, so both arrays must keep the same order and
     * length: type 1 picks "power.html" and the second title.
     */
    private String[] typeUrl = {"water.html", "power.html", "gas.html", "heat.html"};
    private String[] typeTitle = {"水费", "电费", "天然气", "暖气"};

    /**
     * Expected to be 0 to 3; any other value throws ArrayIndexOutOfBoundsException when the title
     * is set in initView.
     */
    private int type = 0;

    private LoadingDialog loading;
    private MyApplication app;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_life_payment);
        lifeWeb = (WebView) findViewById(R.id.lifeWebview);

        lifeWeb.getSettings().setJavaScriptEnabled(true);
        lifeWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                if (i == 100) {
                    // The dialog is shown in loadUrl and closed here once the page reaches 100
                    // percent.
                    loading.dismiss();
                }

            }
        });
        lifeWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        lifeWeb.setHorizontalScrollBarEnabled(false);//水平不显示
        lifeWeb.setVerticalScrollBarEnabled(true); //垂直显示

        //支持缩放
        lifeWeb.getSettings().setSupportZoom(true);
        lifeWeb.getSettings().setBuiltInZoomControls(false);
        //设置webview
        lifeWeb.getSettings().setUseWideViewPort(true);
        lifeWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        lifeWeb.getSettings().setLoadWithOverviewMode(true);

        //设置缓存
        lifeWeb.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB app cache limit.
        lifeWeb.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCacheDir = getApplicationContext().getCacheDir().getAbsolutePath();
        lifeWeb.getSettings().setAppCachePath(appCacheDir);
        lifeWeb.getSettings().setAllowFileAccess(true);
        lifeWeb.getSettings().setAppCacheEnabled(true);

        type = getIntent().getIntExtra("type", 0);
        //标题设置
        TextView title = (TextView) findViewById(R.id.txt_title);
        title.setText(typeTitle[type]);

        findViewById(R.id.btn_back).setOnClickListener(this);


        // initData and onActivityResult read the user info through this field, so initView has to
        // run first.
        app = (MyApplication) getApplication();


        // Created here because both the progress callback and loadUrl use it.
        loading = new LoadingDialog(this);


    }

    @Override
    protected void initData() {
        String mobile = app.getUserInfo().getMobile();

        // An empty mobile blocks the page until the user binds a number.
        if (mobile.isEmpty()) {
            CommonUtil.showAlertDialog(this, getString(R.string.life_payment_binging_alert), new IAlertDialogListener() {
                @Override
                public void onCancel() {
                    Toast.makeText(LifePaymentActivity.this, getString(R.string.binding_error), Toast.LENGTH_SHORT).show();
                    // Cancelling closes the activity instead of leaving a blank page.
                    setFinish();
                }

                @Override
                public void onSubmit() {
                    bindMobile();
                }
            });
        } else {
            loadUrl();
        }
    }

    @Override
    protected void disposeClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                setFinish();
                break;
        }
    }

    /**
     * 加载网页
     */
    private void loadUrl() {
        // Re-read here rather than cached so that a number bound just before is used.
        String mobile = app.getUserInfo().getMobile();
        String which = typeUrl[type];
        String webUrl = CommonUtil.lifePayUrl(which, mobile);

        Logger.i(webUrl);

        lifeWeb.loadUrl(webUrl);
        // Shown after loading starts and dismissed by the progress callback at 100 percent.
        loading.show();
    }

    private void bindMobile() {
        Intent intent = new Intent(this, MobileInputActivity.class);
        startActivityForResult(intent,ActivityRequestCode.BIND_MOBILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored; binding is detected only by the user info now holding a non-empty
        // mobile, otherwise the screen stays empty.
        if (requestCode == ActivityRequestCode.BIND_MOBILE && !app.getUserInfo().getMobile().isEmpty()) {
            loadUrl();
        }
    }


    private void setFinish() {
        finish();
    }
}
