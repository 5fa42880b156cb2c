/*
 * Shows the subscription instructions page in a WebView. initView builds the view, and
 * BaseFragment calls initData after the host activity exists. By then webView is set, so loading
 * the URLUtil address cannot hit a null view.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.base.BaseFragment;

/**
 * Description:订报说明，显示服务器上的说明网页
 */
public class PaperNewspaperInstruction extends BaseFragment {

    private WebView webView;

    @Override
    protected View initView(LayoutInflater inflater) {
        // With a null parent, the layout params declared on the root view are not applied.
        View view = inflater.inflate(R.layout.fragment_paper_newspaper_instruction, null);
        webView = (WebView) view.findViewById(R.id.wv_paper_instruction);
        // Links open inside this page instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        webView.loadUrl(URLUtil.getInstance().getPAPER_NEWSPAPER_INSTRUCTION());
    }

    /**
     * The page has no clickable views, so there is nothing to handle.
     */
    @Override
    protected void disposeClick(View view) {
    }
}
