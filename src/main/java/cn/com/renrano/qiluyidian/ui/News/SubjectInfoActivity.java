/*
 * Shows a topic's introduction. initView sets up the web view, puts the CSS_STYLE block before the
 * passed HTML and loads the result as a local page, and onDestroy releases the web view.
 */
package cn.com.renrano.qiluyidian.ui.News;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.R;

/**
 * 专题简介: shows the special topic's introduction, passed as HTML in the extra "content", in a
 * web view. Links inside the text are not followed.
 */
public class SubjectInfoActivity extends BaseActivity {

    /**
     * Placed before the content, so its rules cover every element: 16px text at double line
     * height, and no image wider than the view.
     */
    public static final String CSS_STYLE = "<style>* {font-size:16px;line-height:200%;} img {max-width:100%;}</style>";

    WebView webView;

    @Override
    public int setContentView() {
        return R.layout.activity_common_web;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setBack();
        setTitle("专题简介");
        webView = (WebView) findViewById(R.id.webView);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Returning true from shouldOverrideUrlLoading tells the WebView the app handled the URL
        // itself, so a tapped link loads nothing and the text stays on screen.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        String content = getIntent().getStringExtra("content");
        // A missing extra becomes an empty string, so the page then holds only the style block.
        // With a null base URL, relative links and image paths in the content have nothing to
        // resolve against.
        webView.loadDataWithBaseURL(null, CSS_STYLE + (content == null ? "" : content), "text/html", "utf-8", null);
    }

    @Override
    protected void onDestroy() {
        // The null check keeps onDestroy from throwing if the activity is destroyed before
        // initView assigns the view.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
