/*
 * Shows a product's review list in a bridged WebView that loads a local HTML page and gets review
 * data from a paged POST request. initData reads the product id and requests page 1. Each response
 * goes through dealData, which hands page 1 to the page with send and answers later pages through
 * the callback of the page's own request. The page asks for each next page by calling the
 * "loadOrderCommentListByPageIndex" handler, which bumps the shared pageno before requesting
 * again.
 */
package cn.com.renrano.qiluyidian.goods;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.base.BaseDetailActivity;
import cn.com.renrano.qiluyidian.libs.jsbridge.BridgeHandler;
import cn.com.renrano.qiluyidian.libs.jsbridge.BridgeWebView;
import cn.com.renrano.qiluyidian.libs.jsbridge.CallBackFunction;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.GoodsReviewObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.ToastTool;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsReviewsActivity extends BaseDetailActivity{
	private ImageButton back;
	private LoadingControl loadingControl;
	private RelativeLayout noGoodsRe;
	private RelativeLayout contentLayout;
	private GoodsReviewObject obj;
	/**
	 * Current page, starting at 1; page 1 alone shows the loading spinner and is delivered with
	 * send, while every higher page goes back through a callback.
	 */
	private int  pageno=1;
	private String productid;
	/**
	 * Callback from the page's last "next page" request; it stays null until the page asks for
	 * more, so the first load passes null.
	 */
	private CallBackFunction pendingFunction;
	private final String PAG_NUM="10";
	private BridgeWebView webView;
	@Override
	protected void initData() {
		productid=getIntent().getStringExtra("productid");
		loadData(pendingFunction);
	}
	
	/**
	 * Builds the request body from the token, product id, current page and page size, then posts
	 * it. A JSONException while filling params is only printed, so the request still goes out with
	 * whatever fields were set.
	 */
	void loadData(final CallBackFunction function){
		if(pageno==1){
			loadingControl.show();
		}
		
		JSONObject params= new JSONObject();
		try {
			String token=MyApplication.getUserToken();
			params.put("token",token);
			params.put("productid",productid);
			params.put("pageno",pageno);
			params.put("pagesize",PAG_NUM);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestGoodsDetails(params,function);
	}
	
	
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_goods_reviews);
		back=(ImageButton)findViewById(R.id.btn_back);
		((TextView)findViewById(R.id.txt_title)).setText("评价列表");
		noGoodsRe=(RelativeLayout)findViewById(R.id.no_goods_rl);
		contentLayout=(RelativeLayout)findViewById(R.id.contentLayout);
		webView = (BridgeWebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings(); 
		webSettings.setJavaScriptEnabled(true);
		// The spinner is dismissed once page rendering passes 80 percent, separately from the
		// network result.
		webView.setWebChromeClient(new WebChromeClient(){//加载进度超过80时结束转圈
		@Override  
	    public void onProgressChanged(WebView view, int newProgress) {
			if(newProgress > 80 ){
				loadingControl.success();
			}
			super.onProgressChanged(view, newProgress); 
	    }  
	});  
		
		webView.getSettings().setNeedInitialFocus(true);
		webView.getSettings().setUseWideViewPort(true);//一种.. 应该是页面自适应屏幕
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		webView.setHorizontalScrollBarEnabled(false);//去掉横向滚动条
		webView.setVerticalScrollBarEnabled(true);
		webView.getSettings().setUseWideViewPort(true);//一种.. 应该是页面自适应屏幕
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
		webView.loadUrl("file:///android_asset/order-comment-list.html");
		webView.registerHandler("buy", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				// A result of 0 means no network: the toast is shown and the callback is never
				// invoked, so the page gets no reply.
				int connect=CommonUtil.isNetworkAvailable(getApplicationContext());
				if(connect==0){
					ToastTool.showToast(getString(R.string.network_fail_info));
					return;
				}
				function.onCallBack("");
			}
		});
		// Each call moves pageno forward before loading, so a page at 1 requests 2 with pagesize
		// "10".
		webView.registerHandler("loadOrderCommentListByPageIndex", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				pendingFunction=function;
				pageno++;
				loadData(function);
			}
		});
		
		// On reload, initData runs again with the current pageno and pendingFunction, so it is not
		// always page 1 that is requested again.
		loadingControl = new LoadingControl(contentLayout, new LoadingReloadListener(){

            @Override
            public void onReload()
            {
            	initData();
            }
            
        });
	}

	@Override
	protected void disposeClick(View view) {
		switch(view.getId()){
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Network failure only marks the loading control as failed; the page callback is not answered
	 * in that case.
	 */
	private void requestGoodsDetails(JSONObject params,final CallBackFunction function){
		NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getGOODS_REVIEWS(),params, new NetworkConnect.NetworkResoponeInterface() {

			@Override
			public void onResponse(JSONObject response) {
				dealData(response, function);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				loadingControl.fail();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The back key triggers the back button, whose click handler calls finish, and the event
		// still goes on to the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			back.performClick();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Sorts the response by its "rc" code: 0 carries review data, 417 shows the empty view, and
	 * any other code or a parse error marks loading as failed.
	 */
	public void dealData(JSONObject response,final CallBackFunction function){
		try {
			int rc=response.getInt("rc");
			if(rc==0){
				obj=GsonTools.changeGsonToBean(response.getJSONObject("data").toString(), GoodsReviewObject.class);
				// An empty or missing list on page 1 swaps the WebView for the empty layout; on a
				// later page it only shows a "no more reviews" toast.
				if(obj.getCommentlist()==null||obj.getCommentlist().size()==0){
					if(pageno==1){
						webView.setVisibility(View.GONE);
						noGoodsRe.setVisibility(View.VISIBLE);
					}else{
						Toast.makeText(this, "没有更多评价了！", Toast.LENGTH_SHORT).show();
					}
					
				}else{
					noGoodsRe.setVisibility(View.GONE);
				}
				// The whole response is passed on in both cases, so the page parses the same JSON
				// for the first load and for each later page.
				if(pageno==1){
					webView.send(response.toString());
				}else{
					if(function != null){
						function.onCallBack(response.toString());
					}
				}
				loadingControl.success();
			}else if(rc==417){
				loadingControl.success();
				noGoodsRe.setVisibility(View.VISIBLE);
			}else{
				noGoodsRe.setVisibility(View.GONE);
				loadingControl.fail();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			loadingControl.fail();
		}
		
	}
	
}
