/*
 * Shows the user's orders in a bundled HTML page inside a bridged web view. After the view is set
 * up, initData posts the user token to the order-list endpoint. On success, dealDate splits the
 * response into the "payed" and "no_pay" lists, loads the page, registers the page's handlers and
 * sends the raw response to it. Page actions open the order detail screen (request 14) or the
 * review screen (request 31). onActivityResult updates the in-memory lists from the returned
 * extras, and parseList re-sends a rebuilt response, so the page redraws without another network
 * call.
 */
package cn.com.renrano.qiluyidian.goods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.base.BaseDetailActivity;
import cn.com.renrano.qiluyidian.libs.jsbridge.BridgeHandler;
import cn.com.renrano.qiluyidian.libs.jsbridge.BridgeWebView;
import cn.com.renrano.qiluyidian.libs.jsbridge.CallBackFunction;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.OrderObject;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends BaseDetailActivity {
	private BridgeWebView webView;
	/**
	 * payList is filled from the "payed" array and noPayList from "no_pay". Either stays null when
	 * its key yields nothing, so most readers null-check them first.
	 */
	private ArrayList<OrderObject> payList, noPayList;
	private LoadingControl loadingControl;
	/**
	 * Value of the "original" extra (default 0), forwarded unchanged to the order detail screen.
	 */
	private int original;

	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void initView() {
		setContentView(R.layout.activity_goods_order);
		TextView title = (TextView) findViewById(R.id.txt_title);
		title.setText(getString(R.string.order_list));
		webView = (BridgeWebView) findViewById(R.id.goods_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setNeedInitialFocus(true);
		webView.getSettings().setUseWideViewPort(true);
	    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
	    webView.setHorizontalScrollBarEnabled(false);
	    webView.setVerticalScrollBarEnabled(true);
	    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	    webView.getSettings().setLoadWithOverviewMode(true);
		RelativeLayout rlContentLayout = (RelativeLayout) findViewById(R.id.rl_content_layout);
        // Reload from the loading overlay re-runs initData, which posts again and, on success,
        // reloads the page and registers the handlers again.
        loadingControl = new LoadingControl(rlContentLayout, new LoadingReloadListener() {
			
			@Override
			public void onReload() {
				initData();
			}
		});
	}

	@Override
	protected void disposeClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			// Result code 1 goes back to the caller; the hardware back key is routed here too,
			// through onKeyDown.
			setResult(1);
			finish();
			break;
		}
	}

	@Override
	protected void initData() {
		original = getIntent().getIntExtra("original", 0);
		// The overlay is shown before the request; the success or error callback ends it.
		loadingControl.show();
		JSONObject json = new JSONObject();
		try {
			json.put("token", MyApplication.getUserToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getORDER_LIST(), json, new NetworkConnect.NetworkResoponeInterface() {
			
			@Override
			public void onResponse(JSONObject response) {
				Logger.d("订单------"+response.toString());
				// The lists and page are set up before the overlay is marked successful.
				dealDate(response);
				loadingControl.success();
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingControl.fail();
			}
		});
	}
	
	private void dealDate(JSONObject response){
		try {
			// Only rc 0 loads the page; any other code leaves the lists and page as they were, and
			// a missing "rc" key falls into the catch.
			int rc = response.getInt("rc");
			if (rc == 0) {
				// A null or empty array string leaves the previous list untouched, rather than
				// clearing it.
				String payedDate = GsonTools.removeServerInfo(response, "payed");
				if (payedDate != null && !payedDate.isEmpty()) {
					payList = (ArrayList<OrderObject>) GsonTools.changeGsonToList(payedDate, OrderObject.class);
				}
				String noPayDate = GsonTools.removeServerInfo(response, "no_pay");
				if (noPayDate != null && !noPayDate.isEmpty()) {
					noPayList = (ArrayList<OrderObject>) GsonTools.changeGsonToList(noPayDate, OrderObject.class);
				}

				// The page is loaded, then the handlers are registered, then the whole response is
				// sent to it.
				webView.loadUrl("file:///android_asset/order-of-mine.html");
				 webView.registerHandler("paymentReady", new BridgeHandler() {
						
						@Override
						public void handler(String data, CallBackFunction function) {
							
						}
					});
				// The page sends {"orderid": ...}. Only an id found in one of the local lists
				// opens the detail screen; request code 14 is matched in onActivityResult.
				webView.registerHandler("orderInfo", new BridgeHandler() {

					@Override
					public void handler(String data, CallBackFunction function) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							String orderId = jsonObject.getString("orderid");
							OrderObject order = getOrderObjectById(orderId);
							if (order != null) {
								Intent intent = new Intent(OrderListActivity.this,OrderDetailActivity.class);
								intent.putExtra("orderid", order.getOrderid());
								intent.putExtra("original", original);
								startActivityForResult(intent, 14);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
				// Opens the review screen with the product and order ids from the page; request
				// code 31 is matched in onActivityResult.
				webView.registerHandler("goevaluate", new BridgeHandler() {

					@Override
					public void handler(String data, CallBackFunction function) {
						JSONObject obj;
						try {
							obj = new JSONObject(data);
							String productid = obj.getString("productid");
							String orderid = obj.getString("orderid");
							Intent intent = new Intent(ctx, GoodsPushReviewsActivity.class);
							intent.putExtra("productid", productid);
							intent.putExtra("orderid", orderid);
							ctx.startActivityForResult(intent, 31);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				webView.send(response.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Searches payList first, then noPayList, and stamps the found order's ispay flag from the
	 * list that held it. For example, an id present only in noPayList gets setIspay(false).
	 * Returns null when neither list holds the id.
	 */
	private OrderObject getOrderObjectById(String orderId){
		if (payList != null) {
			for (OrderObject order : payList) {
				if (order.getOrderid().equals(orderId)) {
					order.setIspay(true);
					return order;
				}
			}
		}
		
		if (noPayList != null) {
			for (OrderObject order : noPayList) {
				if (order.getOrderid().equals(orderId)) {
					order.setIspay(false);
					return order;
				}
			}
		}
		
		return null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Simulating the back button makes both paths return result code 1.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			findViewById(R.id.btn_back).performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The detail screen returns "ispay", "orderId" and "comment_flag". When ispay is true, the
		// matching unpaid order moves to index 0 of payList, which is created if null. The break
		// right after remove stops the loop before the iterator advances over the changed list.
		case 14:
			if (data != null) {
				boolean ispay = data.getBooleanExtra("ispay", false);
				String orderId = data.getStringExtra("orderId");
				String comment_flag = data.getStringExtra("comment_flag");
				if (ispay && noPayList != null) {
					// a paid order moves from the unpaid list to the top of the paid list
					for (OrderObject order : noPayList) {
						if (order.getOrderid().equals(orderId)) {
							order.setIspay(ispay);
							noPayList.remove(order);
							if (payList == null) {
								payList = new ArrayList<OrderObject>();
							}
							payList.add(0, order);
							parseList();
							break;
						}
					}
				}
				// Second pass: the order, now possibly in payList, takes the returned comment
				// flag, and the page is refreshed.
				if (payList != null) {
				for (OrderObject order : payList) {
					if (order.getOrderid().equals(orderId)) {
						// A flag of "-1" keeps the order's current flag.
						if (!comment_flag.equals("-1")) {
							order.setComment_flag(comment_flag);
						}
						parseList();
						break;
					}
				}
				}
			}
			break;
		case 31:
			if (data != null) {
				// The review screen returns a lowercase "orderid" key, and only payList is
				// searched for it.
				String orderId = data.getStringExtra("orderid");
				String comment_flag = data.getStringExtra("comment_flag");
				for (OrderObject order : payList) {
					if (order.getOrderid().equals(orderId)) {
						order.setComment_flag(comment_flag);
						parseList();
						break;
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	// rebuilds a server-style response from the local lists and pushes it to the page
	private void parseList(){
		// The template mirrors the server response shape, with %1$s and %2$s filled by the JSON of
		// the paid and unpaid lists.
		String date = "{\"rc\":\"0\",\"des\":\"\",\"data\":{ \"payed\":%1$s,\"no_pay\":%2$s}}";
		String payedJson = GsonTools.createGsonString(payList);
		String noPayJson = GsonTools.createGsonString(noPayList);
		String resultJson = String.format(date, payedJson,noPayJson);
		Logger.i(resultJson);
		// The page receives the same structure as the initial response, so it can redraw from it.
		webView.send(resultJson);
		Logger.d("--------订单列表--------"+resultJson);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
