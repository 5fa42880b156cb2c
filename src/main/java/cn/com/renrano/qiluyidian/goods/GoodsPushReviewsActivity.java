/*
 * Shows a bundled comment form in a BridgeWebView and submits the user's review of one ordered
 * product. The page's "addComment" handler passes a score and comment text, push adds the user
 * token and the order and product ids read from the Intent in initData, and pushNet posts them
 * through NetworkConnect to the goods comment URL. On rc 0 comment_flag becomes "1" and the back
 * button's click returns a result to the caller, which the back key also triggers.
 */
package cn.com.renrano.qiluyidian.goods;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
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
import cn.com.renrano.qiluyidian.utils.NetworkConnect;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsPushReviewsActivity extends BaseDetailActivity {
	private BridgeWebView webView;
	/**
	 * Sent back to the caller in setDetailResult; it stays "0" unless dealData sees rc 0,
	 * including when the request fails.
	 */
	private String comment_flag = "0";//商品评论是否提交成功标志  1:成功,0:失败
	private RelativeLayout contentLayout;
	private ImageButton back;
	private String productid,orderid;

	@Override
	protected void initData() {
		Intent i = getIntent();
		productid = i.getStringExtra("productid");
		// Both ids come straight from the Intent and are sent unchecked in every comment request.
		orderid = i.getStringExtra("orderid");

	}

	void push(String score, String content) {
		JSONObject object = new JSONObject();
		try {
			String userToken =  MyApplication.getUserToken();
			object.put("token", userToken);
			object.put("orderid", orderid);
			object.put("productid", productid);
			object.put("content", content);
			object.put("score", score);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		pushNet(object);
	}
	
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_goods_push_reviews);
		back = (ImageButton) findViewById(R.id.btn_back);
		((TextView)findViewById(R.id.txt_title)).setText("商品评论");
		contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
		webView = (BridgeWebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setNeedInitialFocus(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
		webView.loadUrl("file:///android_asset/order-comment-add.html");
		webView.registerHandler("addComment", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction callBackFunction) {
				try {
					// The page sends JSON with "score" and "comment" keys; a missing key throws
					// JSONException, which is only logged, and nothing is submitted.
					JSONObject object = new JSONObject(data);
					String score = object.getString("score");
					String content = object.getString("comment");
					push(score, content);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}



	@Override
	protected void disposeClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			setDetailResult();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 评论页返回处理
	 */
	private void setDetailResult() {
		Intent i = new Intent();
		i.putExtra("orderid", orderid); //放入订单id
		i.putExtra("original", 2);//2 为从评论页返回
		i.putExtra("comment_flag", comment_flag);
		// Result code 31 with original 2 marks a return from this comment page; orderid and
		// comment_flag tell the caller which order was reviewed and whether it succeeded.
		setResult(31, i);
		finish();
	}


	private void pushNet(JSONObject object){
		NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getGOODS_COMMENT(), object,
				new NetworkConnect.NetworkResoponeInterface() {
					@Override
					public void onResponse(JSONObject response) {
						dealData(response);
					}
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Routing the back key through the back button guarantees the caller always receives
			// the result intent.
			back.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void dealData(JSONObject response) {
		try {
			int rc = response.getInt("rc");
			if (rc == 0) {
				comment_flag = "1";
				Toast.makeText(this, "评价成功！", Toast.LENGTH_SHORT).show();
				// Success leaves the page through the back button, so the caller receives
				// comment_flag "1".
				back.performClick();
			} else {
				// On failure the page stays open with comment_flag unchanged, so the user can
				// submit again.
				Toast.makeText(this, "评价失败！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
